/*
 * Asks the user to confirm, then opens the phone dialer with the number from the
 * ouvidoria_telefone resource already filled in. It extends the framework
 * android.app.DialogFragment, so it has to be shown through the framework fragment manager.
 */
package br.edu.obtemex.ufgdmob.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import br.edu.obtemex.ufgdmob.R;

public class CallIntentDialog extends DialogFragment{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Deseja ligar para a ouvidoria?")
                .setMessage("O aplicativo tentará efetuar uma ligação para o número " +
                        getResources().getString(R.string.ouvidoria_telefone) + ". O custo e o sucesso da chamada dependerão de " +
                        "sua operadora.")
                .setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                    // An empty listener is enough here, because AlertDialog dismisses itself after
                    // a button click.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Create the Intent
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, null);
                        // Set the data for the intent as the phone number.
                        callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.ouvidoria_telefone)));
                        // ACTION_DIAL only opens the dialer with the number entered; the user
                        // still places the call, so no call permission is required.
                        startActivity(callIntent);
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
