package br.edu.obtemex.ufgdmob.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text shown on the news and edital cards.
 */
public class Tempo {

    private Tempo() {
    }

    /**
     * Gives "dd/MM/yyyy", e.g. "07/03/2026". A new formatter per call, since SimpleDateFormat is
     * not thread-safe. A null date gives "".
     */
    public static String formatar(Date data) {
        if (data == null)
            return "";
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(data);
    }
}
