/*
 * Shows a fixed dialog with the location and opening hours of the recharge point, using the bus
 * menu icon and a single back button. The text is a literal in this method, and nothing here reads
 * or saves data.
 */
package br.edu.obtemex.ufgdmob.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import br.edu.obtemex.ufgdmob.R;

public class OnibusPontoRecargaDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Ponto de recarga")
                .setMessage("Local:" +
                        "\nCentro de convivência - UFGD" +
                        "\n\nHorário de funcionamento:" +
                        "\nManhã: 8:00 - 11:30" +
                        "\nTarde: 12:30 - 16:00")
                .setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                    // No code is needed to close, because AlertDialog dismisses itself when any of
                    // its buttons is clicked.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setIcon(R.drawable.ic_menu_onibus);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
