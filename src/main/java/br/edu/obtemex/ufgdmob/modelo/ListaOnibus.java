package br.edu.obtemex.ufgdmob.modelo;

import java.io.Serializable;
import java.util.List;

/**
 * The departure times of one direction on one day type, read from the realtime database.
 * Serializable because it travels in HorarioListFragment's arguments.
 */
public class ListaOnibus implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<HorarioOnibus> horarios;
    /** Index of the next departure in horarios; -1 until one is marked. */
    private int proximo = -1;

    public ListaOnibus() {
    }

    public List<HorarioOnibus> getHorarios() {
        return horarios;
    }

    public void setHorarios(List<HorarioOnibus> horarios) {
        this.horarios = horarios;
    }

    public int getProximo() {
        return proximo;
    }

    public void setProximo(int proximo) {
        this.proximo = proximo;
    }
}
