package br.edu.obtemex.ufgdmob.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import br.edu.obtemex.ufgdmob.R;

/**
 * Credits dialog whose body comes from a layout. It is inflated with no parent because the
 * AlertDialog provides the container.
 */
public class SobreCreditosDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		builder.setView(inflater.inflate(R.layout.fragment_sobre_creditos_dialog, null))
		.setTitle("Créditos")
		.setNegativeButton(R.string.voltar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
