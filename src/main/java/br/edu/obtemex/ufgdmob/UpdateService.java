/*
 * Fetches the app's remote content (updates summary, notices, news, restaurant menus, bus
 * timetable and questionnaires) over HTTP with Volley and reports progress over the Otto bus. Each
 * update method posts a START UpdateEvent, queues a request, and on reply parses the JSON into
 * model objects, sometimes stores them through the shared DAO session, then posts FINISH with the
 * list or ERROR. Other code can trigger an update by posting an UpdateRequestEvent, which
 * requestEvent routes by type, or by binding and calling the public methods directly. checkUpdates
 * is the umbrella flow: it reads local versions, asks the updates endpoint, then refreshes notices
 * and news.
 */
package br.edu.obtemex.ufgdmob;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import br.edu.obtemex.ufgdmob.modelo.Cardapio;
import br.edu.obtemex.ufgdmob.modelo.CardapioDao;
import br.edu.obtemex.ufgdmob.modelo.Edital;
import br.edu.obtemex.ufgdmob.modelo.EditalDao;
import br.edu.obtemex.ufgdmob.modelo.Filtro;
import br.edu.obtemex.ufgdmob.modelo.Noticia;
import br.edu.obtemex.ufgdmob.modelo.Questionario;
import br.edu.obtemex.ufgdmob.util.BusSingleton;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.HorarioParser;

import br.edu.obtemex.ufgdmob.util.UpdateEvent;
import br.edu.obtemex.ufgdmob.util.UpdateRequestEvent;
import br.edu.obtemex.ufgdmob.util.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IntentService whose work is driven by bus events and binder calls rather than by queued
 * intents; every network reply arrives through Volley callbacks.
 */
public class UpdateService extends IntentService {

    private static final String TAG = "UpdateService";
    /**
     * A path only; updateNoticias combines it with the host from R.string.servidor and the https
     * scheme.
     */
    private final String urlNoticias = "/ufgdmob/portal/noticias/0";
    private final String urlEditais = "/ufgdmob/portal/editais/0";
    /**
     * A complete URL, used as is by updateCardapio with no host or query parameters added.
     */
    private final String urlCardapios = "https://webservices.campus.example/ufgdmob/RU/cardapio";
    private final String urlQuestionarios = "ufgdmob/RU/questionario/listagem";
    /**
     * A single binder per service instance, so every bound client reaches this same object.
     */
    private final IBinder mBinder = new UpdateServiceBinder();
    NotificationManager mNotificationManager;
    /**
     * Set to true before each request is queued and back to false in several success callbacks but
     * in no error callback; one flag is shared by all request kinds.
     */
    private boolean isDownloading;
    /**
     * Highest locally stored ids, with -1 meaning none stored; lastEdital is set by
     * updateLocalVersions and lastCardapio by updateCardapio before its request.
     */
    private long lastHorario, lastEdital, lastCardapio;
    /**
     * Only the GERAL events from checkUpdates are stored here; produceEvent hands this value to
     * new UpdateEvent subscribers.
     */
    private UpdateEvent lastEvent;

    /**
     * Registering in the constructor, before onCreate, is what lets the HOME request posted in
     * onCreate reach this instance's requestEvent; the matching unregister is in onDestroy.
     */
    public UpdateService() {
        super("UpdateService");
        BusSingleton.getInstance().register(this);

    }

    /**
     * Bound clients get the UpdateServiceBinder and call getService to reach this instance's
     * public update methods.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Formats the filter dates into the dataInicio and dataFim query values as year-month-day; the
     * same instance serves notices and news.
     */
    DateFormat urlDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Hands out the enclosing service itself, so callers in the same process call its methods
     * directly without any message passing.
     */
    public class UpdateServiceBinder extends Binder {

        UpdateService getService() {

            return UpdateService.this;
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Posting a HOME request here makes requestEvent call updateNoticias, so a news fetch
        // starts as soon as the service is created.
        BusSingleton.getInstance().post(new UpdateRequestEvent(UpdateEvent.UpdateType.HOME, HomeFragment.context));
    }

    /**
     * Static so other code can check whether the service was started without binding; set in
     * onStartCommand and cleared in onDestroy.
     */
    public static boolean isRunning;

    /**
     * START_STICKY asks the system to recreate the service if its process is killed, and the flag
     * marks it as running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        isRunning = true;
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // Unregistering stops a destroyed service from receiving further UpdateRequestEvents or
        // acting as the UpdateEvent producer.
        BusSingleton.getInstance().unregister(this);
    }

    /**
     * Posts START for GERAL, refreshes lastEdital from the database, then queues a request to the
     * updates endpoint; the reply is handled asynchronously by the listeners below.
     */
    public void checkUpdates(final Context context) {
        lastEvent = new UpdateEvent<>(UpdateEvent.UpdateProgress.START, UpdateEvent.UpdateType.GERAL);
        BusSingleton.getInstance().post(lastEvent);
        // Must run before the request so the logged local edital id is current when the reply is
        // compared.
        updateLocalVersions();

        Log.d(TAG, "Checando atualizações");
        // Request a JSONObject response from the provided URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, "https://updates.example/lastUpdate.php", null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared on a successful reply only; the error listener leaves the flag
                        // true.
                        isDownloading = false;
                        // Any missing key makes getInt throw, which skips the FINISH post and both
                        // refreshes below, so no GERAL completion event is sent for that reply.
                        try {
                            // Check Bus Scheduler
                            if (response.getInt("or") == lastHorario) {

                                // The timetable comparison only logs; nothing is fetched when the
                                // values differ.
                                Log.d(TAG, "Horário já está atualizado.");
                            }

                            // Editais and noticias are always refreshed
                            Log.d(TAG, "Edital desatualizado.(local: " + lastEdital + "; servidor: " + response.getInt("ei") + ")");
                            // FINISH for GERAL is posted before notices and news are requested, so
                            // it marks the end of the version check and not of the downloads
                            // started after it.
                            lastEvent = new UpdateEvent<>(UpdateEvent.UpdateProgress.FINISH, UpdateEvent.UpdateType.GERAL);
                            BusSingleton.getInstance().post(lastEvent);

                            // Both calls use an empty Filtro, so only items not yet in the
                            // database are stored and reported.
                            updateEditais(context);
                            updateNoticias(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Stored in lastEvent as well as posted, so a subscriber registering later
                        // still learns that the check failed.
                        lastEvent = new UpdateEvent<>(UpdateEvent.UpdateProgress.ERROR, UpdateEvent.UpdateType.GERAL);
                        BusSingleton.getInstance().post(lastEvent);
                        System.err.println(error);
                    }
                });

        // Access the RequestQueue through your singleton class.
        isDownloading = true;
        // The request runs asynchronously; this method returns immediately after queueing it.
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);

    }

    /**
     * Downloads menus and saves only those newer than the newest stored one, then posts FINISH for
     * CARDAPIO with the saved menus.
     */
    public void updateCardapio(final Context context) {
        Log.d(TAG, "Pegando cardápios..");
        // Ordering by id descending with limit 1 gives the highest stored id, which serves as the
        // cutoff for new menus.
        List<Cardapio> last = (DAOSingleton.getDaoSession().getCardapioDao().queryBuilder().orderDesc(CardapioDao.Properties.Id).limit(1).list());
        if (last.size() > 0) {
            lastCardapio = last.get(0).getId();
        } else {
            // With nothing stored, -1 lets every id above it through the filter.
            lastCardapio = -1;
        }
        Log.d(TAG, "Lastcardapio : " + lastCardapio);
        // Built once and returned by the getHeaders override, so every attempt of this request
        // asks for JSON.
        final Map<String, String> mHeaders = new ArrayMap<>();
        mHeaders.put("Accept", "application/json");

        // Request a JSONObject response from the provided URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlCardapios, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject jObj) {
                        // Parsing and saving run on a new thread, so the FINISH event below is
                        // posted from that thread rather than from the Volley callback.
                        new Thread() {
                            @Override
                            public void run() {
                                Log.d(TAG, "Cardapios recebidos");
                                // Cleared before parsing begins, so the flag drops even if the
                                // reply cannot be parsed.
                                isDownloading = false;
                                List<Cardapio> cardapios = new ArrayList<>();
                                try {

                                    JSONArray jArray = jObj.getJSONArray("Cardapios");
                                    Log.d(TAG, jArray.length() + " cardapios");
                                    // Only the last 7 entries are considered
                                    int init = Math.max(0, jArray.length() - 7);
                                    // The loop covers at most the last seven array entries: with
                                    // 10 entries init is 3 and indices 3 to 9 are read; with 4
                                    // entries init is 0 and all are read.
                                    for (int i = init; i < jArray.length(); i++) {
                                        Cardapio cardapio = Cardapio.fromJSON(jArray.getJSONObject(i));
                                        // Ids at or below the stored maximum are skipped, so
                                        // rerunning the update saves nothing already saved.
                                        if (cardapio.getId() > lastCardapio) {
                                            cardapios.add(cardapio);
                                            Log.d(TAG, "Add cardapio " + cardapio.getId());
                                            // Each menu is saved as it is parsed, so if a later
                                            // entry throws, the earlier ones stay saved and still
                                            // appear in the FINISH list.
                                            cardapio.salvar();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure ends the loop but does not skip the FINISH
                                    // post, which then carries only the menus saved before the
                                    // failure.
                                    Log.e("JSONException", "Error: " + e.toString());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.FINISH, UpdateEvent.UpdateType.CARDAPIO, cardapios));
                            }
                        }.start();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // ERROR for CARDAPIO carries no list.
                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.ERROR, UpdateEvent.UpdateType.CARDAPIO));
                        Log.e(TAG, "Erro : " + error.toString());
                    }
                }) {
            // Overriding getHeaders is how the Accept header is attached to this Volley request.
            @Override
            public Map<String, String> getHeaders() {
                return mHeaders;
            }
        };

        // Access the RequestQueue through your singleton class.
        isDownloading = true;
        // START is posted before queueing so subscribers see it before any FINISH or ERROR for the
        // same request.
        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.START, UpdateEvent.UpdateType.CARDAPIO));
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * The bus line number sent as the linha query parameter.
     */
    private static final String TRANSPORTE_LINHA = "12";

    /**
     * Fetches the timetable for one line and posts FINISH for ONIBUS with the parsed entries;
     * nothing is stored in the database.
     */
    public void updateHorarios(final Context context) {
        // The %1$s placeholder takes TRANSPORTE_LINHA, so the query becomes linha=12.
        String url = String.format("http://schedule.example/getBusSchedule.php?linha=%1$s", TRANSPORTE_LINHA);
        Log.d(TAG, "Pegando horários..");
        // Request a JSONArray response from the provided URL.
        JsonArrayRequest jsArrRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "Horários recebidos");
                        isDownloading = false;
                        List horarios = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            // The try is inside the loop, so one malformed entry is skipped and
                            // the rest are still parsed.
                            try {
                                horarios.add(HorarioParser.fromJSON(response.getJSONObject(i)));
                            } catch (JSONException e) {
                                Log.e("JSONException", "Error: " + e.toString());
                            }
                        }

                        // The list is raw-typed, holding whatever HorarioParser.fromJSON returns.
                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.FINISH, UpdateEvent.UpdateType.ONIBUS, horarios));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.ERROR, UpdateEvent.UpdateType.ONIBUS));
                        Log.e(TAG, "Erro : " + error.toString());
                    }
                });

        // Access the RequestQueue through your singleton class.
        isDownloading = true;
        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.START, UpdateEvent.UpdateType.ONIBUS));
        VolleySingleton.getInstance(context).addToRequestQueue(jsArrRequest);
    }

    /**
     * The empty Filtro adds no query parameters and makes the reply update the local store.
     */
    public void updateEditais(final Context context) {
        updateEditais(context, new Filtro());
    }

    /**
     * With a non-empty filter, all matching notices are returned and none stored; with an empty
     * one, only notices whose id is not yet in the database are inserted and returned.
     */
    public void updateEditais(final Context context, final Filtro filtro) {
        Log.d(TAG, "Pegando editais..");

        // The host comes from the servidor string resource, and the scheme is always https.
        Uri.Builder uriBuilder = new Uri.Builder()
                .path(urlEditais)
                .authority(getString(R.string.servidor))
                .scheme("https");

        // Each filter field becomes a query parameter only when set; a filter with only a title
        // adds busca alone.
        if (filtro.getTitulo() != null)
            uriBuilder.appendQueryParameter("busca", filtro.getTitulo());
        if (filtro.getDataDe() != null)
            uriBuilder.appendQueryParameter("dataInicio", urlDateFormat.format(filtro.getDataDe()));
        if (filtro.getDataAte() != null)
            uriBuilder.appendQueryParameter("dataFim", urlDateFormat.format(filtro.getDataAte()));
        final Map<String, String> mHeaders = new ArrayMap<>();
        mHeaders.put("Accept", "application/json");
        // Decided once when the request is built, because the listener below runs later and needs
        // the same mode.
        final boolean filtrando = !filtro.isEmpty();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, uriBuilder.build().toString(), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Editais recebidos");
                        List<Edital> editais = new ArrayList<>();
                        try {
                            JSONArray jArray = response.getJSONArray("Editais");

                            Edital edital;
                            for (int i = 0; i < jArray.length(); i++) {
                                edital = Edital.fromJson(jArray.getJSONObject(i));
                                if (filtrando) {
                                    editais.add(edital);
                                } else if (DAOSingleton.getDaoSession().getEditalDao().load(edital.getId()) == null) {
                                    // The lookup by id before insert keeps a notice already stored
                                    // from being inserted twice, and only the newly inserted ones
                                    // reach the FINISH list.
                                    DAOSingleton.getDaoSession().insert(edital);
                                    editais.add(edital);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("JSONException", "Error: " + e.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Posted even after a parse error, with the notices handled before the
                        // failure.
                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.FINISH, UpdateEvent.UpdateType.EDITAL, editais));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.ERROR, UpdateEvent.UpdateType.EDITAL));
                        Log.e(TAG, "Erro : " + error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                return mHeaders;
            }
        };

        // Access the RequestQueue through your singleton class.
        isDownloading = true;
        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.START, UpdateEvent.UpdateType.EDITAL));
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * The empty Filtro means the reply is checked against the stored news and only new items are
     * inserted.
     */
    public void updateNoticias(final Context context) {
        updateNoticias(context, new Filtro());
    }

    /**
     * Same flow as updateEditais, but for news and with progress reported under the HOME type.
     */
    public void updateNoticias(final Context context, final Filtro filtro) {
        Log.d(TAG, "Pegando noticias..");

        // encodedAuthority takes the servidor string without encoding it.
        Uri.Builder uriBuilder = new Uri.Builder()
                .path(urlNoticias)
                .encodedAuthority(getString(R.string.servidor))
                .scheme("https");

        if (filtro.getTitulo() != null) uriBuilder.appendQueryParameter("busca", filtro.getTitulo());
        if (filtro.getDataDe() != null)
            uriBuilder.appendQueryParameter("dataInicio", urlDateFormat.format(filtro.getDataDe()));
        if (filtro.getDataAte() != null)
            uriBuilder.appendQueryParameter("dataFim", urlDateFormat.format(filtro.getDataAte()));
        System.out.println(uriBuilder.build().toString());
        final Map<String, String> mHeaders = new ArrayMap<>();
        mHeaders.put("Accept", "application/json");
        // Filtered searches return results without touching the database, so search hits are not
        // saved as news.
        final boolean filtrando = !filtro.isEmpty();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, uriBuilder.build().toString(), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Notícias recebidas");
                        List<Noticia> noticias = new ArrayList<>();
                        try {

                            JSONArray jArray = response.getJSONArray("Noticias");

                            Noticia noticia;
                            for (int i = 0; i < jArray.length(); i++) {

                                noticia = Noticia.fromJson(jArray.getJSONObject(i));
                                if (filtrando) {
                                    noticias.add(noticia);
                                } else if (DAOSingleton.getDaoSession().getNoticiaDao().load(noticia.getId()) == null) {
                                    // New items are inserted one at a time, so items stored before
                                    // a parse error stay stored.
                                    DAOSingleton.getDaoSession().insert(noticia);
                                    noticias.add(noticia);
                                }
                            }

                        } catch (JSONException e) {
                            Log.e("JSONException", "Error: " + e.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Reported as HOME, the same type that requestEvent maps to
                        // updateNoticias.
                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.FINISH, UpdateEvent.UpdateType.HOME, noticias));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.ERROR, UpdateEvent.UpdateType.HOME));
                        Log.e(TAG, "Erro : " + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                return mHeaders;
            }
        };

        // Access the RequestQueue through your singleton class.
        isDownloading = true;
        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.START, UpdateEvent.UpdateType.HOME));
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);

    }

    /**
     * Downloads all questionnaires and stores each with its questions and intervals, then posts
     * FINISH for QUESTIONARIO with every questionnaire received, not only new ones.
     */
    public void updateQuestionarios(final Context context) {

        // This path has no leading slash, unlike the notices and news paths.
        Uri.Builder uriBuilder = new Uri.Builder()
                .path(urlQuestionarios)
                .encodedAuthority(getString(R.string.servidor))
                .scheme("https");
        final Map<String, String> mHeaders = new ArrayMap<>();
        mHeaders.put("Accept", "application/json");

        JsonArrayRequest jsArrRequest = new JsonArrayRequest
                (Request.Method.GET, uriBuilder.build().toString(), null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d(TAG, "Questionarios recebidos");
                        List<Questionario> questionarios = new ArrayList<>();
                        try {

                            for (int i = 0; i < response.length(); i++) {

                                Questionario questionario = Questionario.fromJson(response.getJSONObject(i));
                                // insertOrReplace overwrites rows with the same key, so fetching
                                // the same questionnaire again updates it instead of adding a
                                // second row.
                                DAOSingleton.getDaoSession().insertOrReplace(questionario);
                                questionarios.add(questionario);
                                // Questions and intervals are written after their questionnaire
                                // and with the same replace rule, so a refetch also overwrites
                                // them.
                                for (int j = 0; j < questionario.getQuestoes().size(); j++)
                                    DAOSingleton.getDaoSession().insertOrReplace(questionario.getQuestoes().get(j));
                                for (int j = 0; j < questionario.getIntervalos().size(); j++)
                                    DAOSingleton.getDaoSession().insertOrReplace(questionario.getIntervalos().get(j));
                            }

                        } catch (JSONException e) {
                            Log.e("JSONException", "Error: " + e.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Posted even after a parse error, listing the questionnaires saved up to
                        // that point.
                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.FINISH, UpdateEvent.UpdateType.QUESTIONARIO, questionarios));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.ERROR, UpdateEvent.UpdateType.QUESTIONARIO));
                        Log.e(TAG, "Erro : " + error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                return mHeaders;
            }
        };

        // Access the RequestQueue through your singleton class.
        isDownloading = true;
        BusSingleton.getInstance().post(new UpdateEvent<>(UpdateEvent.UpdateProgress.START, UpdateEvent.UpdateType.QUESTIONARIO));
        VolleySingleton.getInstance(context).addToRequestQueue(jsArrRequest);
    }

    /**
     * Otto calls this when a subscriber for UpdateEvent registers, giving it the latest GERAL
     * status; the value is null until checkUpdates has run.
     */
    @Produce
    public UpdateEvent produceEvent() {
        return lastEvent;
    }

    /**
     * Receives UpdateRequestEvents from the bus and starts the matching download; requests of
     * other types fall through the switch and do nothing.
     */
    @Subscribe
    public void requestEvent(UpdateRequestEvent event) {
        // EDITAL and HOME use the filtered overloads only when the event carries a Filtro, and a
        // null Filtro selects the storing mode.
        switch (event.getType()) {

            case EDITAL:
                if (event.getFiltro() == null)
                    updateEditais(event.getContext());
                else
                    updateEditais(event.getContext(), event.getFiltro());
                break;
            case CARDAPIO:
                updateCardapio(event.getContext());
                break;
            // HOME maps to news, matching the HOME type that updateNoticias posts.
            case HOME:
                if (event.getFiltro() == null)
                    updateNoticias(event.getContext());
                else
                    updateNoticias(event.getContext(), event.getFiltro());
                break;
            case QUESTIONARIO:
                updateQuestionarios(event.getContext());
                break;

        }
    }

    /**
     * Reads the highest stored notice id so checkUpdates can log it next to the server's value.
     */
    public void updateLocalVersions() {
        Edital last = DAOSingleton.getDaoSession().getEditalDao().queryBuilder().orderDesc(EditalDao.Properties.Id).limit(1).unique();
        // -1 stands for an empty table, matching the convention used for lastCardapio.
        lastEdital = last != null ? last.getId() : -1;

    }
}
