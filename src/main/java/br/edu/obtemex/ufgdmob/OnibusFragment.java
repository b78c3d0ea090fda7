/*
 * Shows bus timetables for one line read from the Firebase "horarios" node: a pager of day tabs
 * plus two labels holding the next outbound and return departures. Data arrives through the child
 * listener set up in onCreate and is appended to lLinhas. Each arrival makes atualizaProximo
 * recompute the labels and the marked entries, and the adapter refresh. The pages and the labels
 * read only the first line in lLinhas and take its lists in pairs: outbound at an even index,
 * return right after it.
 */
package br.edu.obtemex.ufgdmob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.edu.obtemex.ufgdmob.dialog.OnibusPontoRecargaDialog;
import br.edu.obtemex.ufgdmob.modelo.HorarioOnibus;
import br.edu.obtemex.ufgdmob.modelo.LinhaOnibus;
import br.edu.obtemex.ufgdmob.modelo.ListaOnibus;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OnibusFragment extends MobFragment {
    private static final String TAG = "OnibusFragment";

    View view;
    ViewPager onbPager;
    PagerTitleStrip titleStrip;
    TextView txtProx1, txtProx2;
    ProgressBar progressBar;
    List<LinhaOnibus> lLinhas;
    HorarioCollectionPagerAdapter pagerAdapter;

    Calendar calendario;
    ChildEventListener ouvinte;

    /**
     * Index of today's outbound list in a line's lists; the return list sits at diaOffset+1. It is
     * set only in onCreate, so weekdays keep 0.
     */
    int diaOffset = 0; // deslocamento nas listas: 2 no sabado, 4 no domingo

    public OnibusFragment() {
        // Required empty public constructor
        setTituloID(R.string.titulo_onibus);
        setMenuID(R.id.nav_onibus);
        setOptMenuID(R.menu.onibus_group);
    }


    /**
     * Returns false only when no listener is attached; any other item, recharge or not, is then
     * reported as handled.
     */
    @Override
    public boolean onMenuSelected(MenuItem item) {
        int id = item.getItemId();
        if (mListener == null)
            return false;

        if(id == R.id.onb_menuRecarga){
            new OnibusPontoRecargaDialog().show(mListener.getActivity().getSupportFragmentManager(), "???");
        }

        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lLinhas = new ArrayList<>();
        // The day offset below and the clock that passouHora compares against both come from this
        // instant.
        calendario = Calendar.getInstance();
        int diaSemana = calendario.get(Calendar.DAY_OF_WEEK);
        if (diaSemana == Calendar.SUNDAY)
            diaOffset = 4;
        else if (diaSemana == Calendar.SATURDAY)
            diaOffset = 2;


        // Built here, not in onCreateView, so the adapter and the loaded lines outlive a recreated
        // view; onDestroyView detaches it from the old pager.
        pagerAdapter = new HorarioCollectionPagerAdapter(getChildFragmentManager());
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Children are only ever appended to lLinhas. The adapter, the progress bar and the "next"
        // labels are refreshed on each one. The listener is removed in onDestroy.
        ouvinte = database.getReference("horarios").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                progressBar.setVisibility(View.GONE);
                LinhaOnibus linha = dataSnapshot.getValue(LinhaOnibus.class);
                lLinhas.add(linha);

                // Recomputes the next departures now that a line may be present for the first
                // time.
                atualizaProximo();

                pagerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildChanged:" + dataSnapshot.getKey());
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "postCardapio:onCancelled", error.toException());
                Toast.makeText(view.getContext(), "Falha ao carregar card\u00e1pios", Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_onibus, container, false);
        // Refreshes the clock each time the view is built, so reopening the screen compares
        // against the current time; diaOffset is not refreshed here.
        calendario = Calendar.getInstance();

        onbPager = (ViewPager) view.findViewById(R.id.onb_pager);
        txtProx1 = (TextView) view.findViewById(R.id.onb_txtProx1);
        txtProx2 = (TextView) view.findViewById(R.id.onb_txtProx2);
        titleStrip = (PagerTitleStrip) view.findViewById(R.id.onb_pagerStrip);
        progressBar = (ProgressBar) view.findViewById(R.id.onb_progressBar);

        // The spinner is forced visible only while no line has arrived; otherwise it keeps
        // whatever the layout defines.
        if(lLinhas.size()==0)
            progressBar.setVisibility(View.VISIBLE);

        onbPager.setAdapter(pagerAdapter);


        atualizaProximo();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Disconnects the long-lived adapter from the pager that belongs to the destroyed view.
        onbPager.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops the "horarios" listener so its callbacks no longer reach this fragment.
        FirebaseDatabase.getInstance().getReference("horarios").removeEventListener(ouvinte);
        super.onDestroy();
    }



    /**
     * Page i shows lists 2i and 2i+1 of the first line; page 1, for example, gets lists 2 and 3,
     * the Saturday pair by diaOffset. The count is 4 once any line has loaded and 0 before that,
     * and titles come from LinhaOnibus.NOME_DIA by position.
     */
    public class HorarioCollectionPagerAdapter extends FragmentPagerAdapter {
        public HorarioCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            List<ListaOnibus> listas = lLinhas.get(0).getListas(); // pega uma linha dessa maneira somente por enquanto
            int index = i*2; // Dois vetores (ida e volta), um em cada pos
            return HorarioListFragment.newInstance(listas.get(index), lLinhas.get(0).getListas().get(index+1));
        }


        @Override
        public int getCount() {
            return lLinhas.size() > 0? 4 : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LinhaOnibus.NOME_DIA[position];
        }

    }


    /**
     * Called from both onCreate's listener and onCreateView. Marks and shows the first time not
     * yet passed for today's outbound and return lists. When every time has passed, it shows the
     * first entry and marks none.
     */
    public void atualizaProximo() {
        boolean achou; // Se nao achou imprime o primeiro da lista
        if (lLinhas.size() > 0) {

            LinhaOnibus linha = lLinhas.get(0); // Pegando o primeiro pq so tem ele atualmente
            List<HorarioOnibus> lista_hora = linha.getListas().get(diaOffset+0).getHorarios(); // usando os vetores de ida
            achou = false;
            linha.getListas().get(diaOffset+0).setProximo(-1);
            // The first entry in list order that has not passed wins. At 14:30 with 07:00, 14:30,
            // 15:10 it picks index 2, because 14:30 already counts as passed.
            for (int i = 0; i < lista_hora.size(); i++) {
                if (!passouHora(lista_hora.get(i).getHora())) {
                    linha.getListas().get(diaOffset+0).setProximo(i);
                    txtProx1.setText(lista_hora.get(i).getHora());
                    achou = true;
                    break;
                }
            }

            if (!achou)
                txtProx1.setText(lista_hora.get(0).getHora());

            lista_hora = linha.getListas().get(diaOffset+1).getHorarios(); // usando os vetores de volta
            achou = false;
            linha.getListas().get(diaOffset+1).setProximo(-1);
            for (int i = 0; i < lista_hora.size(); i++) {
                if (!passouHora(lista_hora.get(i).getHora())) {
                    linha.getListas().get(diaOffset+1).setProximo(i);
                    txtProx2.setText(lista_hora.get(i).getHora());
                    achou = true;
                    break;
                }
            }
            if (!achou)
                txtProx2.setText(lista_hora.get(0).getHora());

        }

        // Runs even with no line loaded, so the pager sees a count of 0.
        pagerAdapter.notifyDataSetChanged();

        //Ao entrar no fragment seleciona o dia de hoje
        int diaSemana = calendario.get(Calendar.DAY_OF_WEEK);
        // On weekdays the current page is left as it is.
        if (diaSemana == Calendar.SATURDAY)
            onbPager.setCurrentItem(1);  // A paginacao comeca em 0, logo sabado fica no indice 1
        else if (diaSemana == Calendar.SUNDAY)
            onbPager.setCurrentItem(2); // domingo no indice 2
    }


    /**
     * Compares an "HH:MM" time with calendario, not with the live clock; "--:--" always counts as
     * passed. With calendario at 14:30, "13:59" and "14:30" are passed, while "14:31" is not.
     */
    boolean passouHora(String hora) {
        if (hora.equals("--:--"))
            return true;

        String v[] = hora.split(":");

        int horHorario = Integer.parseInt(v[0]);
        int minHorario = Integer.parseInt(v[1]);

        return calendario.get(Calendar.HOUR_OF_DAY) > horHorario || (calendario.get(Calendar.HOUR_OF_DAY) >= horHorario && calendario.get(Calendar.MINUTE) >= minHorario);
    }
}
