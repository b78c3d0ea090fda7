/*
 * Holds one bus departure as a time, a route and a color code, and converts the code into a color
 * resource for display. Only the codes 3 to 6 map to route colors; any other code falls back to
 * the accent color.
 */
package br.edu.obtemex.ufgdmob.modelo;

import br.edu.obtemex.ufgdmob.R;

import com.google.firebase.database.Exclude;

import java.io.Serializable;

public class HorarioOnibus implements Serializable {

    private static final long serialVersionUID = 2266907263564235271L;
    private String hora;
    private String trajeto;
    private int cor;
    /**
     * Route colors, indexed by cor minus 3.
     */
    private static int[] cores = {R.color.colorTrajeto1, R.color.colorTrajeto2, R.color.colorTrajeto3, R.color.colorTrajeto4};
    ListaOnibus listaOnibus;

    public HorarioOnibus(String hora, String trajeto, int cor) {
        this.hora = hora;
        this.trajeto = trajeto;
        this.cor = cor;
    }

    /**
     * Firebase needs a no-argument constructor to build instances from database snapshots.
     */
    public HorarioOnibus() {

    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getTrajeto() {
        return trajeto;
    }

    public void setTrajeto(String trajeto) {
        this.trajeto = trajeto;
    }

    public int getCor() {
        return cor;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    @Exclude
    public int getCorResource() {
        if (this.cor - 3 < cores.length && (this.cor - 3) >= 0)
            return cores[this.cor - 3];
        else return R.color.colorAccent;
    }



}
