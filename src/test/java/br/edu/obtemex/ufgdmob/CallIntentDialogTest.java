/*
 * Shows the call dialog over the main screen and checks two things. Its text must hold the number
 * in R.string.ouvidoria_telefone. Its positive button must start an ACTION_DIAL intent whose data
 * is a tel: URI of that same number.
 */
package br.edu.obtemex.ufgdmob;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import br.edu.obtemex.ufgdmob.dialog.CallIntentDialog;

import org.junit.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

public class CallIntentDialogTest extends AppTeste
{
    @Test
    public void simAbreODiscadorComONumeroDaOuvidoria()
    {
        Main2Activity a = inicia(Main2Activity.class);
        String numero = app.getString(R.string.ouvidoria_telefone);
        new CallIntentDialog().show(a.getFragmentManager(), "ligar");
        AlertDialog d = (AlertDialog) ultimoDialogo();
        assertThat(textos(d.getWindow().getDecorView()), containsString(numero));

        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ociosa();
        // The host does not open the dialer; the shadow application only records the started
        // intent, which is read here.
        Intent discar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals(Uri.parse("tel:" + numero), discar.getData());
    }
}
