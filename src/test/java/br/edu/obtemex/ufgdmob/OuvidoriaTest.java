/*
 * Opens the Ouvidoria screen from the bottom bar and checks its views. The first card's title
 * toggles the card's description between GONE and VISIBLE. The phone view starts ACTION_DIAL for
 * the `ouvidoria_telefone` number. The contact view starts an intent carrying an https ACTION_VIEW
 * for the `ouvidoria_contato` host. With activity checking turned on, the phone view instead shows
 * a warning toast.
 */
package br.edu.obtemex.ufgdmob;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

public class OuvidoriaTest extends AppTeste
{
    @Test
    public void cartaoAbreEFechaTelefoneEContato()
    {
        Main2Activity a = inicia(Main2Activity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_ouvidoria);
        ociosa();

        View cartao = ((ViewGroup) a.findViewById(R.id.ouvidoriaCards)).getChildAt(0);
        View titulo = cartao.findViewById(R.id.expandig_card_title);
        View descricao = cartao.findViewById(R.id.expanding_card_description);
        // The description starts hidden, and each tap on the title flips it, so two taps bring it
        // back to GONE.
        assertEquals(View.GONE, descricao.getVisibility());
        titulo.performClick();
        assertEquals(View.VISIBLE, descricao.getVisibility());
        assertThat(textos(cartao), containsString(app.getString(R.string.ouvidoriaDescricao1)));
        titulo.performClick();
        assertEquals(View.GONE, descricao.getVisibility());

        a.findViewById(R.id.ouvidoriaTelefone).performClick();
        Intent discar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals(Uri.parse("tel:" + app.getString(R.string.ouvidoria_telefone)), discar.getData());

        a.findViewById(R.id.ouvidoriaEmail).performClick();
        // The started intent wraps the real one in EXTRA_INTENT, and that inner intent is the one
        // checked.
        Intent contato = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, contato.getAction());
        assertEquals("https", contato.getScheme());
        assertEquals(app.getString(R.string.ouvidoria_contato), contato.getData().getHost());

        // no app to dial: a warning, and the screen stays
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.ouvidoriaTelefone).performClick();
        assertEquals("Não há aplicativos de telefone instalados.", ShadowToast.getTextOfLatestToast());
    }
}
