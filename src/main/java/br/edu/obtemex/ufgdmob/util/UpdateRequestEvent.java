package br.edu.obtemex.ufgdmob.util;

import android.content.Context;

import br.edu.obtemex.ufgdmob.modelo.Filtro;

/**
 * Asks UpdateService, over the bus, to download one type of data. The filter is null when none
 * was given, which UpdateService treats as a full download.
 */
public class UpdateRequestEvent {

    private final UpdateEvent.UpdateType type;
    private final Context context;
    private final Filtro filtro;

    public UpdateRequestEvent(UpdateEvent.UpdateType type, Context context) {
        this(type, context, null);
    }

    public UpdateRequestEvent(UpdateEvent.UpdateType type, Context context, Filtro filtro) {
        this.type = type;
        this.context = context;
        this.filtro = filtro;
    }

    public UpdateEvent.UpdateType getType() {
        return type;
    }

    public Context getContext() {
        return context;
    }

    public Filtro getFiltro() {
        return filtro;
    }
}
