/*
 * Plain bean for one food of a menu: idCardapio ties it to its Cardapio, and AlimentoDao maps the
 * four fields to columns in constructor order. It is Serializable because Cardapio, which is
 * serialized, keeps a list of these.
 */
package br.edu.obtemex.ufgdmob.modelo;

import java.io.Serializable;

/**
 * One food of a Cardapio. tipo: 2 garnish, 3 main dish, 4 option, 5 salad, 6 dessert, 7 juice.
 */
public class Alimento implements Serializable {

    /**
     * Kept fixed; changing it makes serialized Cardapio copies holding foods fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    private long idCardapio;
    private int tipo;
    private String nome;

    public Alimento() {
    }

    public Alimento(long id, long idCardapio, int tipo, String nome) {
        this.id = id;
        this.idCardapio = idCardapio;
        this.tipo = tipo;
        this.nome = nome;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdCardapio() {
        return idCardapio;
    }

    public void setIdCardapio(long idCardapio) {
        this.idCardapio = idCardapio;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
