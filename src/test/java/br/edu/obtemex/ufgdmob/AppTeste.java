package br.edu.obtemex.ufgdmob;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as the start does: stand-ins serving, Picasso's provider created, the activity
 * built from its intent and UpdateService created from the intent that the activity sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTeste
{
    protected Application app;
    protected ActivityController<? extends AppCompatActivity> controle;
    protected UpdateService servico;

    @Before
    public void prepara()
    {
        app = Inicio.sobeHost();
        // Statics outlive a test in the same sandbox; a new process would start with these.
        UpdateService.isRunning = false;
    }

    @After
    public void encerra()
    {
        if (controle != null)
            controle.pause().stop().destroy();
        if (servico != null)
            servico.onDestroy();
    }

    /** The activity launched, and UpdateService created, as the start does. */
    protected <T extends AppCompatActivity> T inicia(Class<T> classe)
    {
        controle = Robolectric.buildActivity(classe, Inicio.intencao(app, classe)).setup();
        ociosa();
        servico = Inicio.criaServico(app);
        return classe.cast(controle.get());
    }

    protected static void ociosa()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time, so that the requests under way arrive. */
    protected static void aguarda(long ms)
    {
        long fim = System.currentTimeMillis() + ms;
        espera(() -> System.currentTimeMillis() >= fim);
    }

    /**
     * The titles on the rows that the list shows (view idTitulo of each row), with "+n" at the end
     * when n more items lie beyond them.
     */
    protected static List<String> titulos(RecyclerView lista, int idTitulo)
    {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++)
        {
            TextView v = lista.getChildAt(i).findViewById(idTitulo);
            if (v != null)
                t.add(v.getText().toString());
        }
        int alem = lista.getAdapter().getItemCount() - lista.getChildCount();
        if (alem > 0)
            t.add("+" + alem);
        return t;
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    protected static void espera(BooleanSupplier condicao)
    {
        Inicio.espera(condicao);
    }

    /** The dialog shown last, once the main looper has run. */
    protected static Dialog ultimoDialogo()
    {
        ociosa();
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the Snackbar that the activity shows, or null when none shows. */
    protected static String aviso(Activity a)
    {
        TextView t = a.findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** The texts of the visible TextViews under the view, one a line, as the user reads them. */
    protected static String textos(View raiz)
    {
        if (raiz.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder s = new StringBuilder();
        if (raiz instanceof TextView)
            s.append(((TextView) raiz).getText()).append('\n');
        if (raiz instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++)
                s.append(textos(((ViewGroup) raiz).getChildAt(i)));
        return s.toString();
    }
}
