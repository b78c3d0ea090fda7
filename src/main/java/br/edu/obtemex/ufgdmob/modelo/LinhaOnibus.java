package br.edu.obtemex.ufgdmob.modelo;

import java.util.List;

/**
 * A bus line as read from the realtime database (bean with a no-arg constructor). listas holds,
 * per day type in the order of NOME_DIA, an outbound list followed by a return list.
 */
public class LinhaOnibus {

    public static final String[] NOME_DIA = {"Dias úteis", "Sábado", "Domingo", "Férias"};

    private List<ListaOnibus> listas;

    public LinhaOnibus() {
    }

    public List<ListaOnibus> getListas() {
        return listas;
    }

    public void setListas(List<ListaOnibus> listas) {
        this.listas = listas;
    }
}
