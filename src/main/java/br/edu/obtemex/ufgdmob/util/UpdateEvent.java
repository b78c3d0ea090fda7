package br.edu.obtemex.ufgdmob.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of one download, posted by UpdateService on the bus. FINISH events carry the items
 * that were downloaded; the others carry an empty list.
 */
public class UpdateEvent<T> {

    public enum UpdateType {
        HOME, EDITAL, CARDAPIO, QUESTIONARIO, ONIBUS, GERAL
    }

    public enum UpdateProgress {
        START, FINISH, ERROR
    }

    private final UpdateProgress progress;
    private final UpdateType type;
    private final List<T> objects;

    public UpdateEvent(UpdateProgress progress, UpdateType type) {
        this(progress, type, new ArrayList<T>());
    }

    public UpdateEvent(UpdateProgress progress, UpdateType type, List<T> objects) {
        this.progress = progress;
        this.type = type;
        this.objects = objects != null ? objects : new ArrayList<T>();
    }

    public UpdateType getType() {
        return type;
    }

    public UpdateProgress getProgress() {
        return progress;
    }

    public List<T> getObjects() {
        return objects;
    }
}
