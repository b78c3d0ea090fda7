/*
 * Shows the restaurant screen: a pager of daily menus read from the local database, an open/closed
 * label worked out from the clock, a map button, and a rate button that offers the questionnaires
 * whose time slot is open now and not yet answered today. The adapter reads lCardapio, which
 * onStart refills from the DAO and the FINISH update event appends to. While resumed, the fragment
 * is registered on the event bus and asks for menu and questionnaire updates. Each questionnaire
 * change, dialog dismissal or context-menu opening recomputes intervalosValidos, which drives what
 * the rate button offers.
 */
package br.edu.obtemex.ufgdmob;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.dialog.AvaliacaoDialog;
import br.edu.obtemex.ufgdmob.dialog.RUHorarioDialog;
import br.edu.obtemex.ufgdmob.dialog.RUPrecoDialog;
import br.edu.obtemex.ufgdmob.modelo.Cardapio;
import br.edu.obtemex.ufgdmob.modelo.CardapioDao;
import br.edu.obtemex.ufgdmob.modelo.DaoSession;
import br.edu.obtemex.ufgdmob.modelo.Intervalo;
import br.edu.obtemex.ufgdmob.modelo.Questionario;
import br.edu.obtemex.ufgdmob.modelo.QuestionarioDao;
import br.edu.obtemex.ufgdmob.modelo.Resposta;
import br.edu.obtemex.ufgdmob.modelo.RespostaDao;
import br.edu.obtemex.ufgdmob.util.BusSingleton;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.UpdateEvent;
import br.edu.obtemex.ufgdmob.util.UpdateRequestEvent;

import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("WrongConstant")
public class RUFragment extends MobFragment {

    private static final String TAG = "RUFragment";

    /**
     * Title, navigation item and options menu are handed to the MobFragment setters at
     * construction, before any view exists.
     */
    public RUFragment() {
        setTituloID(R.string.titulo_ru_longo);
        setMenuID(R.id.nav_ru);
        setOptMenuID(R.menu.cardapio_group);
    }

    @Override
    public boolean onMenuSelected(MenuItem item) {
        int id = item.getItemId();
        // Without a listener there is no activity to show dialogs on, so the item is reported as
        // not handled; any other id with a listener still returns true.
        if (mListener == null)
            return false;
        switch (id) {
            case R.id.cdp_menuHorario:
                new RUHorarioDialog().show(mListener.getActivity().getSupportFragmentManager(), "??");
                break;
            case R.id.cdp_menuPreco:
                new RUPrecoDialog().show(mListener.getActivity().getSupportFragmentManager(), "???");
                break;
            case R.id.cdp_menuRegulamento:
                // The rules document is only opened after the user confirms; the VIEW intent goes
                // through the listener rather than being started here.
                new AlertDialog.Builder(mListener.getActivity())
                        .setTitle("Regulamento de utilização")
                        .setMessage("Deseja baixar o pdf do regulamento?")
                        .setIcon(R.drawable.ic_report_problem)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.obtemex.edu.br/arquivos/arquivos/78/RESTAURANTE-UNIVERSITARIO-PROAE/Resolu%C3%A7%C3%A3o%20127.2013-%20Subs%C3%ADdio%20RU.pdf"));
                                mListener.openIntent(i);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                break;
        }
        return true;
    }

    /**
     * Serves one CardapioFragment per entry of the outer fragment's lCardapio, so it always
     * reflects the list's current contents and order.
     */
    public class CardapioCollectionPagerAdapter extends FragmentPagerAdapter {
        CardapioCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return CardapioFragment.newInstance(lCardapio.get(i));
        }

        @Override
        public int getCount() {
            return lCardapio.size();
        }

        // Pages are tagged by the menu's id, so a reload that moves a menu does not reattach an
        // old page at its position.
        @Override
        public long getItemId(int position) {
            return lCardapio.get(position).getId();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title strip shows each menu's date as day/month/year.
            return dateFormat.format(lCardapio.get(position).getDtData());
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException thrown by the superclass while finishing a page update is
            // swallowed so the pager does not crash.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                // ignored
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Every notifyDataSetChanged therefore makes the pager drop all pages and rebuild them
            // from the current list.
            return POSITION_NONE; // don't return POSITION_UNCHANGED
        }
    }

    /**
     * Created in onCreate, before the view exists, and attached to the pager in onCreateView.
     */
    CardapioCollectionPagerAdapter pagerAdapter;
    ViewPager mViewPager;
    ProgressBar progressBar;
    TextView txtAberto, txtHorario;
    PagerTitleStrip titleStrip;
    /**
     * Reference time for passouHora and passouDia; replaced on each onStart.
     */
    Calendar c;
    /**
     * Shared with the adapter; index i here is page i in the pager.
     */
    List<Cardapio> lCardapio;
    DateFormat dateFormat;
    CardapioDao cDAO;
    RespostaDao rDAO;
    QuestionarioDao qDAO;
    View view;
    ImageButton btGPS;
    Button btAvaliar;
    List<Questionario> questionarios = new ArrayList<>();
    /**
     * Pairs of questionnaire and interval that can be answered right now; rebuilt by
     * updateIntervalosDisponiveis.
     */
    List<Pair<Questionario, Intervalo>> intervalosValidos;
    /**
     * Set once an interval that is open now already has an answer; only chooses the wording of the
     * empty snackbar.
     */
    boolean temQuestionarioRespondido;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerAdapter = new CardapioCollectionPagerAdapter(getChildFragmentManager());
        c = Calendar.getInstance();
        lCardapio = new ArrayList<>();
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // If the DAO singleton has no session yet, it is initialized with this fragment's context
        // before the DAOs are taken from it.
        DaoSession daoSession = DAOSingleton.getDaoSession();
        if (daoSession == null) {
            DAOSingleton.initializeInstance(getContext());
            daoSession = DAOSingleton.getDaoSession();
        }
        cDAO = daoSession.getCardapioDao();
        rDAO = daoSession.getRespostaDao();
        qDAO = daoSession.getQuestionarioDao();
        questionarios = qDAO.loadAll();
        Log.d(TAG, "Qtd de cardapios: " + lCardapio.size());
        updateIntervalosDisponiveis();
    }

    private void updateIntervalosDisponiveis() {
        // For each questionnaire and each of its intervals whose ehAgora is true, the interval is
        // kept unless an answer dated from today's midnight onward carries both the same interval
        // id and the same questionnaire id.
        intervalosValidos = new ArrayList<>();
        for (int i = 0; i < questionarios.size(); i++) { //percorre questionarios
            Questionario questionario = questionarios.get(i);
            for (int j = 0; j < questionario.getIntervalos().size(); j++) { //percorre intervalos do questionario
                Intervalo intervalo = questionario.getIntervalos().get(j);
                if (intervalo.ehAgora()) { // intervalo disponível?
                    boolean disponivel = true;
                    // The answer query runs once per open interval, with getHoje as the lower
                    // bound on the date.
                    List<Resposta> respostas = rDAO.queryBuilder().where(RespostaDao.Properties.Data.ge(getHoje())).build().list();
                    for (Resposta resposta : respostas)
                        if (resposta.getIdIntervalo() == intervalo.getId() &&
                                resposta.getIdQuestionario() == questionario.getId()) {
                            disponivel = false;
                        }
                    if (disponivel) { //se intervalo não foi respondido
                        intervalosValidos.add(new Pair<>(questionario, intervalo));
                    } else {
                        temQuestionarioRespondido = true;
                    }
                }
            }
        }
    }

    /**
     * Today's date with hour, minute and second set to zero, taken from a fresh Calendar.
     */
    private Date getHoje() {
        Date data = Calendar.getInstance().getTime();
        data.setHours(0);
        data.setMinutes(0);
        data.setSeconds(0);
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ru, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(pagerAdapter);

        txtAberto = (TextView) view.findViewById(R.id.ru_txtAberto);
        txtHorario = (TextView) view.findViewById(R.id.ru_txtHorario);
        btGPS = (ImageButton) view.findViewById(R.id.ru_btGPS);
        titleStrip = (PagerTitleStrip) view.findViewById(R.id.ru_pagerStrip);
        progressBar = (ProgressBar) view.findViewById(R.id.ru_progressBar);
        btAvaliar = (Button) view.findViewById(R.id.btAvaliar);

        // A click only opens the context menu; the choice of questionnaire happens in
        // onCreateContextMenu.
        btAvaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnAvaliarClick();
            }
        });

        // Registering the button is what makes showContextMenu below call onCreateContextMenu.
        registerForContextMenu(btAvaliar);

        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_star);
        btAvaliar.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The list is recomputed at each opening so slots that opened, closed or were answered
        // since the last look are handled.
        updateIntervalosDisponiveis();

        if (intervalosValidos.size() == 0) {
            // With nothing to offer no items are added, so the user only sees the snackbar.
            showSnackBar(temQuestionarioRespondido ? "Nenhum outro questionário disponível no momento" : "Nenhum questionário disponível no momento", Snackbar.LENGTH_LONG);
        } else if (intervalosValidos.size() == 1) {
            // A single choice skips the menu and opens the rating dialog directly.
            showAvaliacaoDialog(intervalosValidos.get(0).first, intervalosValidos.get(0).second);
        } else {
            for (int i = 0; i < intervalosValidos.size(); i++) {
                final Pair<Questionario, Intervalo> par = intervalosValidos.get(i);
                // Each item id is the index into intervalosValidos; the listener keeps the pair
                // offered, since the list may be rebuilt before the item is clicked.
                menu.add(0, i, 0, par.second.getNome()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showAvaliacaoDialog(par.first, par.second);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The dialog's window attributes are copied, widened to fill the screen in both directions and
     * applied only after show().
     */
    private void showAvaliacaoDialog(Questionario questionario, Intervalo intervalo) {
        AvaliacaoDialog dialog = new AvaliacaoDialog(getActivity(), questionario, intervalo, this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);

        // Dismissal recomputes the valid intervals so a slot just answered drops out of the next
        // offer.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateIntervalosDisponiveis();
            }
        });
    }

    /**
     * The snackbar gets a bottom margin equal to the host activity's bottom navigation height so
     * it appears above that bar; the activity must be a Main2Activity.
     */
    private void showSnackBar(String s, int snackBarDuration) {
        Snackbar snackbar = Snackbar.make(view, s, snackBarDuration);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(0, 0, 0, ((Main2Activity) mListener.getActivity()).bot_nav.getHeight());
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spinner is shown only when no menus were loaded before this start.
        if (lCardapio.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        lCardapio = new ArrayList<>();
        // At most 14 menus are read; the loop copies them into a new list in reverse of the
        // query's order.
        List<Cardapio> list = cDAO.queryBuilder().orderDesc(CardapioDao.Properties.Id).limit(14).orderAsc(CardapioDao.Properties.Id).list();
        for (int i = list.size() - 1; i >= 0; i--)
            lCardapio.add(list.get(i));
        pagerAdapter.notifyDataSetChanged();

        txtAberto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RUHorarioDialog().show(getFragmentManager(), "??");
            }
        });
        // c is read again on every start, so these checks use the time onStart runs.
        c = Calendar.getInstance();
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            if (!passouHora(11, 0)) {
                txtAberto.setText("Fechado");
                txtHorario.setText("abre 11:00");
            } else if (!passouHora(13, 0)) {
                txtAberto.setText("Aberto");
                txtHorario.setText("até 13:00");
            } else {
                txtAberto.setText("Fechado");
                txtHorario.setText("");
            }
        } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            txtAberto.setText("Fechado");
            txtHorario.setText("");
        } else {
            // Each branch checks the next boundary in turn; at exactly 13:30 passouHora(13, 30) is
            // already true, so the lunch slot counts as closed.
            if (!passouHora(10, 20)) {
                txtAberto.setText("Fechado");
                txtHorario.setText("abre 10:20");
            } else if (!passouHora(13, 30)) {
                txtAberto.setText("Aberto");
                txtHorario.setText("até 13:30");
            } else if (!passouHora(18, 0)) {
                txtAberto.setText("Fechado");
                txtHorario.setText("abre 18:00");
            } else if (!passouHora(21, 0)) {
                txtAberto.setText("Aberto");
                txtHorario.setText("até 21:00");
            } else {
                txtAberto.setText("Fechado");
                txtHorario.setText("");
            }
        }

        btGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is opened through the listener with a fixed geo URI and zoom.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:-22.19547,-54.93099?z=18"));
                mListener.openIntent(i);
            }
        });

        pagerAdapter.notifyDataSetChanged();
        // mostraHoje relies on c having just been refreshed above.
        mostraHoje();
    }

    void OnAvaliarClick() {
        // From Android N the menu is shown anchored at point (0, 0) of the button; earlier
        // versions use the unanchored call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            btAvaliar.showContextMenu(0, 0);
        } else {
            btAvaliar.showContextMenu();
        }
    }

    /**
     * Selects the first menu whose date is not before c's date, i.e. today or later; when every
     * menu is in the past, the last page is selected.
     */
    private void mostraHoje() {
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < lCardapio.size(); i++) {
            today.setTime(lCardapio.get(i).getDtData());
            if (passouDia(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)) == false) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
        mViewPager.setCurrentItem(lCardapio.size() - 1);
    }

    boolean passouHora(int hora, int minuto) {
        // Example: with c at 13:29, passouHora(13, 30) is false; at 13:30 or 14:00 it is true.
        return c.get(Calendar.HOUR_OF_DAY) > hora || (c.get(Calendar.HOUR_OF_DAY) == hora && c.get(Calendar.MINUTE) >= minuto);
    }

    /**
     * True only when (ano, mes, dia) is strictly before c's date. Both sides use Calendar's
     * zero-based months.
     */
    boolean passouDia(int ano, int mes, int dia) {
        return c.get(Calendar.YEAR) > ano || (c.get(Calendar.YEAR) == ano && (c.get(Calendar.MONTH) > mes || (c.get(Calendar.MONTH) == mes && c.get(Calendar.DAY_OF_MONTH) > dia)));
    }

    @Subscribe
    public void onUpdateEvent(final UpdateEvent e) {
        // The list and the views are touched through runOnUiThread because the event may not
        // arrive on the main thread.
        if (e.getType() == UpdateEvent.UpdateType.CARDAPIO || e.getType() == UpdateEvent.UpdateType.GERAL) {
            // START shows the spinner only if no menus are loaded; FINISH appends the received
            // menus, hides the spinner, reselects today's page and reports whether anything
            // arrived.
            if (e.getProgress() == UpdateEvent.UpdateProgress.FINISH) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lCardapio.addAll(e.getObjects());
                        progressBar.setVisibility(View.GONE);
                        pagerAdapter.notifyDataSetChanged();
                        mostraHoje();
                        if (view != null) {
                            if (e.getObjects().size() == 0)
                                Snackbar.make(view, "Cardápios já atualizados", Snackbar.LENGTH_LONG).show();
                            else
                                Snackbar.make(view, "Cardápios atualizados", Snackbar.LENGTH_LONG).show();

                        }
                    }
                });
            } else if (e.getProgress() == UpdateEvent.UpdateProgress.ERROR
                    && e.getType() == UpdateEvent.UpdateType.CARDAPIO) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lCardapio.size() == 0) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                            alert.setTitle("Erro ao atualizar cardápios");
                            alert.setMessage("Verifique sua conexão com a internet");
                            alert.setIcon(R.drawable.ic_report_problem);
                            alert.show();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            if (e.getProgress() == UpdateEvent.UpdateProgress.START) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lCardapio.size() == 0)
                            progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        if (e.getType() == UpdateEvent.UpdateType.QUESTIONARIO) {
            if (e.getProgress() == UpdateEvent.UpdateProgress.FINISH) {
                // A finished questionnaire update reloads all questionnaires from the database and
                // recomputes the open intervals.
                questionarios.clear();
                questionarios = qDAO.loadAll();
                updateIntervalosDisponiveis();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens before the requests are posted so that their resulting events can
        // reach this fragment.
        BusSingleton.getInstance().register(this);
        UpdateRequestEvent e = new UpdateRequestEvent(UpdateEvent.UpdateType.CARDAPIO, getContext());
        BusSingleton.getInstance().post(e);
        BusSingleton.getInstance().post(new UpdateRequestEvent(UpdateEvent.UpdateType.QUESTIONARIO, getContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means update events are only received between onResume and onPause.
        BusSingleton.getInstance().unregister(this);
    }
}
