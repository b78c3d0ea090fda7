/*
 * Shows a fixed dialog listing meal hours for weekdays and Saturday, using the RU menu icon and a
 * single back button. The hours are literals in the message, not resources.
 */
package br.edu.obtemex.ufgdmob.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import br.edu.obtemex.ufgdmob.R;

public class RUHorarioDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Horário de funcionamento")
                .setMessage("Segunda à sexta:" +
                        "\nAlmoço: 10:20 - 13:30" +
                        "\nJantar: 18:00 - 21:00" +
                        "\n" +
                        "\nSábado:" +
                        "\nAlmoço: 11:00 - 13:00")
                .setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                    // An empty listener is enough because AlertDialog closes after a button click;
                    // changing the hours means editing the message string above.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setIcon(R.drawable.ic_menu_ru);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
