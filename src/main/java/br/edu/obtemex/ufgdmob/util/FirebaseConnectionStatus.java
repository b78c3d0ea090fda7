/*
 * Listens from init onward to the realtime database's ".info/connected" value and logs a line only
 * when the reported state differs from the one last stored in the static field, so repeated
 * reports of the same state stay silent.
 */
package br.edu.obtemex.ufgdmob.util;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Keeps whether the realtime database is connected, from its ".info/connected" value, and logs
 * each change.
 */
public class FirebaseConnectionStatus {

    private static final String TAG = "FirebaseConnection";

    // null until the database reports for the first time
    private static Boolean conectado;

    private FirebaseConnectionStatus() {
    }

    public static void init() {
        // The listener stays registered, so onDataChange runs on every later report, not only
        // once.
        FirebaseDatabase.getInstance().getReference(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean valor = dataSnapshot.getValue(Boolean.class);
                // A snapshot without a Boolean counts as disconnected.
                if (valor == null)
                    valor = false;
                // valor is never null here, and equals against the stored null gives false, so the
                // first report is logged whether it says connected or not.
                if (!valor.equals(conectado)) {
                    Log.i(TAG, valor ? "Conectado ao banco de dados" : "Desconectado do banco de dados");
                }
                conectado = valor;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Only logs: conectado keeps its last value.
                Log.w(TAG, "Estado da conexão indisponível", error.toException());
            }
        });
    }
}
