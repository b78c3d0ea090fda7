/*
 * Rates the restaurant through the dialog opened from the RU tab. A form with one star row left at
 * zero is refused with a message and nothing is stored. The completed form then closes the dialog
 * and saves one Resposta tied to this install's id and to the first questionnaire and interval
 * pair that the fragment offered, and a success alert follows.
 */
package br.edu.obtemex.ufgdmob;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import br.edu.obtemex.ufgdmob.dialog.AvaliacaoDialog;
import br.edu.obtemex.ufgdmob.modelo.Intervalo;
import br.edu.obtemex.ufgdmob.modelo.Questionario;
import br.edu.obtemex.ufgdmob.modelo.Resposta;
import br.edu.obtemex.ufgdmob.modelo.RespostaDao;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.MeuUUID;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

public class AvaliacaoTest extends AppTeste
{
    @Test
    public void notaEmBrancoRecusadaERespostaCompletaEnviada()
    {
        Main2Activity a = inicia(Main2Activity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_ru);
        ociosa();
        RUFragment ru = (RUFragment) a.telaAtual;
        // The fragment's offered pairs fill in after a download, so the first one is read only
        // once at least one has arrived.
        espera(() -> !ru.intervalosValidos.isEmpty());
        Pair<Questionario, Intervalo> oferecido = ru.intervalosValidos.get(0);

        a.findViewById(R.id.btAvaliar).performClick();
        Dialog d = ultimoDialogo();
        assertTrue(d instanceof AvaliacaoDialog && d.isShowing());
        ViewGroup questoes = d.findViewById(R.id.viewQuestoes);
        List<RatingBar> estrelas = new ArrayList<>();
        // Each question row shows either stars or a text field; text rows get "Bom", so only the
        // stars decide whether the form is accepted.
        for (int i = 0; i < questoes.getChildCount(); i++)
        {
            View item = questoes.getChildAt(i);
            if (item.findViewById(R.id.qst_avaliacao).getVisibility() == View.VISIBLE)
                estrelas.add(item.findViewById(R.id.qst_avaliacao));
            else
                ((EditText) item.findViewById(R.id.qst_texto)).setText("Bom");
        }
        // At least two star rows are needed, so one can stay empty while the others are filled.
        assertTrue(estrelas.size() > 1);
        // All but the last row get 4 stars; the last stays at zero to trigger the refusal.
        for (int i = 0; i < estrelas.size() - 1; i++)
            estrelas.get(i).setRating(4);

        RespostaDao respostas = DAOSingleton.getDaoSession().getRespostaDao();
        View enviar = d.findViewById(R.id.aval_btEnviar);
        enviar.performClick();
        ociosa();
        assertThat(textos(d.getWindow().getDecorView()), containsString("Por favor, avalie todos os itens"));
        assertTrue(d.isShowing());
        // While a rating is missing, nothing reaches the local Resposta table.
        assertEquals(0, respostas.count());

        estrelas.get(estrelas.size() - 1).setRating(5);
        enviar.performClick();
        // The dialog closing marks the end of the send, so the looper runs until then instead of
        // idling once.
        espera(() -> !d.isShowing());
        assertEquals(1, respostas.count());
        Resposta r = respostas.loadAll().get(0);
        // MeuUUID keeps its id in preferences, so calling it here returns the id that was stored
        // with the answer.
        assertEquals(MeuUUID.getUUID(app), r.getUUID());
        assertEquals(oferecido.first.getId(), r.getIdQuestionario());
        assertEquals(oferecido.second.getId(), r.getIdIntervalo());
        // The success alert is a new dialog, so the latest dialog is no longer d.
        Dialog alerta = ultimoDialogo();
        assertTrue(alerta.isShowing());
        assertThat(textos(alerta.getWindow().getDecorView()), containsString("Avaliação enviada com sucesso"));
    }
}
