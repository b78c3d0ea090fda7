package br.edu.obtemex.ufgdmob.modelo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news item, built from the feed by fromJson and stored through NoticiaDao.
 */
public class Noticia {
    private long id;
    private String titulo;
    private String texto;
    private Date data;
    private String link;
    private String imagem;

    public Noticia() {
    }

    public Noticia(long id, String titulo, String texto, Date data, String link, String imagem) {
        this.id = id;
        this.titulo = titulo;
        this.texto = texto;
        this.data = data;
        this.link = link;
        this.imagem = imagem;
    }

    /**
     * Every key but "imagem" is required; a missing one throws JSONException. "id" is decimal
     * text, "data" uses the pattern "d/M/y" and "link" is a path under the news site.
     */
    public static Noticia fromJson(JSONObject jsonObject) throws JSONException, ParseException {
        // A formatter per call: feeds may be parsed on more than one thread.
        DateFormat dfDoJSON = new SimpleDateFormat("d/M/y", new Locale("pt", "BR"));

        Noticia noticia = new Noticia();
        noticia.setId(Long.parseLong(jsonObject.getString("id")));
        noticia.setTitulo(jsonObject.getString("titulo"));
        noticia.setTexto(jsonObject.getString("texto"));
        noticia.setData(dfDoJSON.parse(jsonObject.getString("data")));
        noticia.setLink(jsonObject.getString("link"));
        noticia.setImagem(jsonObject.optString("imagem", ""));
        return noticia;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The image address, or "" when the item has none; never null.
     */
    public String getImagem() {
        return imagem != null ? imagem : "";
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    /**
     * Two news items are equal when their ids match; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Noticia && ((Noticia) obj).getId() == this.getId();
    }
}
