package br.edu.obtemex.ufgdmob.modelo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time of day window (for example a meal) in which a Questionario can be answered. inicio and
 * fim are "HH:mm" texts, both inclusive.
 */
public class Intervalo {
    private long id;
    private String nome;
    private String inicio;
    private String fim;
    private long idQuestionario;

    public Intervalo() {
    }

    public Intervalo(long id, String nome, String inicio, String fim, long idQuestionario) {
        this.id = id;
        this.nome = nome;
        this.inicio = inicio;
        this.fim = fim;
        this.idQuestionario = idQuestionario;
    }

    /**
     * True while the current time of day, as "HH:mm", lies within [inicio, fim]. Two-digit
     * "HH:mm" texts order as text the same way as in time, so they are compared as strings. An
     * interval whose fim comes before inicio is taken to cross midnight.
     */
    public boolean ehAgora() {
        if (inicio == null || fim == null)
            return false;
        String agora = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        if (inicio.compareTo(fim) <= 0)
            return agora.compareTo(inicio) >= 0 && agora.compareTo(fim) <= 0;
        return agora.compareTo(inicio) >= 0 || agora.compareTo(fim) <= 0;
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

    public String getInicio() {
        return inicio;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public String getFim() {
        return fim;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public long getIdQuestionario() {
        return idQuestionario;
    }

    public void setIdQuestionario(long idQuestionario) {
        this.idQuestionario = idQuestionario;
    }
}
