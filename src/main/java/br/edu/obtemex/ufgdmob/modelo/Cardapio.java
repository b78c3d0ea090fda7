package br.edu.obtemex.ufgdmob.modelo;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.edu.obtemex.ufgdmob.util.DAOSingleton;

/**
 * The menu of one day. Serializable because it travels in CardapioFragment's arguments, so it
 * holds no DAO or session: its foods are loaded through DAOSingleton when needed.
 */
public class Cardapio implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String[] DIAS_SEMANA = {"Domingo", "Segunda-feira", "Terça-feira",
            "Quarta-feira", "Quinta-feira", "Sexta-feira", "Sábado"};

    private long id;
    private Date dtData;
    private boolean valido;
    /** Null for rows read from the database until getAlimentos loads them. */
    private List<Alimento> alimentos;

    public Cardapio() {
    }

    public Cardapio(long id, Date dtData, boolean valido) {
        this.id = id;
        this.dtData = dtData;
        this.valido = valido;
    }

    /**
     * Reads {"id", "data" ("d/M/y"), "valido", "alimentos":[{"id", "tipo", "nome"}]}. A missing
     * "alimentos" gives an empty list; any other missing key throws JSONException.
     */
    public static Cardapio fromJSON(JSONObject jsonObject) throws JSONException, ParseException {
        // A formatter per call: menus are parsed on a worker thread.
        DateFormat dfDoJSON = new SimpleDateFormat("d/M/y", new Locale("pt", "BR"));

        Cardapio cardapio = new Cardapio();
        cardapio.setId(jsonObject.getLong("id"));
        cardapio.setDtData(dfDoJSON.parse(jsonObject.getString("data")));
        cardapio.setValido(jsonObject.getBoolean("valido"));

        List<Alimento> alimentos = new ArrayList<>();
        JSONArray jAlimentos = jsonObject.optJSONArray("alimentos");
        if (jAlimentos != null) {
            for (int i = 0; i < jAlimentos.length(); i++) {
                JSONObject jAlimento = jAlimentos.getJSONObject(i);
                alimentos.add(new Alimento(jAlimento.getLong("id"), cardapio.getId(),
                        jAlimento.getInt("tipo"), jAlimento.getString("nome")));
            }
        }
        cardapio.alimentos = alimentos;
        return cardapio;
    }

    /**
     * Stores this menu and each of its foods with insertOrReplace, in one transaction of the
     * app's DaoSession.
     */
    public void salvar() {
        final DaoSession daoSession = DAOSingleton.getDaoSession();
        final List<Alimento> lista = getAlimentos();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.getCardapioDao().insertOrReplace(Cardapio.this);
                for (Alimento alimento : lista) {
                    alimento.setIdCardapio(id);
                    daoSession.getAlimentoDao().insertOrReplace(alimento);
                }
            }
        });
    }

    /**
     * The parsed foods, or for a row read from the database its stored foods (ordered by id),
     * loaded on the first call.
     */
    public List<Alimento> getAlimentos() {
        if (alimentos == null) {
            alimentos = DAOSingleton.getDaoSession().getAlimentoDao().queryBuilder()
                    .where(AlimentoDao.Properties.IdCardapio.eq(id))
                    .orderAsc(AlimentoDao.Properties.Id)
                    .list();
        }
        return alimentos;
    }

    /**
     * Portuguese name of dtData's weekday, for example "Segunda-feira"; "" without a date.
     */
    public String getDiaSemana() {
        if (dtData == null)
            return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtData);
        return DIAS_SEMANA[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDtData() {
        return dtData;
    }

    public void setDtData(Date dtData) {
        this.dtData = dtData;
    }

    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }
}
