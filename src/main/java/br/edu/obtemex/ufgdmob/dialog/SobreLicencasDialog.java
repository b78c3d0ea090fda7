package br.edu.obtemex.ufgdmob.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import br.edu.obtemex.ufgdmob.R;

/**
 * Licences dialog whose body is inflated from a layout with no parent, since the AlertDialog
 * supplies the container.
 */
public class SobreLicencasDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		builder.setView(inflater.inflate(R.layout.fragment_sobre_licencas_dialog, null))
		.setTitle( R.string.dialog_licencas_title)
		.setNegativeButton(R.string.voltar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
