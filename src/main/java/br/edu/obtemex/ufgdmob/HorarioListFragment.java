/*
 * Shows two bus timetables, passed in as serialized arguments, as two non-scrolling lists inside
 * one ScrollView. Shortly after the view is built, it scrolls toward the highlighted departures.
 * Each list's adapter highlights the row at that list's proximo index. Departures on a route other
 * than "normal" get a coloured dot, and tapping such a row shows the route text.
 */
package br.edu.obtemex.ufgdmob;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.modelo.HorarioOnibus;
import br.edu.obtemex.ufgdmob.modelo.ListaOnibus;
import br.edu.obtemex.ufgdmob.util.NoScrollListView;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HorarioListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HorarioListFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_LISTA1 = "param1";
    private static final String ARG_LISTA2 = "param2";

    /**
     * Read back in onCreate; onCreateView dereferences both, so the fragment must be built through
     * newInstance with non-null lists.
     */
    private ListaOnibus lista1, lista2;
    View parent;

    NoScrollListView lst1, lst2;

    ScrollView scrollView;

    public HorarioListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both lists in the argument bundle, which Android keeps when it recreates the fragment.
     */
    public static HorarioListFragment newInstance(ListaOnibus list1, ListaOnibus list2) {
        HorarioListFragment fragment = new HorarioListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LISTA1, list1);
        args.putSerializable(ARG_LISTA2, list2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lista1 = (ListaOnibus)getArguments().getSerializable(ARG_LISTA1);
            lista2 = (ListaOnibus)getArguments().getSerializable(ARG_LISTA2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parent = inflater.inflate(R.layout.list_horarios, container, false);

        scrollView = (ScrollView) parent.findViewById(R.id.onb_ScrollView);
        lst1 = (NoScrollListView) parent.findViewById(R.id.onb_lst1);
        lst2 = (NoScrollListView) parent.findViewById(R.id.onb_lst2);

        HorarioListAdapter adapter1 = new HorarioListAdapter(getContext(), R.layout.hora_list_item, lista1.getHorarios(), lista1.getProximo());
        HorarioListAdapter adapter2 = new HorarioListAdapter(getContext(), R.layout.hora_list_item, lista2.getHorarios(), lista2.getProximo());

        lst1.setAdapter(adapter1);
        lst2.setAdapter(adapter2);

        lst1.setDivider(null);
        lst2.setDivider(null);

        final Handler handler = new Handler();
        final DisplayMetrics  displayMetrics = getResources().getDisplayMetrics();
        // Scrolls after a 200 ms delay, counting each row as 20 dp. Example: proximo values 12 and
        // 8 give max(7, 3) = 7 rows, which is 140 dp, or 280 px on a density-2 screen. When both
        // are below 5, including -1, the target is negative and the view stays at the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
                scrollView.smoothScrollTo(0, px * Math.max(lista1.getProximo() - 5, lista2.getProximo() - 5));
            }
        }, 200);

        return parent;
    }

    /**
     * Rows for one timetable; proximo is the index of the highlighted row, and -1 means none.
     */
    public class HorarioListAdapter extends ArrayAdapter<HorarioOnibus> {

        int proximo;
        View.OnClickListener emptyListener;
        public HorarioListAdapter(Context context, int resource, List<HorarioOnibus> objects, int proximo) {
            super(context, resource, objects);
            this.proximo = proximo;
            // One shared do-nothing listener for plain rows; it replaces the route listener that a
            // reused row may still carry.
            emptyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HorarioOnibus hora = getItem(position);

            // A reused row keeps its colours, dot and listener, which is why every branch below
            // sets them again.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hora_list_item, parent, false);
            }

            TextView txtHora = (TextView) convertView.findViewById(R.id.txtHora);
            View divider = convertView.findViewById(R.id.horaDivider);
            final View asterisco = convertView.findViewById(R.id.horaAsterisco);

            txtHora.setText(hora.getHora());

            // só o próximo horário mantém o destaque
            if(position != proximo || proximo == -1) {
                // Runs for every row except position proximo. With proximo 3, rows 0 to 2 and from
                // 4 on are plain, and with -1 every row is plain.
                txtHora.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                txtHora.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryText));
            } else { // a recycled row may have been cleared
                txtHora.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                txtHora.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryTextInverse));
            }

            // Any route other than "normal" gets a dot tinted with the route's colour. Tapping the
            // row shows the route text in a Snackbar over the activity's content view. getTrajeto
            // must not return null.
            if(!hora.getTrajeto().equals("normal")){
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.bola);
                drawable
                        .setColorFilter(ContextCompat.getColor(getContext(), hora.getCorResource())
                                , PorterDuff.Mode.MULTIPLY);
                // API 16 and later get the tinted round drawable, because setBackground exists
                // only from there; older versions get a flat colour.
                if (Build.VERSION.SDK_INT >= 16) {
                    asterisco.setBackground(drawable);
                } else {
                    asterisco.setBackgroundColor(ContextCompat.getColor(getContext(), hora.getCorResource()));
                }

                asterisco.setVisibility(View.VISIBLE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snackbar.make(HorarioListFragment.this.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), hora.getTrajeto(), Snackbar.LENGTH_LONG).show();
                    }
                });
            } else {
                // Plain rows get the soft divider colour and an invisible dot, which still takes
                // up its space in the row.
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorSuave));
                asterisco.setVisibility(View.INVISIBLE);
                convertView.setOnClickListener(emptyListener);
            }


            return convertView;
        }


    }

}
