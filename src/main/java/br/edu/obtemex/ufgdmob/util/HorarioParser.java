package br.edu.obtemex.ufgdmob.util;

import br.edu.obtemex.ufgdmob.modelo.HorarioOnibus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of the bus schedule download: {"hora":"06:30","trajeto":"normal","cor":0}.
 */
public class HorarioParser {

    private HorarioParser() {
    }

    /**
     * Every key is required: a missing one throws JSONException.
     */
    public static HorarioOnibus fromJSON(JSONObject obj) throws JSONException {
        return new HorarioOnibus(obj.getString("hora"), obj.getString("trajeto"), obj.getInt("cor"));
    }
}
