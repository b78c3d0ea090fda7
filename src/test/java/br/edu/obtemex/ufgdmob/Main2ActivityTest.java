/*
 * Drives Main2Activity from its first screen through every bottom-navigation item and then the
 * Sobre menu item. After each step it checks the class of the fragment in `telaAtual`. On the news
 * and Sobre screens it also checks the title shown in the custom action-bar view. It further
 * checks that the options menu holds the search, filter and about items.
 */
package br.edu.obtemex.ufgdmob;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class Main2ActivityTest extends AppTeste
{
    @Test
    public void abreNoticiasECadaTelaDaNavegacao()
    {
        Main2Activity a = inicia(Main2Activity.class);
        RecyclerView lista = a.findViewById(R.id.hom_recyclerView);
        // The checks start only once the news list has laid out at least one row.
        espera(() -> lista.getChildCount() > 0);

        assertTrue(a.telaAtual instanceof HomeFragment);
        assertEquals("Notícias", ((TextView) a.getSupportActionBar().getCustomView()).getText().toString());
        Menu menu = a.menu;
        assertNotNull(menu.findItem(R.id.search));
        assertNotNull(menu.findItem(R.id.hom_menuFiltro));
        assertNotNull(menu.findItem(R.id.menuSobre));

        BottomNavigationView nav = a.findViewById(R.id.navigation);
        // `itens` and `telas` are parallel arrays: selecting `itens[i]` must leave exactly
        // `telas[i]` in `telaAtual`, compared with `getClass`, not `instanceof`. The last pair
        // brings the activity back to the news screen.
        int[] itens = {R.id.nav_editais, R.id.nav_ru, R.id.nav_onibus, R.id.nav_ouvidoria, R.id.nav_noticias};
        Class<?>[] telas = {EditalFragment.class, RUFragment.class, OnibusFragment.class, OuvidoriaFragment.class, HomeFragment.class};
        for (int i = 0; i < itens.length; i++)
        {
            nav.setSelectedItemId(itens[i]);
            ociosa();
            assertEquals(telas[i], a.telaAtual.getClass());
        }

        // Sobre has no bottom-bar item, so it is reached through the options menu, and it changes
        // the toolbar title to "Sobre".
        Shadows.shadowOf(a).clickMenuItem(R.id.menuSobre);
        ociosa();
        assertTrue(a.telaAtual instanceof SobreFragment);
        assertEquals("Sobre", ((TextView) a.getSupportActionBar().getCustomView()).getText().toString());
    }
}
