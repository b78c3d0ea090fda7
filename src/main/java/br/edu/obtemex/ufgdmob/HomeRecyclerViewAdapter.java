/*
 * Binds each news item to a card showing its title, text, formatted date and an optional image
 * loaded with Picasso. Tapping a card opens the item's page in a browser. The adapter reads the
 * list it was given without copying it, so whoever owns that list must call the notify methods
 * after changing it. Each card's link is stored on its holder when bound and joined to urlBase on
 * click.
 */
package br.edu.obtemex.ufgdmob;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.modelo.Noticia;
import br.edu.obtemex.ufgdmob.util.Tempo;

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.CardViewHolder>{

    /**
     * The caller's own list; the item count and the rows follow its current contents.
     */
    private List<Noticia> lCards;
    /**
     * Prefix for every card link; the stored link is appended to it unchanged.
     */
    static String urlBase = "https://www.obtemex.edu.br/noticias/";

    HomeRecyclerViewAdapter(List<Noticia> noticias)
    {
        lCards = noticias;
    }



    @Override
    public int getItemCount() {
        return lCards.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card, viewGroup, false);
        return new CardViewHolder(v);
    }



    @Override
    public void onBindViewHolder(CardViewHolder cardViewHolder, int i) {

        cardViewHolder.cardTitulo.setText(lCards.get(i).getTitulo());
        cardViewHolder.cardDescricao.setText(lCards.get(i).getTexto());
        String dataFormatada = Tempo.formatar(lCards.get(i).getData());
        cardViewHolder.cardData.setText(dataFormatada);
        // Kept on the holder so onClick uses the link of the item bound now, since holders are
        // reused for other positions.
        cardViewHolder.link_noticia = lCards.get(i).getLink();

        cardViewHolder.imagem = lCards.get(i).getImagem();

        // Image strings of five characters or fewer count as absent. For example, an empty string
        // hides the image view, while a full URL loads into it. Visibility is set in both branches
        // because a reused card keeps its previous state. getImagem must not return null here.
        if (cardViewHolder.imagem.length() > 5) {
            Picasso.get().load(cardViewHolder.imagem).into(cardViewHolder.cardImagem);
            cardViewHolder.cardImagem.setVisibility(View.VISIBLE);
        } else {
            cardViewHolder.cardImagem.setVisibility(View.GONE);
        }

    }

    /**
     * Decodes a bitmap from a URL off the main thread and puts it into the given ImageView. On any
     * failure it logs the error and sets a null bitmap.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(urldisplay).openStream());
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(CardViewHolder holder) {
        // Clearing the image keeps a reused card from showing the previous item's picture; a
        // running download task on the holder is also cancelled.
        holder.cardImagem.setImageDrawable(null);
        if(holder.downloadTask != null && holder.downloadTask.getStatus() == AsyncTask.Status.RUNNING){
            holder.downloadTask.cancel(true);
        }

    }

    /**
     * Looks up the card's views once and handles taps on the whole card.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CardView cardView;
        TextView cardTitulo;
        TextView cardDescricao;
        TextView cardData;
        ImageView cardImagem;
        ProgressBar cardImgProgress;
        /**
         * Empty until bound, so a tap before binding opens urlBase alone.
         */
        String link_noticia = "";
        String imagem = "";
        View cview;
        DownloadImageTask downloadTask;

        CardViewHolder(View cardView){
            super(cardView);
            this.cardView = (CardView) cardView.findViewById(R.id.card_view);
            this.cardTitulo = (TextView) cardView.findViewById(R.id.card_title);
            this.cardDescricao = (TextView) cardView.findViewById(R.id.card_descricao);
            this.cardData = (TextView) cardView.findViewById(R.id.card_data);
            this.cardImagem = (ImageView) cardView.findViewById(R.id.card_imagem);
            this.cardImgProgress = (ProgressBar) cardView.findViewById(R.id.card_progressBar);
            this.cview = cardView;
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(urlBase + link_noticia));

            try {
                // If no app can handle the link, the exception is caught and only printed.
                v.getContext().startActivity(it);
            } catch (Exception e) {
                System.out.println("Não consegue abrir link '" + urlBase + link_noticia + "'");
            }
        }
    }
}
