/*
 * Runs the filter dialog against both lists on Main2Activity, first with a title and date range on
 * the news list, then on the editais list, checking the titles that remain. abreFiltro opens the
 * dialog from the menu item. preenche fills the title and both dates through the date pickers and
 * taps Buscar, and campo reads a field back. The editais part also checks three more things:
 * reopening shows the filter in use, Limpar empties all three fields, and a search with no match
 * shows a Snackbar and leaves the list empty.
 */
package br.edu.obtemex.ufgdmob;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FiltroTest extends AppTeste
{
    /**
     * Kept as a field because abreFiltro clicks this activity's menu item.
     */
    private Main2Activity a;

    @Test
    public void tituloEPeriodoDaoSoOsItensQueCasamELimparEsvazia()
    {
        a = inicia(Main2Activity.class);
        RecyclerView noticias = a.findViewById(R.id.hom_recyclerView);
        // Waits for the first ten news before filtering, so the filter's answer is not mixed with
        // the initial load.
        espera(() -> noticias.getAdapter().getItemCount() == 10);
        aguarda(500);
        Dialog filtro = abreFiltro();
        preenche(filtro, "universitário", 2026, 12, 1, 2026, 12, 31);
        espera(() -> noticias.getAdapter().getItemCount() > 0);
        // A short list shows its end, which asks for older ones: let that answer arrive too.
        aguarda(1000);
        // titulos adds "+n" when rows lie off screen, so this one-element list means exactly one
        // match.
        assertEquals(Arrays.asList("Restaurante universitário terá nova opção vegetariana"), titulos(noticias, R.id.card_title));

        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_editais);
        ociosa();
        RecyclerView editais = a.findViewById(R.id.list);
        espera(() -> editais.getAdapter().getItemCount() == 16);
        aguarda(500);
        filtro = abreFiltro();
        // From 1 September to 31 December 2026.
        preenche(filtro, "monitoria", 2026, 9, 1, 2026, 12, 31);
        espera(() -> editais.getAdapter().getItemCount() > 0);
        aguarda(1000);
        assertEquals(Arrays.asList("Monitoria de graduação 2027/1", "Monitoria voluntária em disciplinas de cálculo"),
                titulos(editais, R.id.edt_txtTitulo));

        // Opened again, the dialog shows the filter in use; Limpar empties it.
        filtro = abreFiltro();
        assertEquals("monitoria", campo(filtro, R.id.txtFiltroTitulo));
        // The start date picked as 2026, 9, 1 reads back as 01/09/2026.
        assertEquals("01/09/2026", campo(filtro, R.id.txtFiltroDe));
        filtro.findViewById(R.id.btFiltroLimpa).performClick();
        // Joining the three fields checks in one step that all of them are empty.
        assertEquals("", campo(filtro, R.id.txtFiltroTitulo) + campo(filtro, R.id.txtFiltroDe) + campo(filtro, R.id.txtFiltroAte));

        // A filter that matches nothing says so, and the list stays empty.
        ((EditText) filtro.findViewById(R.id.txtFiltroTitulo)).setText("nada casa com isto");
        filtro.findViewById(R.id.btFiltroBusca).performClick();
        // The Snackbar shows only after the answer arrives, so the looper runs until its text
        // appears.
        espera(() -> aviso(a) != null);
        assertEquals("Nenhum resultado", aviso(a));
        assertEquals(0, editais.getAdapter().getItemCount());
    }

    private Dialog abreFiltro()
    {
        // The shadow clicks the option item directly, with no menu shown.
        shadowOf(a).clickMenuItem(R.id.hom_menuFiltro);
        ociosa();
        // After the looper runs, the latest dialog is the filter dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Types the title, picks both dates (month from 1) and taps Buscar. */
    private static void preenche(Dialog filtro, String titulo, int anoDe, int mesDe, int diaDe, int anoAte, int mesAte, int diaAte)
    {
        ((EditText) filtro.findViewById(R.id.txtFiltroTitulo)).setText(titulo);
        escolheData(filtro, R.id.txtFiltroDe, anoDe, mesDe, diaDe);
        escolheData(filtro, R.id.txtFiltroAte, anoAte, mesAte, diaAte);
        filtro.findViewById(R.id.btFiltroBusca).performClick();
        ociosa();
    }

    private static void escolheData(Dialog filtro, int campo, int ano, int mes, int dia)
    {
        filtro.findViewById(campo).performClick();
        ociosa();
        DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so September, passed as 9, becomes 8.
        seletor.updateDate(ano, mes - 1, dia);
        // The positive button puts the picked date into the field, which campo reads later.
        seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ociosa();
    }

    private static String campo(Dialog filtro, int id)
    {
        return ((EditText) filtro.findViewById(id)).getText().toString();
    }
}
