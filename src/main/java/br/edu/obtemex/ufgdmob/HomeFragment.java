/*
 * Shows the news list and keeps it in step with update events on the shared bus. The list is first
 * loaded from the local database, newest id first. Pull-to-refresh, searches, the filter dialog
 * and scrolling to the bottom all post update requests. Results come back through onUpdateEvent,
 * which merges them into the static list that the adapter reads directly. The fragment listens to
 * the bus only between onResume and onPause, and each resume posts a fresh request. onCreate must
 * run before onCreateView, because it sets the DAO that view creation queries.
 */
package br.edu.obtemex.ufgdmob;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.edu.obtemex.ufgdmob.dialog.FiltroDialog;
import br.edu.obtemex.ufgdmob.modelo.DaoSession;
import br.edu.obtemex.ufgdmob.modelo.Filtro;
import br.edu.obtemex.ufgdmob.modelo.Noticia;
import br.edu.obtemex.ufgdmob.modelo.NoticiaDao;
import br.edu.obtemex.ufgdmob.util.BusSingleton;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.UpdateEvent;
import br.edu.obtemex.ufgdmob.util.UpdateRequestEvent;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends MobFragment implements FiltroDialog.FiltroListener{

    private static final String TAG = "HomeFragment";

    RecyclerView recyclerView;
    HomeRecyclerViewAdapter recyclerAdapter;

    /**
     * Static, so one list serves every instance of the fragment; the adapter keeps this same
     * object, so edits made here show up after notifyDataSetChanged.
     */
    private static List<Noticia> lNoticias = new ArrayList<Noticia>();

    public static Context context;
    View view;
    SwipeRefreshLayout swipeRefresh;
    FiltroDialog dialog;

    static NoticiaDao nDAO;

    /**
     * Decides whether the next FINISH event may show a Snackbar; it is read and reset there.
     */
    private boolean showResultSnackbar = false;
    /**
     * The current search: onSearch changes only its title, while onBusca swaps the whole filter;
     * its title and start date carry over into the requests made on scroll.
     */
    private Filtro filtroAtual = new Filtro();
    private boolean inicializado = false;

    /**
     * Sets the title, navigation item and options menu through MobFragment, and turns on
     * temPesquisa so the search entry applies to this screen.
     */
    public HomeFragment() {
        setTituloID(R.string.titulo_home);
        setMenuID(R.id.nav_noticias);
        setOptMenuID(R.menu.options_menu);
        temPesquisa = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaoSession daoSession = DAOSingleton.getDaoSession();
        // The DAO session is created on first use, with this fragment's context, when the
        // singleton has none yet.
        if (daoSession == null) {
            DAOSingleton.initializeInstance(getContext());
            daoSession = DAOSingleton.getDaoSession();
        }
        // nDAO is static, so the instance created last sets it for all of them.
        nDAO = daoSession.getNoticiaDao();
        // The application's, so this static outlives no activity.
        this.context = getContext().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.hom_swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary);

            System.out.println("OnCreateView");

            // The adapter gets the list object itself, so later clear/addAll calls need no new
            // adapter.
            recyclerAdapter = new HomeRecyclerViewAdapter(lNoticias);

            // Recuperar do bd
            List<Noticia> lnot = nDAO.queryBuilder().orderDesc(NoticiaDao.Properties.Id).list();
            // Cleared and refilled rather than reassigned, because the adapter holds this exact
            // object.
            lNoticias.clear();
            lNoticias.addAll(lnot);

            recyclerView = (RecyclerView) view.findViewById(R.id.hom_recyclerView);
            LinearLayoutManager llmgr = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(llmgr);

            recyclerView.setAdapter(recyclerAdapter);

            // A final local captured by both listeners below; it shadows the static field of the
            // same name.
            final Context context = recyclerView.getContext();

            // se estiver vazio, cria animação de carregando
            if (lNoticias.size() == 0) {
                // With nothing stored, the spinner shows until the FINISH or ERROR event of the
                // request posted in onResume.
                swipeRefresh.setRefreshing(true);
            }


            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only user-started refreshes and searches set this, so only they get a
                    // Snackbar on FINISH, which clears it.
                    showResultSnackbar = true;
                    BusSingleton.getInstance().post(new UpdateRequestEvent(UpdateEvent.UpdateType.HOME, context));
                }
            });


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Runs on each scroll callback in which the last row is completely visible.
                    if (isLastItemDisplaying(recyclerView)) {
                        // Asks for older news with the current title and start date, and with the
                        // end date taken from the last listed item. isLastItemDisplaying returned
                        // true only with a non-empty adapter, so the index size - 1 is valid.
                        Filtro filtro = new Filtro();

                        filtro.setTitulo(filtroAtual.getTitulo());
                        filtro.setDataDe(filtroAtual.getDataDe());
                        filtro.setDataAte(lNoticias.get(lNoticias.size() - 1).getData());
                        UpdateRequestEvent event = new UpdateRequestEvent(UpdateEvent.UpdateType.HOME, context, filtro);
                        BusSingleton.getInstance().post(event);
                    }
                }
            });

        return view;
    }

    @Override
    public void onSearch(String filtro) {

        // Only the title changes here; dates set earlier through onBusca stay in filtroAtual.
        filtroAtual.setTitulo(filtro);

        if(filtroAtual.isEmpty()){
            // An empty filter reloads straight from the database and posts no network request.
            List<Noticia> lnot = nDAO.queryBuilder().orderDesc(NoticiaDao.Properties.Id).list();
            lNoticias.clear();
            System.out.println("Voltando " + lNoticias.size() + " -> " + lnot.size());
            lNoticias.addAll(lnot);
        } else {
            // Emptying the list first means it fills only from this request's results when FINISH
            // arrives.
            lNoticias.clear();
            BusSingleton.getInstance().post(new UpdateRequestEvent(UpdateEvent.UpdateType.HOME, recyclerView.getContext(), filtroAtual));
            swipeRefresh.setRefreshing(true);
            showResultSnackbar = true;
        }

        // Both branches changed the list, so the adapter is told once here.
        recyclerAdapter.notifyDataSetChanged();
        System.out.println("Pesquisando...");
    }

    /**
     * The dialog's filter replaces the current one, dates included, and is applied like a search.
     */
    @Override
    public void onBusca(Filtro filtro) {
        filtroAtual = filtro;
        onSearch(filtro.getTitulo());
    }

    /**
     * True only when the adapter has items and the last completely visible position is the final
     * index. For example, with 10 items, position 9 must be fully visible. It casts the layout
     * manager, so it relies on the LinearLayoutManager set in onCreateView.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    @Override
    public boolean onMenuSelected(MenuItem item) {
        int id = item.getItemId();
        if(mListener == null)
            System.out.println("mListener null");
        if(id == R.id.hom_menuFiltro) {

            dialog = new FiltroDialog(getActivity(), filtroAtual, this);
            dialog.show();

        }

        return true;
    }

    @Subscribe
    public void onUpdateEvent(UpdateEvent event){
        Log.d(TAG, "onUpdateEvent no home");
        Log.d(TAG, event.getType().toString() + " | " + event.getProgress().toString());
        if(event.getType() == UpdateEvent.UpdateType.HOME || event.getType() == UpdateEvent.UpdateType.GERAL){

            if(event.getProgress() == UpdateEvent.UpdateProgress.FINISH){
                Log.d(TAG, event.getObjects().size() + " notícias");
                List<Noticia> noticias = event.getObjects();

                // Results are added, never replaced, and items already listed are skipped (a
                // request for older ones includes the oldest day shown). Each new one goes above
                // the first older one, so the list stays newest id first. Callers that want fresh
                // results clear the list before posting the request.
                for (Noticia noticia : noticias)
                    if (!lNoticias.contains(noticia)) {
                        // Example: with ids 9, 7, 4 listed and new id 5, i stops at 2 because 4 is
                        // not greater than 5, giving 9, 7, 5, 4.
                        int i = 0;
                        while (i < lNoticias.size() && lNoticias.get(i).getId() > noticia.getId()) i++;
                        lNoticias.add(i, noticia);
                    }
                swipeRefresh.setRefreshing(false);
                recyclerAdapter.notifyDataSetChanged();

                // A Snackbar needs a view, and the view is absent outside the
                // onCreateView/onDestroyView window.
                // A search or filter that lists nothing says so; one that lists items says nothing.
                if(view != null && showResultSnackbar){
                    // The no-filter checks count received items, not newly added ones, so a batch
                    // that was already fully listed still reads as updated. With a filter, the
                    // list was cleared before the request, so an empty list means nothing matched.
                    if(filtroAtual.isEmpty() && event.getObjects().size() == 0){
                        Snackbar.make(view, "Notícias já atualizadas", Snackbar.LENGTH_LONG).show();
                    }
                    else if(filtroAtual.isEmpty()) {
                        Snackbar.make(view, "Notícias atualizadas", Snackbar.LENGTH_LONG).show();
                    } else if(lNoticias.isEmpty()) {
                        Snackbar.make(view, "Nenhum resultado", Snackbar.LENGTH_LONG).show();
                    }
                }
                // Reset on every FINISH, whether or not a Snackbar was shown, so the next message
                // needs a new user request.
                showResultSnackbar = false;
            }

            if(event.getProgress() == UpdateEvent.UpdateProgress.ERROR){
                // The dialog appears only when there is nothing to show; if items are listed, the
                // failure only stops the spinner.
                if(lNoticias.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("Erro ao atualizar notícias");
                    builder.setMessage("Verifique sua conexão com a internet");
                    builder.setIcon(R.drawable.ic_report_problem);
                    builder.show();
                }
                swipeRefresh.setRefreshing(false);
            }

            if(event.getProgress() == UpdateEvent.UpdateProgress.START){
                if(lNoticias.size() == 0)
                    swipeRefresh.setRefreshing(true);
            }

        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Stops the refresh animation when the view goes away.
        swipeRefresh.setRefreshing(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering before posting lets the events that this request triggers reach
        // onUpdateEvent.
        BusSingleton.getInstance().register(this);
        BusSingleton.getInstance().post(new UpdateRequestEvent(UpdateEvent.UpdateType.HOME, getContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events that arrive while paused are not delivered here; the next onResume posts a new
        // request.
        BusSingleton.getInstance().unregister(this);

    }
}
