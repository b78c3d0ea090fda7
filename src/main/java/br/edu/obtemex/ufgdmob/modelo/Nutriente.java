package br.edu.obtemex.ufgdmob.modelo;

/**
 * Entity kept only for the schema: NutrienteDao is registered in DaoMaster and DaoSession, and
 * nothing else reads or writes it.
 */
public class Nutriente {
    private long id;
    private String nome;

    public Nutriente() {
    }

    public Nutriente(long id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
