/*
 * Calls UpdateService directly, through the inherited `servico`, once the app's own first
 * downloads have ended. Every UpdateEvent posted on the Otto bus is recorded in `eventos`. `fim`
 * then waits for a FINISH of a given type, removes it and returns its objects. The first test
 * compares the check, timetable and questionnaire results with `dados.json` under `campus.dir`.
 * The second shows that a destroyed and recreated service is the only one to answer a request. The
 * third contrasts filtered and unfiltered downloads: unfiltered ones store and report only new
 * ids, filtered ones store nothing.
 */
package br.edu.obtemex.ufgdmob;

import br.edu.obtemex.ufgdmob.modelo.DaoSession;
import br.edu.obtemex.ufgdmob.modelo.Edital;
import br.edu.obtemex.ufgdmob.modelo.Filtro;
import br.edu.obtemex.ufgdmob.modelo.HorarioOnibus;
import br.edu.obtemex.ufgdmob.modelo.Noticia;
import br.edu.obtemex.ufgdmob.modelo.Questionario;
import br.edu.obtemex.ufgdmob.util.BusSingleton;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.UpdateEvent;
import br.edu.obtemex.ufgdmob.util.UpdateEvent.UpdateProgress;
import br.edu.obtemex.ufgdmob.util.UpdateEvent.UpdateType;
import br.edu.obtemex.ufgdmob.util.UpdateRequestEvent;

import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UpdateServiceTest extends AppTeste
{
    /**
     * The subscriber adds events on whatever thread posts them while the test thread reads and
     * removes them. The list is synchronized, and iteration locks the list itself, as
     * `synchronizedList` requires.
     */
    private final List<UpdateEvent<?>> eventos = Collections.synchronizedList(new ArrayList<UpdateEvent<?>>());
    private final Object ouvinte = new Object()
    {
        @Subscribe
        public void recebe(UpdateEvent<?> evento)
        {
            eventos.add(evento);
        }
    };

    /**
     * The listener is registered in `comeca`; unregistering after each test stops the bus from
     * holding it or feeding it later events.
     */
    @After
    public void desliga()
    {
        BusSingleton.getInstance().unregister(ouvinte);
    }

    @Test
    public void checkUpdatesEUpdateHorariosTrazemOQueOsServicosMandaram() throws Exception
    {
        comeca();
        JSONObject dados = new JSONObject(new String(Files.readAllBytes(
                new File(System.getProperty("campus.dir"), "dados.json").toPath()), StandardCharsets.UTF_8));
        // As on a first start: no news stored.
        DAOSingleton.getDaoSession().getNoticiaDao().deleteAll();

        servico.checkUpdates(app);
        List<?> editais = fim(UpdateType.EDITAL);
        List<?> noticias = fim(UpdateType.HOME);
        // The two FINISH events taken by `fim` leave the GERAL START at index 0, which shows it
        // came before the per-type events.
        assertEquals(UpdateType.GERAL, eventos.get(0).getType());
        assertEquals(UpdateProgress.START, eventos.get(0).getProgress());
        // The check ended: its end is heard and replayed to those who register later.
        fim(UpdateType.GERAL);
        assertEquals(UpdateProgress.FINISH, servico.produceEvent().getProgress());
        assertEquals(ids(dados.getJSONArray("editais")), ids(editais));
        assertEquals(dados.getJSONArray("editais").getJSONObject(3).getString("titulo"), ((Edital) editais.get(3)).getTitulo());
        assertEquals(ids(dados.getJSONArray("noticias")), ids(noticias));

        servico.updateHorarios(app);
        List<?> horarios = fim(UpdateType.ONIBUS);
        // Line "12" of the `onibus` object: each HorarioOnibus must match its hour, route and
        // colour, in the same order as the data.
        JSONArray linha = dados.getJSONObject("onibus").getJSONArray("12");
        assertEquals(linha.length(), horarios.size());
        for (int i = 0; i < linha.length(); i++)
        {
            HorarioOnibus h = (HorarioOnibus) horarios.get(i);
            JSONObject esperado = linha.getJSONObject(i);
            assertEquals(esperado.getString("hora") + esperado.getString("trajeto") + esperado.getInt("cor"),
                    h.getHora() + h.getTrajeto() + h.getCor());
        }

        servico.updateQuestionarios(app);
        List<?> questionarios = fim(UpdateType.QUESTIONARIO);
        assertEquals(dados.getJSONArray("questionarios").length(), questionarios.size());
        assertEquals(dados.getJSONArray("questionarios").getJSONObject(0).getString("titulo"),
                ((Questionario) questionarios.get(0)).getTitulo());
    }

    /** A service that the system destroys and creates again leaves only the new one answering. */
    @Test
    public void servicoRecriadoAtendeSozinho()
    {
        comeca();
        // The old instance is destroyed and a new one created. The new one's HOME FINISH is
        // awaited so the CARDAPIO request is posted once it has finished.
        servico.onDestroy();
        servico = Robolectric.buildService(UpdateService.class).create().get();
        fim(UpdateType.HOME);
        BusSingleton.getInstance().post(new UpdateRequestEvent(UpdateType.CARDAPIO, app));
        fim(UpdateType.CARDAPIO);
        long inicios;
        // Streaming a synchronized list is not atomic, so the caller must hold the list's lock
        // while counting.
        synchronized (eventos)
        {
            inicios = eventos.stream().filter(e -> e.getType() == UpdateType.CARDAPIO).count();
        }
        // `fim` already removed one CARDAPIO FINISH, so a single CARDAPIO event must remain. A
        // destroyed instance still answering on the bus would add its own events.
        assertEquals(1, inicios);
    }

    /** An unfiltered download stores and reports only the ids not stored; a filtered one stores nothing. */
    @Test
    public void semFiltroGuardaSoOsNovosEFiltradoNaoGuarda()
    {
        comeca();
        DaoSession bd = DAOSingleton.getDaoSession();
        servico.updateEditais(app);
        // The first unfiltered run reports 16 editais. After 116 and 115 are deleted, the next run
        // reports just those two, in that order, and stores them again. That brings the counts
        // back to 16 and 10.
        assertEquals(16, fim(UpdateType.EDITAL).size());

        bd.getEditalDao().deleteByKeyInTx(116L, 115L);
        bd.getNoticiaDao().deleteByKeyInTx(31L, 30L);
        servico.updateEditais(app);
        servico.updateNoticias(app);
        assertEquals(Arrays.asList(116L, 115L), ids(fim(UpdateType.EDITAL)));
        assertEquals(Arrays.asList(31L, 30L), ids(fim(UpdateType.HOME)));
        assertEquals(16, bd.getEditalDao().count());
        assertEquals(10, bd.getNoticiaDao().count());

        // With 116 and 30 deleted again, filtered runs report every match, stored or not: 116, 111
        // and 105 for "monitoria" and 30 for "biblioteca". The deleted ids stay out of the store.
        bd.getEditalDao().deleteByKey(116L);
        bd.getNoticiaDao().deleteByKey(30L);
        Filtro monitoria = new Filtro();
        monitoria.setTitulo("monitoria");
        Filtro biblioteca = new Filtro();
        biblioteca.setTitulo("biblioteca");
        servico.updateEditais(app, monitoria);
        servico.updateNoticias(app, biblioteca);
        assertEquals(Arrays.asList(116L, 111L, 105L), ids(fim(UpdateType.EDITAL)));
        assertEquals(Arrays.asList(30L), ids(fim(UpdateType.HOME)));
        assertNull(bd.getEditalDao().load(116L));
        assertNull(bd.getNoticiaDao().load(30L));
    }

    /** Launches the app, lets its own downloads end, then listens on the bus. */
    private void comeca()
    {
        inicia(Main2Activity.class);
        espera(() -> DAOSingleton.getDaoSession().getNoticiaDao().count() == 10);
        aguarda(500);
        BusSingleton.getInstance().register(ouvinte);
    }

    /** Waits for the FINISH of that type, takes it from those heard and returns its items. */
    private List<?> fim(UpdateType tipo)
    {
        // Takes the first matching FINISH in arrival order and removes it. Without the removal,
        // the second `updateEditais` in the third test would get back the first run's 16 items
        // instead of its own two.
        espera(() -> acha(tipo) != null);
        UpdateEvent<?> e = acha(tipo);
        eventos.remove(e);
        return e.getObjects();
    }

    private UpdateEvent<?> acha(UpdateType tipo)
    {
        // The list's own lock is held for the whole loop, so the subscriber cannot change the list
        // mid-iteration.
        synchronized (eventos)
        {
            for (UpdateEvent<?> e : eventos)
                if (e.getType() == tipo && e.getProgress() == UpdateProgress.FINISH)
                    return e;
        }
        return null;
    }

    private static List<Long> ids(List<?> itens)
    {
        List<Long> ids = new ArrayList<>();
        for (Object o : itens)
            ids.add(o instanceof Edital ? ((Edital) o).getId() : ((Noticia) o).getId());
        return ids;
    }

    private static List<Long> ids(JSONArray itens) throws Exception
    {
        List<Long> ids = new ArrayList<>();
        // Reads each object's "id" as a long, in array order, so it compares directly with the
        // list built from the events.
        for (int i = 0; i < itens.length(); i++)
            ids.add(itens.getJSONObject(i).getLong("id"));
        return ids;
    }
}
