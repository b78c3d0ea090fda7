package br.edu.obtemex.ufgdmob.modelo;

import java.util.Date;

/**
 * Search filter for news and editais: a title text and an optional date range. Unset fields are
 * null.
 */
public class Filtro {
    private String titulo;
    private Date dataDe;
    private Date dataAte;

    public Filtro() {
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public Date getDataDe() {
        return dataDe;
    }

    public void setDataDe(Date dataDe) {
        this.dataDe = dataDe;
    }

    public Date getDataAte() {
        return dataAte;
    }

    public void setDataAte(Date dataAte) {
        this.dataAte = dataAte;
    }

    /**
     * True when there is no title (null or "") and neither date is set.
     */
    public boolean isEmpty() {
        return (titulo == null || titulo.isEmpty()) && dataDe == null && dataAte == null;
    }
}
