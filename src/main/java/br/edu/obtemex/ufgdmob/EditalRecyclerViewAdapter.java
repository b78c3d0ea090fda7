/*
 * Adapts the fragment's lEditais list to RecyclerView rows of two kinds. Summary rows use view
 * type 0. A detail row uses view type 1 and is a cloned Edital with isDetalhe set, inserted right
 * after its summary. Tapping a summary inserts its detail through ExpandeItem, collapsing any
 * recorded expansion first. Tapping the summary again, or the detail's collapse button, removes
 * the detail through RecolheItem. Because the list also changes from outside, bind and collapse
 * work out the detail row's place from the list contents instead of trusting stored positions.
 */
package br.edu.obtemex.ufgdmob;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.modelo.Edital;
import br.edu.obtemex.ufgdmob.util.Tempo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class EditalRecyclerViewAdapter extends RecyclerView.Adapter<EditalRecyclerViewAdapter.EditalViewHolder>
{
	/**
	 * This is the fragment's list object, not a copy, so changes made by either side show up in
	 * both.
	 */
	private final List<Edital> lEditais;
	private final OnFragmentInteractionListener iListener;
	DateFormat dateFormat;

	/**
	 * -1 means nothing is expanded; otherwise this is the index in lEditais where the detail row
	 * was inserted, which later changes to the list can make stale.
	 */
	int expandedItem = -1;

	boolean removeFlag = false;

	/**
	 * Summary holder of the expanded row. RecolheItem resets its divider and expander, so it has
	 * to be set before a collapse runs.
	 */
	EditalViewHolder expandedHolder;

	public EditalRecyclerViewAdapter(List<Edital> editais, OnFragmentInteractionListener listener) {
		lEditais = editais;
		iListener = listener;
		dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	}

	@Override
	public EditalRecyclerViewAdapter.EditalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType comes from getItemViewType, which only returns 0 or 1.
		int layoutId = 0;
		switch (viewType)
		{
			case 0: layoutId = R.layout.fragment_edital; break;
			case 1: layoutId = R.layout.fragment_edital_info; break;
		}

		View view = LayoutInflater.from( parent.getContext() ).inflate(layoutId, parent, false);
		return new EditalViewHolder(view, viewType);
	}

	@Override
	public void onBindViewHolder(final EditalViewHolder holder, final int position)
	{
		holder.mItem = lEditais.get(position);
		if (!holder.mItem.isDetalhe())
		{
			holder.txtTitulo.setText( lEditais.get(position).getTitulo() );
			holder.txtData.setText( Tempo.formatar( holder.mItem.getData()) );
			// A holder may come from another row: it looks expanded only when this row's detail is
			// right below it.
			holder.isExpanded = position + 1 < lEditais.size() && lEditais.get(position + 1).isDetalhe();
			holder.divider.setVisibility(holder.isExpanded ? View.GONE : View.VISIBLE);
			holder.imgExpander.setVisibility(holder.isExpanded ? View.INVISIBLE : View.VISIBLE);
			if (holder.isExpanded)
				expandedHolder = holder;
		}
		else
		{
			holder.txtDescricao.setText( lEditais.get(position).getDescricao() );
			if (lEditais.get(position).getDescricao().isEmpty())
				holder.txtDescricao.setText("Sem descrição");
			holder.txtCategoria.setText( lEditais.get(position).getCategoria() );

			holder.bttDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The arquivo string is parsed as a URI and handed to the listener's
					// openIntent as a view intent.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( holder.mItem.getArquivo() ));
					iListener.openIntent(browserIntent);
				}
			});

			holder.bttRecolhe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position was captured at bind time and only marks a row as expanded when none
					// is recorded; RecolheItem finds the detail row itself.
					RecolheItem(position);
				}
			});
		}

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Taps on detail rows, or made when no listener is set, do nothing here.
				if (null != iListener && !holder.mItem.isDetalhe())
				{
					if (holder.isExpanded)
					{
						RecolheItem();
					}
					else
					{
						if (expandedItem != -1)
							RecolheItem();
						// The index is looked up after the possible collapse, because removing a
						// detail row above this summary moves it up by one. Example: detail at 3
						// and a tap on the summary at 5. After the removal the summary sits at 4,
						// and the new detail goes to 5.
						int p = lEditais.indexOf(holder.mItem);

						Edital item = holder.mItem.Clone();
						// Only the copy is marked as detalhe, so getItemViewType still gives 0 for
						// the summary's own Edital.
						item.setDetalhe(true);
						ExpandeItem(p, item, holder);

					}
				}
			}
		});
	}


	@Override
	public void onViewRecycled(EditalViewHolder holder)
	{
		// Flags the case where the expanded summary's holder is recycled while its detail is still
		// recorded.
		if (holder == expandedHolder && expandedItem != -1)
		{
			removeFlag = true;
		}
	}

	public void ExpandeItem(int position, Edital item, EditalViewHolder holder)
	{
		// Example: a summary at 2 gets its detail at 3, and expandedItem becomes 3.
		lEditais.add(position + 1, item );
		notifyItemInserted(position + 1);

		holder.divider.setVisibility(View.GONE);
		holder.imgExpander.setVisibility(View.INVISIBLE);
		holder.isExpanded = true;

		expandedHolder = holder;

		expandedItem = position + 1;
	}

	public void RecolheItem(int position)
	{
		if (expandedItem < 0)
			expandedItem = position;
		RecolheItem();
	}

	/**
	 * Removes the detail row and restores the summary holder. Does nothing when nothing is
	 * expanded.
	 */
	public void RecolheItem()
	{
		if (expandedItem < 0)
			return;
		// The list may have changed since the expansion (a search clears it, a refresh adds
		// editais above), so the detail row is looked up again; it may be gone.
		expandedItem = -1;
		// The scan keeps the last detail row it finds. If a search or refresh removed the row,
		// expandedItem stays -1 and nothing is removed.
		for (int i = 0; i < lEditais.size(); i++)
			if (lEditais.get(i).isDetalhe())
				expandedItem = i;
		if (expandedItem >= 0)
		{
			lEditais.remove(expandedItem);
			notifyItemRemoved(expandedItem);
		}

		// expandedHolder is restored even when no detail row was found, so its summary always
		// looks collapsed afterwards.
		expandedHolder.divider.setVisibility(View.VISIBLE);
		expandedHolder.imgExpander.setVisibility(View.VISIBLE);
		expandedHolder.isExpanded = false;

		expandedItem = -1;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Detail rows map to view type 1, which onCreateViewHolder inflates with the info layout.
		if (lEditais.get(position).isDetalhe())
			return 1;
		return 0;
	}

	@Override
	public int getItemCount() {
		return lEditais.size();
	}


	public class EditalViewHolder extends RecyclerView.ViewHolder
	{
		// Card1
		public TextView txtTitulo;
		public TextView txtData;
		public ImageView imgExpander;
		public View divider;
		public boolean isExpanded;

		// Card2
		public TextView txtDescricao;
		public TextView txtCategoria;
		public ImageButton bttDownload;
		public ImageButton bttRecolhe;


		public Edital mItem;
		public final View view;

		public EditalViewHolder(View view, int type) {
			super(view);
			this.view = view;
			// Only the views of the matching layout are looked up, and the other kind's fields
			// stay null. For example, only type 1 holders have txtCategoria.
			switch (type)
			{
				case 0:
					txtTitulo = (TextView) view.findViewById(R.id.edt_txtTitulo);
					txtData = (TextView) view.findViewById(R.id.edt_txtData);
					imgExpander = (ImageView) view.findViewById(R.id.edt_imgExpand);
					divider =  view.findViewById(R.id.edt_divider);
					isExpanded = false;
					break;
				case 1:
					txtDescricao =  (TextView) view.findViewById(R.id.edt_txtDescricao);
					txtCategoria = (TextView) view.findViewById(R.id.edt_txtCategoria);
					bttDownload = (ImageButton) view.findViewById(R.id.edt_bttDownload);
					bttRecolhe = (ImageButton) view.findViewById(R.id.edt_bttRecolhe);
					break;

			}

		}

		@Override
		public String toString() {
			// Reads txtCategoria, which is set only for detail holders of type 1.
			return super.toString() + " '" + txtCategoria.getText() + "'";
		}
	}
}
