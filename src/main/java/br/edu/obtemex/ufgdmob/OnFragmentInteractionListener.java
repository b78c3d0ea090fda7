package br.edu.obtemex.ufgdmob;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnFragmentInteractionListener
{
    /**
     * Hosts start the intent only if some app can handle it.
     */
    void openIntent(Intent i);
    FragmentActivity getActivity();
    void mudaTitulo(String titulo);
    /**
     * Called each time a fragment starts, so the host can track the visible screen.
     */
    void onFragmentChange(MobFragment newFragment);
}
