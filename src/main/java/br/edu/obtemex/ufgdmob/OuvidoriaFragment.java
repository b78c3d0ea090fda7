/*
 * Builds the ombudsman screen: expanding info cards, six from string resources and one fixed card
 * pointing to the "Sobre" screen, plus phone and contact buttons that hand off to other apps
 * through intents. The host must implement OnFragmentInteractionListener. onAttach checks for it,
 * onStart uses it to set the title and onDetach drops it. The card list is rebuilt each time the
 * view is created.
 */
package br.edu.obtemex.ufgdmob;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.edu.obtemex.ufgdmob.modelo.ExpandingCard;

import java.util.ArrayList;
import java.util.List;

public class OuvidoriaFragment extends MobFragment {
    private static final String TAG = "OuvidoriaFragment";

    /**
     * Holds the cards of the current view; being final, it is emptied and refilled rather than
     * replaced.
     */
    private final List<ExpandingCard> cardsList = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    public OuvidoriaFragment() {
        // Required empty public constructor
        setTituloID(R.string.titulo_ouvidoria);
        setMenuID(R.id.nav_ouvidoria);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ouvidoria, container, false);

        // The view can be created more than once, and without this the list would keep the cards
        // of the previous view.
        cardsList.clear();

        // Every card is given this same container.
        LinearLayout l = (LinearLayout) view.findViewById(R.id.ouvidoriaCards);
        cardsList.add(new ExpandingCard(l,
                getResources().getString(R.string.ouvidoriaTitulo1),
                getResources().getString(R.string.ouvidoriaDescricao1)));

        cardsList.add(new ExpandingCard(l,
                getResources().getString(R.string.ouvidoriaTitulo2),
                getResources().getString(R.string.ouvidoriaDescricao2)));
        cardsList.add(new ExpandingCard(l,
                getResources().getString(R.string.ouvidoriaTitulo3),
                getResources().getString(R.string.ouvidoriaDescricao3)));
        cardsList.add(new ExpandingCard(l,
                getResources().getString(R.string.ouvidoriaTitulo4),
                getResources().getString(R.string.ouvidoriaDescricao4)));
        cardsList.add(new ExpandingCard(l,
                getResources().getString(R.string.ouvidoriaTitulo5),
                getResources().getString(R.string.ouvidoriaDescricao5)));
        cardsList.add(new ExpandingCard(l,
                getResources().getString(R.string.ouvidoriaTitulo6),
                getResources().getString(R.string.ouvidoriaDescricao6)));

        cardsList.add(new ExpandingCard(l,
                "Sobre o aplicativo",
                "Caso a manifestação seja sobre o aplicativo ou qualquer conteúdo nele, entre em contato através do botão \"Fale conosco\" na tela \"Sobre\"."
                ));


        final LinearLayout btnTelefone = (LinearLayout) view.findViewById(R.id.ouvidoriaTelefone);
        final LinearLayout btnEmail = (LinearLayout) view.findViewById(R.id.ouvidoriaEmail);
        btnTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, null);
                // The number comes from a resource and gets the "tel:" scheme the dialer expects.
                intent.setData(Uri.parse("tel:"+getResources().getString(R.string.ouvidoria_telefone)));
                // When no app handles the intent, startActivity throws and a short toast is shown
                // instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(),"Não há aplicativos de telefone instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://" + getString(R.string.ouvidoria_contato)));

                try {
                    startActivity(Intent.createChooser(intent, "Enviar email..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(),"Não há aplicativos de email instalados.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The title is set from a fixed string on every start, not from the resource ID given in
        // the constructor.
        mListener.mudaTitulo("Ouvidoria");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here at attach time instead of later in onStart.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment stops referencing the activity after detaching.
        mListener = null;
    }

}
