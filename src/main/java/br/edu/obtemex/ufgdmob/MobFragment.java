/*
 * Base class for the app's screens. It keeps the hosting OnFragmentInteractionListener from attach
 * to detach, reports itself to that host on each start, and stores title, navigation-item and
 * options-menu resource ids that subclasses set. Menu items and search go to overridable no-op
 * hooks.
 */
package br.edu.obtemex.ufgdmob;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

public class MobFragment extends Fragment
{
    protected OnFragmentInteractionListener mListener;
    /**
     * -1 marks an id as unset; the hosts skip inflating an options menu whose id is -1.
     */
    private int tituloID = -1;
    private int menuID = -1;
    private int optMenuID = -1;

    public boolean temPesquisa = false;
    @Override
    public void onStart()
    {
        super.onStart();
        // Runs after onAttach, so mListener is set here. This lets the host update its title and
        // menu for the visible screen.
        mListener.onFragmentChange(this);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails at once.
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context.toString() +
                    " must implement OnFragmentInteractionListener");
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    public void showAlert(String title)
    {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage("")
                .show();
    }

    /**
     * The class name serves as the screen's identity in the hosts' lookups and back stack names.
     */
    public String getNome()
    {
        return this.getClass().getName();
    }
    public int getTituloID()
    {
        return tituloID;
    }

    public void setTituloID(int tituloID)
    {
        this.tituloID = tituloID;
    }

    public int getMenuID()
    {
        return menuID;
    }

    public void setMenuID(int menuID)
    {
        this.menuID = menuID;
    }

    public int getOptMenuID()
    {
        return optMenuID;
    }

    public void setOptMenuID(int optMenuID)
    {
        this.optMenuID = optMenuID;
    }

    public boolean onMenuSelected(MenuItem item)
    {
        return false;
    }

    public void onSearch(String s)
    {

    }
}
