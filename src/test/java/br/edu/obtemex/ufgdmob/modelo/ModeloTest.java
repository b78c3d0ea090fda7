/*
 * Robolectric unit tests for the model classes. They check the colour that HorarioOnibus gives for
 * each route code and when a Filtro counts as empty. They check that Noticia.fromJson and
 * Cardapio.fromJSON reject an item missing any required key. They also check Questionario
 * intervals built around the current minute. The two JSON reader tests share the helpers sem,
 * which copies an item without one key, and recusa, which expects the reader to throw.
 */
package br.edu.obtemex.ufgdmob.modelo;

import br.edu.obtemex.ufgdmob.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ModeloTest
{
    /** Route codes 3 to 6 have their colours; the codes just outside fall back to the accent. */
    @Test
    public void corDoTrajetoForaDe3a6()
    {
        // These arrays run in parallel, so index i pairs a code with its expected colour. Code 3
        // gives colorTrajeto1 and 6 gives colorTrajeto4.
        int[] cores = {R.color.colorAccent, R.color.colorTrajeto1, R.color.colorTrajeto4, R.color.colorAccent};
        int[] codigos = {2, 3, 6, 7};
        for (int i = 0; i < codigos.length; i++)
            assertEquals("cor " + codigos[i], cores[i], new HorarioOnibus("07:00", "Via", codigos[i]).getCorResource());
    }

    @Test
    public void filtroVazioSemTituloNemDatas()
    {
        Filtro f = new Filtro();
        assertTrue(f.isEmpty());
        f.setTitulo("");
        assertTrue(f.isEmpty());
        f.setTitulo("Bolsa");
        assertFalse(f.isEmpty());
        // Each field is set back to null before the next one is set, so every assertFalse shows
        // that one field alone makes the filter non-empty.
        f.setTitulo(null);
        f.setDataDe(new Date());
        assertFalse(f.isEmpty());
        f.setDataDe(null);
        f.setDataAte(new Date());
        assertFalse(f.isEmpty());
    }

    /** The complete item is read; without any one of its required keys it is refused. */
    @Test
    public void itemSemChaveObrigatoriaRecusado() throws Exception
    {
        JSONObject noticia = new JSONObject("{\"id\":\"31\",\"titulo\":\"T\",\"texto\":\"X\",\"data\":\"17/12/2026\",\"link\":\"2026/12/t\"}");
        // The sample has no "imagem" key, yet it is accepted and gives "", so that key is the
        // optional one.
        assertEquals("", Noticia.fromJson(noticia).getImagem());
        for (String chave : new String[]{"id", "titulo", "texto", "data", "link"})
            recusa(sem(noticia, chave), true);

        JSONObject cardapio = new JSONObject("{\"id\":20261217,\"data\":\"17/12/2026\",\"valido\":true,"
                + "\"alimentos\":[{\"id\":2026121703,\"tipo\":3,\"nome\":\"Frango assado\"}]}");
        assertEquals(1, Cardapio.fromJSON(cardapio).getAlimentos().size());
        for (String chave : new String[]{"id", "data", "valido"})
            recusa(sem(cardapio, chave), false);
        for (String chave : new String[]{"id", "tipo", "nome"})
        {
            // The copy is rebuilt from the text because sem removes only top-level keys. Removing
            // a key from the nested food of cardapio itself would also break the next rounds.
            JSONObject copia = new JSONObject(cardapio.toString());
            copia.getJSONArray("alimentos").getJSONObject(0).remove(chave);
            recusa(copia, false);
        }
    }

    /**
     * Serialising and reparsing gives an independent copy, so every key is removed from the
     * complete item.
     */
    private static JSONObject sem(JSONObject item, String chave) throws JSONException
    {
        JSONObject copia = new JSONObject(item.toString());
        copia.remove(chave);
        return copia;
    }

    /**
     * The flag chooses the reader. Only a JSONException passes. A normal return reaches fail,
     * whose AssertionError is not caught here, and any other exception also propagates and fails
     * the test.
     */
    private static void recusa(JSONObject item, boolean noticia) throws Exception
    {
        try
        {
            if (noticia)
                Noticia.fromJson(item);
            else
                Cardapio.fromJSON(item);
            fail("aceito: " + item);
        } catch (JSONException esperada)
        {
            // refused
        }
    }

    /**
     * Intervals read by Questionario.fromJson around the current minute: both ends inclusive, and
     * an interval whose end comes before its start runs across midnight. Read again if the
     * minute turns meanwhile.
     */
    @Test
    public void intervaloIncluiAsBordasECruzaAMeiaNoite() throws Exception
    {
        // Each pair gives the start and end of an interval as minutes from now. For example, {0,
        // -1} wraps past midnight and covers now, because now is its start. {1, -1} wraps too but
        // stops one minute before now, so now is outside it.
        int[][] deslocamentos = {{0, 1}, {-1, 0}, {1, 2}, {-2, -1}, {0, -1}, {1, 0}, {1, -1}};
        boolean[] esperado = {true, true, false, false, true, true, false};
        boolean[] agoraDentro = new boolean[deslocamentos.length];
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.US);
        String antes;
        // The whole build is repeated while the HH:mm read before differs from the one read after.
        // This keeps the offsets and the clock reads that ehAgora does in the same minute.
        do
        {
            Calendar agora = Calendar.getInstance();
            antes = hhmm.format(agora.getTime());
            JSONArray intervalos = new JSONArray();
            for (int i = 0; i < deslocamentos.length; i++)
                intervalos.put(new JSONObject().put("id", i).put("nome", "Refeição")
                        .put("inicio", hhmm.format(minutos(agora, deslocamentos[i][0])))
                        .put("fim", hhmm.format(minutos(agora, deslocamentos[i][1]))));
            JSONObject json = new JSONObject().put("id", 1).put("titulo", "Avaliação")
                    .put("questoes", new JSONArray()).put("intervalos", intervalos);
            Questionario q = Questionario.fromJson(json);
            for (int i = 0; i < deslocamentos.length; i++)
                agoraDentro[i] = q.getIntervalos().get(i).ehAgora();
        } while (!antes.equals(hhmm.format(new Date())));
        assertArrayEquals(esperado, agoraDentro);
    }

    /**
     * The clone leaves agora unchanged for the other offsets. Calendar.add carries into the hour
     * and day, so 23:59 plus 1 formats as 00:00.
     */
    private static Date minutos(Calendar agora, int n)
    {
        Calendar c = (Calendar) agora.clone();
        c.add(Calendar.MINUTE, n);
        return c.getTime();
    }
}
