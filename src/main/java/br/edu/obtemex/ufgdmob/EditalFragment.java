/*
 * Lists editais in a RecyclerView, first from the local database through EditalDao with the newest
 * id first. It then asks for updates by posting UpdateRequestEvent on the shared Otto bus. Answers
 * come back as UpdateEvent to onUpdateEvent, which merges them into the same lEditais list the
 * adapter holds, so each change is a mutation of that list followed by a notify call. Scrolling to
 * the end, swipe-to-refresh and the filter dialog or search box each post further requests. Events
 * arrive only between onResume and onPause, while the fragment is registered.
 */
package br.edu.obtemex.ufgdmob;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.edu.obtemex.ufgdmob.dialog.FiltroDialog;
import br.edu.obtemex.ufgdmob.modelo.DaoSession;
import br.edu.obtemex.ufgdmob.modelo.Edital;
import br.edu.obtemex.ufgdmob.modelo.EditalDao;
import br.edu.obtemex.ufgdmob.modelo.Filtro;
import br.edu.obtemex.ufgdmob.util.BusSingleton;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.UpdateEvent;
import br.edu.obtemex.ufgdmob.util.UpdateRequestEvent;

import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EditalFragment extends MobFragment implements FiltroDialog.FiltroListener
{
	private static final String TAG = "EditalFragment";

	ProgressBar progressBar;
	SwipeRefreshLayout swipeRefresh;
	View view;
	RecyclerView recyclerView;
	EditalRecyclerViewAdapter recyclerAdapter;

	private List<Edital> lEditais;
	private EditalDao eDAO;
	DateFormat urlDateFormat;
	/**
	 * True when the next FINISH should report its outcome in a snackbar. It is set by a refresh, a
	 * search or an empty first load, and cleared after each FINISH.
	 */
	private boolean showResultSnackbar = false;

	/**
	 * This same object is handed to FiltroDialog and edited in place by onSearch, so it always
	 * holds the last titulo and dates searched.
	 */
	private Filtro filtroAtual = new Filtro();

	public EditalFragment()
	{
		setTituloID(R.string.titulo_editais);
		setMenuID(R.id.nav_editais);
		setOptMenuID(R.menu.options_menu);
		temPesquisa = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The DAO session is created on first use. If nothing has initialized it yet, this
		// fragment does so with its own context before taking EditalDao.
		DaoSession session = DAOSingleton.getDaoSession();
		if (session == null)
		{
			DAOSingleton.initializeInstance(getContext());
			session = DAOSingleton.getDaoSession();
		}
		eDAO = session.getEditalDao();
		urlDateFormat = new SimpleDateFormat("dd'%2F'MM'%2F'yyyy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final Context context;

		view = inflater.inflate(R.layout.fragment_edital_list, container, false);

		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.edt_swipeRefresh);
		progressBar = (ProgressBar) view.findViewById(R.id.edt_progressBar);

		context = recyclerView.getContext();
		recyclerView.setLayoutManager(new LinearLayoutManager(context));

		lEditais = new ArrayList<>();
		lEditais = eDAO.queryBuilder().orderDesc(EditalDao.Properties.Id).list();

		// With nothing stored locally, the result of the first update is reported. With stored
		// editais, the initial update stays silent.
		showResultSnackbar = (lEditais.size() == 0);

		// The adapter keeps this exact list object. From here on, code must change lEditais in
		// place with clear, add or addAll rather than reassign it, or the adapter would keep
		// showing the old list.
		recyclerAdapter = new EditalRecyclerViewAdapter(lEditais, mListener);
		recyclerView.setAdapter(recyclerAdapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// onScrolled runs for each scroll step while the last row is fully visible, so the
				// same request can be posted several times. Repeated editais in the answers are
				// dropped by onUpdateEvent.
				if (isLastItemDisplaying(recyclerView))
				{
					Filtro novoFiltro = new Filtro();
					novoFiltro.setTitulo(filtroAtual.getTitulo());
					novoFiltro.setDataDe(filtroAtual.getDataDe());

					novoFiltro.setDataAte( lEditais.get(lEditais.size() - 1).getData() );
					UpdateRequestEvent request = new UpdateRequestEvent(UpdateEvent.UpdateType.EDITAL, context, novoFiltro);
					BusSingleton.getInstance().post(request);
				}
			}
		});

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh always reports its result. It carries no Filtro, unlike the
				// scroll and search requests.
				showResultSnackbar = true;
				UpdateRequestEvent request = new UpdateRequestEvent(UpdateEvent.UpdateType.EDITAL, context );
				BusSingleton.getInstance().post(request);
			}
		});

		swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

		// Each time the view is created it asks for a fresh update. The spinner shows only if the
		// list is empty, as handled in the START branch.
		UpdateRequestEvent request = new UpdateRequestEvent(UpdateEvent.UpdateType.EDITAL, context);
		BusSingleton.getInstance().post(request);

		return view;
	}

	@Override
	public boolean onMenuSelected(MenuItem item)
	{

		// Only the filter item is handled here; the return value only reflects whether mListener is set.
		switch (item.getItemId())
		{
			case R.id.hom_menuFiltro:
				new FiltroDialog(getActivity(), filtroAtual, this).show();
				break;
		}

		if (mListener != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Reacts to EDITAL and GERAL events. FINISH adds the received objects to the current list
	 * instead of replacing it, keeping it newest id first.
	 */
	@Subscribe
	public void onUpdateEvent(UpdateEvent event)
	{
		if (event.getType() == UpdateEvent.UpdateType.EDITAL || event.getType() == UpdateEvent.UpdateType.GERAL)
		{

			if (event.getProgress() == UpdateEvent.UpdateProgress.FINISH)
			{
				// Editais already listed are skipped: a request for older ones includes the oldest
				// day shown. Each new one goes above the first older one, so newer editais from a
				// refresh land on top and older ones at the end.
				for (Object edital : event.getObjects())
					if (!lEditais.contains(edital))
					{
						int i = 0;
						while (i < lEditais.size() && lEditais.get(i).getId() > ((Edital) edital).getId()) i++;
						lEditais.add(i, (Edital) edital);
					}
				swipeRefresh.setRefreshing(false);
				recyclerAdapter.notifyDataSetChanged();
				if (view != null && showResultSnackbar)
				{
					// Without a filter, zero received objects means nothing was new and any other
					// count means an update. With a filter, only an empty list is reported.
					if (filtroAtual.isEmpty() && event.getObjects().size() == 0)
						Snackbar.make(view, "Editais já atualizados", Snackbar.LENGTH_LONG).show();
					else if (filtroAtual.isEmpty())
						Snackbar.make(view, "Editais atualizados", Snackbar.LENGTH_LONG).show();
					else if (lEditais.isEmpty())
						Snackbar.make(view, "Nenhum resultado", Snackbar.LENGTH_LONG).show();
				}
				// Only the answer that the refresh or search asked for reports itself.
				showResultSnackbar = false;
			}
			if (event.getProgress() == UpdateEvent.UpdateProgress.ERROR)
			{
				// The error dialog appears only when there is nothing to show. When editais are
				// already on screen, the failure only stops the spinner.
				if (lEditais.size() == 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle("Erro ao atualizar editais");
					builder.setMessage("Verifique sua conexão com a internet");
					builder.setIcon(R.drawable.ic_report_problem);
					builder.show();
				}
				swipeRefresh.setRefreshing(false);
			}
			if (event.getProgress() == UpdateEvent.UpdateProgress.START)
			{
				// The spinner is turned on only for an empty list, so background updates over
				// existing content stay unobtrusive.
				if (lEditais.size() == 0)
					swipeRefresh.setRefreshing(true);
			}
		}
	}

	private boolean isLastItemDisplaying(RecyclerView recyclerView) {
		// Returns true only when the adapter has items and the last position is completely
		// visible, so a partly visible last row does not load more. It needs the
		// LinearLayoutManager set in onCreateView.
		if (recyclerView.getAdapter().getItemCount() != 0) {

			int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

			if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
				return true;
		}
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps bus events from reaching a paused
		// fragment and its views.
		BusSingleton.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusSingleton.getInstance().unregister(this);
	}

	@Override
	public void onBusca(Filtro filtro)
	{
		// The dialog's Filtro replaces the current one, and onSearch then applies it. Passing its
		// own titulo leaves that field unchanged.
		filtroAtual = filtro;
		onSearch(filtro.getTitulo());
	}

	@Override
	public void onSearch(String text)
	{
		filtroAtual.setTitulo(text);
		// An empty filter restores the full list from the local database at once. A non-empty one
		// empties the list and waits for the EDITAL answer, with the spinner on and a result
		// snackbar pending.
		if (filtroAtual.isEmpty())
		{
			List<Edital> editais = eDAO.queryBuilder().orderDesc(EditalDao.Properties.Id).list();
			lEditais.clear();
			System.out.println("Voltando "+lEditais.size()+" -> "+editais.size());
			lEditais.addAll(editais);
		}
		else
		{
			lEditais.clear();
			BusSingleton.getInstance().post(new UpdateRequestEvent(UpdateEvent.UpdateType.EDITAL, recyclerView.getContext(), filtroAtual));
			swipeRefresh.setRefreshing(true);
			showResultSnackbar = true;
		}
		recyclerAdapter.notifyDataSetChanged();
		System.out.println("Pesquisando...");
	}
}
