/*
 * Opens the Sobre screen through Main2Activity's menu and checks its four buttons. The credits and
 * licences dialogs must show their string resources. Confirming the rating dialog opens the store
 * page of this app's own package. The contact dialog must show the address, and confirming it
 * starts an intent that carries an ACTION_SENDTO mailto. That mailto's subject holds the installed
 * version name. `dialogo` taps a button and returns its dialog, and `confirma` presses that
 * dialog's positive button and returns the intent that was started.
 */
package br.edu.obtemex.ufgdmob;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import org.junit.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

public class SobreTest extends AppTeste
{
    private Main2Activity a;

    /** Taps a button of the screen and returns the dialog it shows. */
    private AlertDialog dialogo(int botao)
    {
        a.findViewById(botao).performClick();
        // The cast expects every button here to show an AlertDialog; any other dialog type would
        // throw ClassCastException.
        return (AlertDialog) ultimoDialogo();
    }

    /** Taps the dialog's positive button and returns the intent started. */
    private Intent confirma(AlertDialog d)
    {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ociosa();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Overload that reads every text under the dialog's window decor view, so the checks need not
     * know its layout.
     */
    private static String textos(Dialog d)
    {
        return textos(d.getWindow().getDecorView());
    }

    @Test
    public void creditosLicencasAvaliarEContato() throws Exception
    {
        a = inicia(Main2Activity.class);
        shadowOf(a).clickMenuItem(R.id.menuSobre);
        ociosa();

        AlertDialog creditos = dialogo(R.id.creditosButton);
        assertThat(textos(creditos), containsString(app.getString(R.string.creditos_texto)));
        creditos.dismiss();
        AlertDialog licencas = dialogo(R.id.licencasButton);
        assertThat(textos(licencas), containsString(app.getString(R.string.licencas_texto)));
        licencas.dismiss();

        Intent loja = confirma(dialogo(R.id.avalieButton));
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), loja.getData());

        String email = app.getString(R.string.email_contato);
        AlertDialog fale = dialogo(R.id.faleButton);
        assertThat(textos(fale), containsString(email));
        // The intent started on confirmation carries the mail intent in EXTRA_INTENT, and that
        // inner intent is the one checked.
        Intent mensagem = confirma(fale).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mensagem.getAction());
        assertEquals("mailto", mensagem.getScheme());
        assertEquals(email, mensagem.getData().getSchemeSpecificPart());
        // The version is read from PackageManager at test time, so the expected subject follows
        // whatever `versionName` the build declares.
        String versao = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("Feedback UFGDMob(" + versao + ")", mensagem.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
