/*
 * Tests the news screen of Main2Activity against the data served by `ServidorCampus`. It covers
 * the first load of ten items and their copy in `NoticiaDao`, and searching through ACTION_SEARCH
 * intents. It also covers restoring the full list by collapsing the search view, and opening an
 * item. Other tests cover a refresh after two stored items are deleted, and the error dialog shown
 * when the server is stopped. Each test sets the field `lista` before `titulos()` reads its rows.
 */
package br.edu.obtemex.ufgdmob;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.util.DAOSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import campus.ServidorCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticiasTest extends AppTeste
{
    /**
     * Reassigned after returning to the news screen, so `titulos()` reads the list the screen
     * shows at that moment.
     */
    private RecyclerView lista;

    @Test
    public void listaGuardaBuscaEAbreANoticia()
    {
        Main2Activity a = inicia(Main2Activity.class);
        lista = a.findViewById(R.id.hom_recyclerView);
        espera(() -> lista.getAdapter().getItemCount() == 10);
        aguarda(500);
        assertEquals("Semana acadêmica reúne estudantes de todos os cursos", titulos().get(0));
        // The ten rows listed are also the ten rows in the `NoticiaDao` table, so the first load
        // stores what it shows.
        assertEquals(10, DAOSingleton.getDaoSession().getNoticiaDao().count());

        // The search view is expanded before the ACTION_SEARCH intent arrives through `newIntent`.
        // The capitalized query "BIBLIOTECA" must still yield the single title beginning
        // "Biblioteca".
        a.menu.findItem(R.id.search).expandActionView();
        controle.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "BIBLIOTECA"));
        espera(() -> lista.getAdapter().getItemCount() > 0);
        // A short list shows its end, which asks for older ones: let that answer arrive too.
        aguarda(1000);
        assertEquals(Arrays.asList("Biblioteca central amplia horário durante as provas"), titulos());
        // `aviso(a)` stays null while results are shown. A query matching nothing makes it "Nenhum
        // resultado" and leaves the adapter empty.
        assertNull(aviso(a));

        controle.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nada casa com isto"));
        espera(() -> aviso(a) != null);
        assertEquals("Nenhum resultado", aviso(a));
        assertEquals(0, lista.getAdapter().getItemCount());

        // Collapsing the search view must restore all ten items, with the same first title as
        // before the search.
        a.menu.findItem(R.id.search).collapseActionView();
        aguarda(500);
        assertEquals(10, lista.getAdapter().getItemCount());
        assertEquals("Semana acadêmica reúne estudantes de todos os cursos", titulos().get(0));

        // Tapping the first row starts an ACTION_VIEW intent whose data is that item's page
        // address.
        lista.getChildAt(0).performClick();
        Intent aberto = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aberto.getAction());
        assertEquals("https://www.obtemex.edu.br/noticias/2026/12/semana-academica", aberto.getDataString());
    }

    /** Newer news that a refresh brings go above the ones listed, newest first. */
    @Test
    public void atualizacaoPoeAsNovasNoTopo()
    {
        Main2Activity a = inicia(Main2Activity.class);
        lista = a.findViewById(R.id.hom_recyclerView);
        espera(() -> lista.getAdapter().getItemCount() == 10);
        aguarda(500);
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.nav_editais);
        ociosa();
        // Ids 31 and 30 are deleted while another screen is shown. On returning to news, those two
        // must come back and fill the first two rows, newest first.
        DAOSingleton.getDaoSession().getNoticiaDao().deleteByKeyInTx(31L, 30L);
        nav.setSelectedItemId(R.id.nav_noticias);
        ociosa();
        lista = a.findViewById(R.id.hom_recyclerView);
        espera(() -> lista.getAdapter().getItemCount() == 10);
        aguarda(500);
        assertEquals(Arrays.asList("Semana acadêmica reúne estudantes de todos os cursos",
                "Biblioteca central amplia horário durante as provas"), titulos().subList(0, 2));
    }

    @Test
    public void semServicosENadaGuardadoMostraOErro()
    {
        // The server is restarted in `finally`, so a failed assertion still leaves it running for
        // the tests that follow.
        ServidorCampus.parar();
        try
        {
            inicia(Main2Activity.class);
            espera(() -> ShadowDialog.getLatestDialog() != null);
            Dialog erro = ShadowDialog.getLatestDialog();
            assertTrue(erro.isShowing());
            assertEquals("Erro ao atualizar notícias", ((TextView) erro.findViewById(R.id.alertTitle)).getText().toString());
        } finally
        {
            ServidorCampus.iniciar();
        }
    }

    /**
     * Reads the `card_title` text of each row of `lista` through the inherited two-argument
     * `titulos`.
     */
    private List<String> titulos()
    {
        return titulos(lista, R.id.card_title);
    }
}
