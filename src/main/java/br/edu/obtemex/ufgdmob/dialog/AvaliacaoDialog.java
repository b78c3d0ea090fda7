/*
 * Shows a questionnaire as a dialog, builds one answer widget per question, checks the answers and
 * posts them to a web service. onStart inflates one item per Questao and keeps, in lstViews, each
 * question paired with the widget that holds its answer. The send button reads those widgets back
 * in the same order into Resposta_questao objects. enviaResposta wraps them in a Resposta and
 * sends it as a form POST through the shared Volley queue. For an "ok" or "duplicado" status it
 * stores the answer with the DAO from DAOSingleton and closes the dialog; messages go through the
 * owning MobFragment's showAlert.
 */
package br.edu.obtemex.ufgdmob.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.MobFragment;
import br.edu.obtemex.ufgdmob.R;
import br.edu.obtemex.ufgdmob.modelo.Intervalo;
import br.edu.obtemex.ufgdmob.modelo.Questao;
import br.edu.obtemex.ufgdmob.modelo.Questionario;
import br.edu.obtemex.ufgdmob.modelo.Resposta;
import br.edu.obtemex.ufgdmob.modelo.Resposta_questao;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.MeuUUID;
import br.edu.obtemex.ufgdmob.util.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvaliacaoDialog extends Dialog{

    /**
     * Questionnaire whose questions are rendered; its id is sent with each answer.
     */
    private Questionario questionario;
    /**
     * Interval being rated; its name fills the title and its id is sent with each answer.
     */
    private Intervalo intervalo;
    /**
     * Each answer widget paired with its question, in display order; rebuilt on every onStart and
     * read by index in the send button.
     */
    private ArrayList<Pair<View, Questao>> lstViews;

    private TextView txtTitulo;
    private Button btEnviar, btCancelar;
    private ViewGroup viewQuestoes;
    private ScrollView scrollView;

    /**
     * Fragment that receives every success or error message through showAlert.
     */
    private MobFragment pai;

    /**
     * Only stores the arguments; views are looked up in onCreate and filled in onStart, so nothing
     * here touches the layout.
     */
    public AvaliacaoDialog(Activity a, Questionario questionario, Intervalo intervalo, MobFragment fragment) {
        super(a);
        this.questionario = questionario;
        this.intervalo = intervalo;
        this.pai = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_avaliacao);

        txtTitulo = (TextView) findViewById(R.id.aval_txtTitulo);
        btEnviar = (Button) findViewById(R.id.aval_btEnviar);
        btCancelar = (Button) findViewById(R.id.aval_btCancelar);
        scrollView = (ScrollView) findViewById(R.id.aval_scrollView);
        viewQuestoes = (ViewGroup) findViewById(R.id.viewQuestoes);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Recreated here so each start begins with an empty list before the loop fills it.
        lstViews = new ArrayList<>();
        View v;
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Infla dinamicamente o layout
        txtTitulo.setText("Avaliar " + intervalo.getNome().toLowerCase());
        // pair keeps the whole inflated item, while v is narrowed below to the answer widget; the
        // item goes into the container and the widget goes into lstViews.
        Pair<Questao, View> pair;

        for(Questao q : questionario.getQuestoes()){
            v = vi.inflate(R.layout.item_questao, null);
            pair = new Pair<>(q, v);

            TextView txtQuestao = (TextView) v.findViewById(R.id.qst_txtDescricao);
            txtQuestao.setText(q.getDescricao());

            // Type 1 shows the star bar and type 2 the text box, both present in item_questao but
            // hidden until made visible here. Any other type logs an error and leaves v as the
            // whole item, which the send button then answers with an empty string.
            switch (q.getTipo()){
                case 1: //Avaliação - estrelas
                    RatingBar ratingBar = (RatingBar) v.findViewById(R.id.qst_avaliacao);
                    ratingBar.setVisibility(View.VISIBLE);
                    v = ratingBar;
                    break;
                case 2: //Caixa de texto
                    EditText txt = (EditText) v.findViewById(R.id.qst_texto);
                    txt.setVisibility(View.VISIBLE);
                    v = txt;
                    break;
                default:
                    Log.e("Questionario", "Tipo de questão inválida!");
                    break;
            }

            lstViews.add(new Pair<>(v, q));

            // Passing getChildCount() as the index appends, so items appear in the same order as
            // lstViews.
            viewQuestoes.addView(pair.second, viewQuestoes.getChildCount(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        //Ação dos botões
        btEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Resposta_questao> lstRespostas = new ArrayList<>();

                // Walks the questions in display order and stops at the first star question whose
                // rounded rating is zero, so no request is sent until every star item is rated.
                for(int i = 0; i < lstViews.size(); i++){
                    Pair<View, Questao> v = lstViews.get(i);
                    String resposta = "";
                    switch (v.second.getTipo()){
                        case 1:
                            // Math.round on the float rating gives a whole number: 3.5 stars
                            // becomes 4 and the answer "4", while any rating below 0.5 becomes
                            // "0".
                            resposta += Math.round(((RatingBar) v.first).getRating());
                            break;
                        case 2:
                            resposta = ((EditText) v.first).getText().toString();
                            break;
                    }

                    // Only star questions are required; an empty text answer passes.
                    if(v.second.getTipo() == 1 && resposta.equals("0")){
                        Snackbar snackbar = Snackbar.make(scrollView, "Por favor, avalie todos os itens", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        //Move o foco para o item não avaliado
                        scrollView.requestChildFocus(v.first, v.first);
                        // Estimates the item's offset by multiplying the widget's bottom edge,
                        // measured inside its own item, by its index: a bottom of 120 px at index
                        // 2 scrolls to 240 px, and index 0 scrolls to the top.
                        scrollView.smoothScrollTo(0, v.first.getBottom()*i);
                        // Leaves the dialog open with nothing stored or sent.
                        return;
                    }
                    lstRespostas.add(new Resposta_questao(resposta, v.second));
                    System.out.println(v.second.getDescricao() + ": " + resposta);
                }

                // The timestamp is the device's current time and the uuid comes from MeuUUID with
                // this dialog's context.
                Resposta r = new Resposta(Calendar.getInstance().getTime(), MeuUUID.getUUID(getContext()), questionario.getId(), intervalo.getId(), lstRespostas);
                enviaResposta(r);
            }
        });

        //Ação do botão cancelar
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AvaliacaoDialog.this.dismiss();
            }
        });
    }

    void enviaResposta(final Resposta r){
        // The host comes from the servidor string resource, so pointing at another server means
        // changing that resource, not this code.
        String url = "https://" + getContext().getResources().getString(R.string.servidor) + "/ufgdmob/RU/" +
                "questionario/" + "novaResposta";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The JSONObject constructor throws on a body that is not JSON, and
                        // obj.get throws when status is missing; both cases land in the catch and
                        // show the error alert.
                        try {
                            JSONObject obj = new JSONObject(response);

                            // Only "ok" and "duplicado" store the answer locally and close the
                            // dialog. Any other status leaves it open with no message.
                            if(obj.get("status").equals("ok")){
                                // The local insert happens only after the server answered, so a
                                // failed request leaves nothing in the local store.
                                DAOSingleton.getDaoSession().getRespostaDao().insert(r);
                                pai.showAlert("Avaliação enviada com sucesso");
                                dismiss();
                            } else if(obj.get("status").equals("duplicado")){
                                DAOSingleton.getDaoSession().getRespostaDao().insert(r);
                                pai.showAlert("Você já avaliou hoje");
                                dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pai.showAlert("Ocorreu um erro ao enviar a avaliação");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and HTTP error codes; the dialog stays open and the send
                // button can be pressed again.
                pai.showAlert("Ocorreu um erro ao enviar a avaliação");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body of the POST. Questions and answers go
                // under parallel indexed keys, so two answers give questoes[0], respostas[0],
                // questoes[1] and respostas[1], each question id matched to its answer by index.
                Map<String, String> params = new HashMap<>();
                params.put("idQuestionario", r.getIdQuestionario() + "");
                params.put("idIntervalo", "" + r.getIdIntervalo());
                params.put("uuid", r.getUUID());

                for(int i = 0; i < r.getRespostas().size(); i++){
                    params.put("questoes[" + i + "]", r.getRespostas().get(i).getQuestao().getId() + "");
                    params.put("respostas[" + i + "]", r.getRespostas().get(i).getResposta());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> params = new HashMap<String, String>();
                // Asks the server for JSON, which onResponse then parses.
                params.put("Accept", "application/json");
                return params;
            }
        };
        // The request runs asynchronously, and Volley calls the listeners back on the main thread,
        // so they can touch the dialog and the fragment directly.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }
}
