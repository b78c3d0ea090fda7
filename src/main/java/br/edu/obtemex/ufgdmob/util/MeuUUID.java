package br.edu.obtemex.ufgdmob.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * This install's id, sent with each rating. Made on the first call and kept in the default
 * preferences, so every later call gives the same id.
 */
public class MeuUUID {

    private static final String CHAVE = "uuid";

    private MeuUUID() {
    }

    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString(CHAVE, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit, not apply: the id must be stored before it is sent anywhere.
            prefs.edit().putString(CHAVE, uuid).commit();
        }
        return uuid;
    }
}
