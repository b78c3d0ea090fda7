/*
 * Drives the edital list on the Editais tab of Main2Activity. Each test opens the tab through
 * abreEditais, which waits for all 16 rows. It then taps rows with toca and reads their text with
 * texto, both by adapter position. Tapping a row puts a detail row right below it, so the count
 * goes from 16 to 17 and back. The tests cover collapsing, opening a second row, searching with a
 * row open, recycled holders, and refreshed items landing on top.
 */
package br.edu.obtemex.ufgdmob;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.util.DAOSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditaisTest extends AppTeste
{
    /**
     * Set by abreEditais, and set again after the tab is rebuilt, because the view is replaced;
     * toca and texto read it.
     */
    private RecyclerView lista;

    @Test
    public void listaExpandeRecolheEBaixaOArquivo()
    {
        abreEditais();
        assertEquals("Monitoria de graduação 2027/1", texto(0, R.id.edt_txtTitulo));

        // Opening row 0 puts its detail at position 1, so 16 items become 17.
        toca(0);
        assertEquals(17, lista.getAdapter().getItemCount());
        assertEquals("Seleção de monitores bolsistas e voluntários para as disciplinas de graduação do primeiro semestre de 2027.",
                texto(1, R.id.edt_txtDescricao));
        assertEquals("Graduação", texto(1, R.id.edt_txtCategoria));

        // Tapping the same row again removes its detail.
        toca(0);
        assertEquals(16, lista.getAdapter().getItemCount());
        assertEquals("Bolsa permanência: renovação 2027", texto(1, R.id.edt_txtTitulo));

        // A browser, as a phone has, for the file's address.
        ComponentName navegador = new ComponentName("exemplo.navegador", "exemplo.navegador.Navegador");
        // Registers an activity with the package manager, so an ACTION_VIEW on an https address
        // resolves to something.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(navegador);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("https");
        pm.addIntentFilterForActivity(navegador, filtro);

        // With row 1 open, its detail sits at position 2, which holds the download button.
        toca(1);
        lista.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.edt_bttDownload).performClick();
        Intent aberto = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aberto.getAction());
        assertEquals("https://files.obtemex.edu.br/editais/115.pdf", aberto.getDataString());
    }

    /** Expanding a row below an expanded one: the first detail goes, the new one sits right below its row. */
    @Test
    public void detalheFicaLogoAbaixoAposRecolherOutro()
    {
        abreEditais();
        toca(0);
        // With row 0 open, position 3 is the third edital. Opening it closes row 0's detail, so
        // that edital moves up to 2 and its detail lands at 3, and the count stays at 17.
        toca(3);
        assertEquals(17, lista.getAdapter().getItemCount());
        assertEquals("Bolsa permanência: renovação 2027", texto(1, R.id.edt_txtTitulo));
        assertEquals("Processo seletivo para mestrado em Agronomia", texto(2, R.id.edt_txtTitulo));
        assertEquals("Abertura de vinte vagas para o mestrado em Agronomia, com ingresso em março de 2027.",
                texto(3, R.id.edt_txtDescricao));
    }

    /** A search empties the list under an expanded row: tapping a result expands that result. */
    @Test
    public void buscaComLinhaAbertaEToqueAbreOResultado()
    {
        Main2Activity a = abreEditais();
        toca(0);
        a.menu.findItem(R.id.search).expandActionView();
        // The query arrives as a new ACTION_SEARCH intent, the way the search widget delivers it.
        controle.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "monitoria"));
        espera(() -> lista.getAdapter().getItemCount() > 0);
        // espera only sees the first results arrive; the extra second lets later updates land
        // before tapping.
        aguarda(1000);
        // The search removed the old detail, so position 1 is the second result and its detail
        // goes to 2. Three results plus one detail give 4 items.
        toca(1);
        assertEquals(4, lista.getAdapter().getItemCount());
        assertEquals("Monitoria de graduação 2027/1", texto(0, R.id.edt_txtTitulo));
        assertEquals("Monitoria voluntária em disciplinas de cálculo", texto(1, R.id.edt_txtTitulo));
        assertEquals("Seleção de monitores voluntários para as turmas de Cálculo I e Cálculo II.", texto(2, R.id.edt_txtDescricao));
    }

    /** The expanded row's holder, reused for another row when scrolled away, shows that row closed. */
    @Test
    public void linhaRecicladaNaoHerdaOAberto()
    {
        abreEditais();
        toca(0);
        RecyclerView.ViewHolder aberto = lista.findViewHolderForAdapterPosition(0);
        // Scrolls up to ten times, 400 px each, until the holder that showed row 0 has been
        // rebound to a row past position 1.
        for (int i = 0; i < 10 && aberto.getAdapterPosition() <= 1; i++)
        {
            lista.scrollBy(0, 400);
            ociosa();
        }
        int posicao = aberto.getAdapterPosition();
        assertTrue(posicao > 1);
        // The test reads a visible edt_divider as the closed look, so the reused holder must not
        // keep the open state.
        assertEquals(View.VISIBLE, aberto.itemView.findViewById(R.id.edt_divider).getVisibility());
        aberto.itemView.performClick();
        aguarda(300);
        // The first row closed, which moved this one up, and this one opened.
        assertEquals(17, lista.getAdapter().getItemCount());
        // Closing row 0's detail moves every later row up by one, so the tapped row is now at
        // posicao - 1 and its detail at posicao.
        assertEquals(posicao - 1, lista.getChildAdapterPosition(aberto.itemView));
        assertTrue(texto(posicao, R.id.edt_txtDescricao).length() > 0);
    }

    /** Newer editais that a refresh brings go above the ones listed, newest first. */
    @Test
    public void atualizacaoPoeOsNovosNoTopo()
    {
        Main2Activity a = abreEditais();
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.nav_noticias);
        ociosa();
        // Editais 116 and 115 are deleted from the local store while another tab shows. On return
        // the list must again reach 16, with Monitoria and Bolsa back at the top.
        DAOSingleton.getDaoSession().getEditalDao().deleteByKeyInTx(116L, 115L);
        nav.setSelectedItemId(R.id.nav_editais);
        ociosa();
        lista = a.findViewById(R.id.list);
        espera(() -> lista.getAdapter().getItemCount() == 16);
        aguarda(500);
        assertEquals("Monitoria de graduação 2027/1", texto(0, R.id.edt_txtTitulo));
        assertEquals("Bolsa permanência: renovação 2027", texto(1, R.id.edt_txtTitulo));
        assertEquals("Processo seletivo para mestrado em Agronomia", texto(2, R.id.edt_txtTitulo));
    }

    private Main2Activity abreEditais()
    {
        Main2Activity a = inicia(Main2Activity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_editais);
        ociosa();
        lista = a.findViewById(R.id.list);
        // Waits for all 16 editais, then runs the looper another half second so later updates land
        // before rows are read.
        espera(() -> lista.getAdapter().getItemCount() == 16);
        aguarda(500);
        return a;
    }

    private void toca(int posicao)
    {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so callers pass
        // only rows on screen.
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        // 300 ms of looper time lets the insertion or removal of the detail row finish.
        aguarda(300);
    }

    private String texto(int posicao, int id)
    {
        View linha = lista.findViewHolderForAdapterPosition(posicao).itemView;
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
