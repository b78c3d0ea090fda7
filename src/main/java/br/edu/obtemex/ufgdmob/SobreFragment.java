/*
 * Shows the about screen: it inflates the layout and wires four buttons, each of which opens its
 * own dialog fragment through the host activity's support fragment manager. The fragment holds no
 * state; each click creates a fresh dialog instance.
 */
package br.edu.obtemex.ufgdmob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.dialog.SobreAvalieDialog;
import br.edu.obtemex.ufgdmob.dialog.SobreCreditosDialog;
import br.edu.obtemex.ufgdmob.dialog.SobreFaleDialog;
import br.edu.obtemex.ufgdmob.dialog.SobreLicencasDialog;

public class SobreFragment extends MobFragment {

    private static final String TAG = "SobreFragment";

    /**
     * Title and navigation item are set through the MobFragment setters when the fragment is
     * constructed.
     */
    public SobreFragment() {
        this.setTituloID(R.string.titulo_sobre);
        setMenuID(R.id.nav_sobre);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sobre, container, false);

        Button btCreditos = (Button) view.findViewById(R.id.creditosButton);
        Button btAvalie = (Button) view.findViewById(R.id.avalieButton);
        Button btFale = (Button) view.findViewById(R.id.faleButton);
        Button btLicencas = (Button) view.findViewById(R.id.licencasButton);
        TextView txtVer = (TextView) view.findViewById(R.id.txtVersao);

        // getActivity() is called at click time, so the fragment must still be attached when a
        // button is pressed.
        btCreditos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SobreCreditosDialog().show(getActivity().getSupportFragmentManager(), "??");
            }
        });
        btAvalie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SobreAvalieDialog().show(getActivity().getSupportFragmentManager(), "??");
            }
        });
        btFale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SobreFaleDialog().show(getActivity().getSupportFragmentManager(), "??");
            }
        });
        btLicencas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SobreLicencasDialog().show(getActivity().getSupportFragmentManager(), "??");
            }
        });
        return view;
    }

}
