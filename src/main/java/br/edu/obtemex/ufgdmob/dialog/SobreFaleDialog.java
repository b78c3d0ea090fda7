/*
 * Shows the contact e-mail from the email_contato resource and, on confirmation, opens an e-mail
 * composer addressed to it. The subject carries the version string. A toast is shown if starting
 * the composer throws ActivityNotFoundException.
 */
package br.edu.obtemex.ufgdmob.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import br.edu.obtemex.ufgdmob.R;

public class SobreFaleDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Algo a nos dizer?")
		.setMessage("Tem uma sugestão? Encontrou um problema?\nEntre em contato com a equipe de desenvolvimento do UFGDMob pelo email: " +
				getString(R.string.email_contato))
		.setNegativeButton("Agora não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		})
		.setPositiveButton("Enviar e-mail", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				sendEmail();
			}
		});
		// Create the AlertDialog object and return it
		return builder.create();
	}

	private void sendEmail(){
		// ACTION_SENDTO with a mailto URI limits the targets to e-mail apps and fills in the
		// recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.email_contato), null));
		// The version resource goes into the subject, so a version string X gives "Feedback
		// UFGDMob(X)".
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback UFGDMob(" + getString(R.string.version) + ")");

		try {
			// The chooser lets the user pick among the matching e-mail apps each time.
			startActivity(Intent.createChooser(intent, "Enviar email..."));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "Não há aplicativos de email instalados.", Toast.LENGTH_SHORT).show();
		}
	}
}
