/*
 * Plain holder for one question row: the DAO fills it through the four-argument constructor and
 * the setters, and Questionario builds it from JSON.
 */
package br.edu.obtemex.ufgdmob.modelo;

/**
 * One question of a Questionario. tipo: 1 star rating, 2 free text.
 */
public class Questao {
    private long id;
    private String descricao;
    private int tipo;
    /**
     * Set from the parent questionnaire's id when built from JSON; a questionnaire's question list
     * is made of the rows whose value equals its id.
     */
    private long idQuestionario;

    public Questao() {
    }

    public Questao(long id, String descricao, int tipo, long idQuestionario) {
        this.id = id;
        this.descricao = descricao;
        this.tipo = tipo;
        this.idQuestionario = idQuestionario;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public long getIdQuestionario() {
        return idQuestionario;
    }

    public void setIdQuestionario(long idQuestionario) {
        this.idQuestionario = idQuestionario;
    }
}
