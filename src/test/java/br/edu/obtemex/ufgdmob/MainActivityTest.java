package br.edu.obtemex.ufgdmob;

import android.support.design.internal.NavigationMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTeste
{
    private MainActivity a;

    @Test
    public void cadaItemDaGavetaAbreSuaTelaEVoltarMostraAAnterior()
    {
        a = inicia(MainActivity.class);
        assertEquals(HomeFragment.class, a.telaAtual.getClass());
        assertEquals("Notícias", titulo());

        int[] itens = {R.id.nav_RU, R.id.nav_editais, R.id.nav_onibus, R.id.nav_ouvidoria, R.id.nav_sobre};
        Class<?>[] telas = {RUFragment.class, EditalFragment.class, OnibusFragment.class, OuvidoriaFragment.class, SobreFragment.class};
        String[] titulos = {"Restaurante Universitário", "Editais", "Ônibus", "Ouvidoria", "Sobre"};
        for (int i = 0; i < itens.length; i++)
        {
            toca(itens[i]);
            assertEquals(telas[i], a.telaAtual.getClass());
            assertEquals(titulos[i], titulo());
        }

        a.onBackPressed();
        ociosa();
        assertEquals(OuvidoriaFragment.class, a.telaAtual.getClass());
        a.onBackPressed();
        ociosa();
        assertEquals(OnibusFragment.class, a.telaAtual.getClass());
        assertEquals("Ônibus", titulo());
    }

    /** A screen chosen again moves to the top of the stack instead of being stacked twice. */
    @Test
    public void telaEscolhidaDeNovoSobeNaPilha()
    {
        a = inicia(MainActivity.class);
        toca(R.id.nav_RU);
        toca(R.id.nav_editais);
        toca(R.id.nav_RU);
        assertSame(a.telaAtual, a.getSupportFragmentManager().findFragmentById(R.id.content_main));

        a.onBackPressed();
        ociosa();
        assertEquals(EditalFragment.class, a.telaAtual.getClass());
        a.onBackPressed();
        ociosa();
        assertEquals(HomeFragment.class, a.telaAtual.getClass());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Recreated, as on rotation, the activity keeps one connection to the service, not one more. */
    @Test
    public void recriadaNaoAcumulaConexoesAoServico()
    {
        a = inicia(MainActivity.class);
        controle.recreate();
        ociosa();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    /** The title that the toolbar shows. */
    private String titulo()
    {
        return ((TextView) a.getSupportActionBar().getCustomView()).getText().toString();
    }

    /**
     * Taps the item's view in the drawer, left closed: the host never ends the drawer's closing
     * animation, which would leave it open for back.
     */
    private void toca(int item)
    {
        ViewGroup lista = (ViewGroup) a.navigationView.getChildAt(0);
        for (int i = 0; i < lista.getChildCount(); i++)
        {
            View v = lista.getChildAt(i);
            if (v instanceof NavigationMenuItemView && ((NavigationMenuItemView) v).getItemData().getItemId() == item)
                v.performClick();
        }
        ociosa();
    }
}
