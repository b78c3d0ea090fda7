/*
 * Shows a fixed dialog with meal prices for each user category, using the RU menu icon and a
 * single back button. The prices are literals in the message, not resources.
 */
package br.edu.obtemex.ufgdmob.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import br.edu.obtemex.ufgdmob.R;

public class RUPrecoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Valor da refeição")
                .setMessage("R$3,00   Acadêmico perfil I" +
                        "\nR$3,60   Acadêmico não perfil" +
                        "\nR$9,92   Servidores e visitantes" +
                        "\nR$4,69   Café da manhã")
                .setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                    // An empty listener is enough because AlertDialog closes after a button click;
                    // changing a price means editing the message string above.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setIcon(R.drawable.ic_menu_ru);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
