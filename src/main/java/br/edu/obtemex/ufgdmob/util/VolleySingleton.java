package br.edu.obtemex.ufgdmob.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the app, made on the application context so it outlives the
 * activities. A new queue is made only for a different application.
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final Context aplicacao;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context aplicacao) {
        this.aplicacao = aplicacao;
        this.requestQueue = Volley.newRequestQueue(aplicacao);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null)
            app = context;
        if (instance == null || instance.aplicacao != app)
            instance = new VolleySingleton(app);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
