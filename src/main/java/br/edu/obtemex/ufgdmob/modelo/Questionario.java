package br.edu.obtemex.ufgdmob.modelo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.edu.obtemex.ufgdmob.util.DAOSingleton;

/**
 * A questionnaire with its questions and answering intervals. Only id and titulo are columns;
 * questions and intervals are rows of their own that point back through idQuestionario.
 */
public class Questionario {
    private long id;
    private String titulo;
    /** Null for rows read from the database until the getter loads them. */
    private List<Questao> questoes;
    private List<Intervalo> intervalos;

    public Questionario() {
    }

    public Questionario(long id, String titulo) {
        this.id = id;
        this.titulo = titulo;
    }

    /**
     * Reads {"id", "titulo", "questoes":[{"id", "descricao", "tipo"}],
     * "intervalos":[{"id", "nome", "inicio", "fim"}]}; every key is required. inicio and fim must
     * be times "H:mm" (ParseException otherwise) and are kept as two-digit "HH:mm".
     */
    public static Questionario fromJson(JSONObject jsonObject) throws JSONException, ParseException {
        DateFormat dfHora = new SimpleDateFormat("HH:mm", Locale.US);
        dfHora.setLenient(false);
        // UTC only so that no daylight saving shift can touch the round trip below.
        dfHora.setTimeZone(TimeZone.getTimeZone("UTC"));

        Questionario questionario = new Questionario();
        questionario.setId(jsonObject.getLong("id"));
        questionario.setTitulo(jsonObject.getString("titulo"));

        List<Questao> questoes = new ArrayList<>();
        JSONArray jQuestoes = jsonObject.getJSONArray("questoes");
        for (int i = 0; i < jQuestoes.length(); i++) {
            JSONObject jQuestao = jQuestoes.getJSONObject(i);
            questoes.add(new Questao(jQuestao.getLong("id"), jQuestao.getString("descricao"),
                    jQuestao.getInt("tipo"), questionario.getId()));
        }

        List<Intervalo> intervalos = new ArrayList<>();
        JSONArray jIntervalos = jsonObject.getJSONArray("intervalos");
        for (int i = 0; i < jIntervalos.length(); i++) {
            JSONObject jIntervalo = jIntervalos.getJSONObject(i);
            // Parsing then formatting again turns "6:30" into "06:30", so ehAgora can compare
            // the texts.
            String inicio = dfHora.format(dfHora.parse(jIntervalo.getString("inicio")));
            String fim = dfHora.format(dfHora.parse(jIntervalo.getString("fim")));
            intervalos.add(new Intervalo(jIntervalo.getLong("id"), jIntervalo.getString("nome"),
                    inicio, fim, questionario.getId()));
        }

        questionario.questoes = questoes;
        questionario.intervalos = intervalos;
        return questionario;
    }

    /**
     * The parsed questions, or for a row read from the database its stored questions (ordered by
     * id), loaded on the first call.
     */
    public List<Questao> getQuestoes() {
        if (questoes == null) {
            questoes = DAOSingleton.getDaoSession().getQuestaoDao().queryBuilder()
                    .where(QuestaoDao.Properties.IdQuestionario.eq(id))
                    .orderAsc(QuestaoDao.Properties.Id)
                    .list();
        }
        return questoes;
    }

    /**
     * Same as getQuestoes, for the intervals.
     */
    public List<Intervalo> getIntervalos() {
        if (intervalos == null) {
            intervalos = DAOSingleton.getDaoSession().getIntervaloDao().queryBuilder()
                    .where(IntervaloDao.Properties.IdQuestionario.eq(id))
                    .orderAsc(IntervaloDao.Properties.Id)
                    .list();
        }
        return intervalos;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
