package br.edu.obtemex.ufgdmob;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EditaisTest extends AppTeste
{
    private RecyclerView lista;

    @Test
    public void listaExpandeRecolheEBaixaOArquivo()
    {
        abreEditais();
        assertEquals("Monitoria de graduação 2027/1", texto(0, R.id.edt_txtTitulo));

        toca(0);
        assertEquals(17, lista.getAdapter().getItemCount());
        assertEquals("Seleção de monitores bolsistas e voluntários para as disciplinas de graduação do primeiro semestre de 2027.",
                texto(1, R.id.edt_txtDescricao));
        assertEquals("Graduação", texto(1, R.id.edt_txtCategoria));

        toca(0);
        assertEquals(16, lista.getAdapter().getItemCount());
        assertEquals("Bolsa permanência: renovação 2027", texto(1, R.id.edt_txtTitulo));

        // A browser, as a phone has, for the file's address.
        ComponentName navegador = new ComponentName("exemplo.navegador", "exemplo.navegador.Navegador");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(navegador);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("https");
        pm.addIntentFilterForActivity(navegador, filtro);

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
        toca(3);
        assertEquals(17, lista.getAdapter().getItemCount());
        assertEquals("Bolsa permanência: renovação 2027", texto(1, R.id.edt_txtTitulo));
        assertEquals("Processo seletivo para mestrado em Agronomia", texto(2, R.id.edt_txtTitulo));
        assertEquals("Abertura de vinte vagas para o mestrado em Agronomia, com ingresso em março de 2027.",
                texto(3, R.id.edt_txtDescricao));
    }

    private void abreEditais()
    {
        Main2Activity a = inicia(Main2Activity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_editais);
        ociosa();
        lista = a.findViewById(R.id.list);
        espera(() -> lista.getAdapter().getItemCount() == 16);
        aguarda(500);
    }

    private void toca(int posicao)
    {
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        aguarda(300);
    }

    private String texto(int posicao, int id)
    {
        View linha = lista.findViewHolderForAdapterPosition(posicao).itemView;
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
