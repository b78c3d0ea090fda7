/*
 * Invites the user to rate the app and, on confirmation, opens its store page through a market
 * URI. If no installed app handles that URI, a toast is shown instead of the page.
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

public class SobreAvalieDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Nos avalie na Google Play!")
                .setMessage("Gostou do aplicativo? Deixe sua avaliação!")
                .setNegativeButton("Mais tarde", new DialogInterface.OnClickListener() {
                    // Closing needs no code, since AlertDialog dismisses itself after a button
                    // click.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        launchMarket();
                    }
                });

        return builder.create();
    }

    private void launchMarket() {
        // The id in the URI matches the Java package of this code. The market scheme is handled by
        // the store app, so the intent has no target when that app is absent.
        Uri uri = Uri.parse("market://details?id=br.edu.obtemex.ufgdmob");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no activity matches the intent;
        // catching it keeps the app running and shows the message instead.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                    " não foi posssível abrir a Play Store",
                    Toast.LENGTH_LONG).show();
        }
    }
}
