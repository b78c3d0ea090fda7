package br.edu.obtemex.ufgdmob.modelo;

/**
 * Entity kept only for the schema: CardDao is registered in DaoMaster and DaoSession, and nothing
 * else reads or writes it.
 */
public class Card {
    private long id;
    private String titulo;

    public Card() {
    }

    public Card(long id, String titulo) {
        this.id = id;
        this.titulo = titulo;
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
}
