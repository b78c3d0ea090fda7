package br.edu.obtemex.ufgdmob;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class OnibusTest extends AppTeste
{
    private Main2Activity a;
    private OnibusFragment onibus;

    /**
     * Opens Ônibus; a time of day given (hora >= 0) is set on the screen's clock before the
     * timetable arrives. A second call closes the app first and starts it again.
     */
    private void abreOnibus(int hora, int minuto)
    {
        if (controle != null)
        {
            encerra();
            prepara();
        }
        a = inicia(Main2Activity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_onibus);
        a.getSupportFragmentManager().executePendingTransactions();
        onibus = (OnibusFragment) a.telaAtual;
        if (hora >= 0)
        {
            onibus.calendario.set(Calendar.HOUR_OF_DAY, hora);
            onibus.calendario.set(Calendar.MINUTE, minuto);
        }
        espera(() -> onibus.pagerAdapter.getCount() == 4);
    }

    /** The times of list n of the first line in the database's data, as stored. */
    private static List<String> horas(int n) throws Exception
    {
        String texto = new String(Files.readAllBytes(Paths.get(System.getProperty("firebase.database"))),
                StandardCharsets.UTF_8);
        JSONObject linhas = new JSONObject(texto).getJSONObject("horarios");
        JSONArray lista = linhas.getJSONObject(linhas.keys().next()).getJSONArray("listas")
                .getJSONObject(n).getJSONArray("horarios");
        List<String> horas = new ArrayList<>();
        for (int i = 0; i < lista.length(); i++)
            horas.add(lista.getJSONObject(i).getString("hora"));
        return horas;
    }

    /** The rows of the current page's list (1 outbound, 2 return) shown highlighted. */
    private List<String> destacados(int lista)
    {
        ListView lst = onibus.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.onb_pager + ":" + onibus.onbPager.getCurrentItem())
                .getView().findViewById(lista == 1 ? R.id.onb_lst1 : R.id.onb_lst2);
        espera(() -> lst.getChildCount() == lst.getCount());
        int destaque = ContextCompat.getColor(app, R.color.colorAccent);
        List<String> horas = new ArrayList<>();
        for (int i = 0; i < lst.getChildCount(); i++)
        {
            TextView hora = lst.getChildAt(i).findViewById(R.id.txtHora);
            if (((ColorDrawable) hora.getBackground()).getColor() == destaque)
                horas.add(hora.getText().toString());
        }
        return horas;
    }

    /**
     * The day pages, today's selected, and the next outbound and return times worked out from
     * the data and the screen's clock (a time equal to the current minute has passed).
     */
    @Test
    public void paginasDoDiaEProximasPartidas() throws Exception
    {
        abreOnibus(-1, 0);
        String[] nomes = {"Dias úteis", "Sábado", "Domingo", "Férias"};
        for (int i = 0; i < 4; i++)
            assertEquals(nomes[i], onibus.pagerAdapter.getPageTitle(i));
        confereProximas(onibus.calendario);
    }

    /**
     * The screen's clock set 12 h away, then the screen left and opened again: the next times
     * follow the time it is opened again.
     */
    @Test
    public void voltaMaisTardeRecalculaProximas() throws Exception
    {
        abreOnibus((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24, 0);
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.nav_ouvidoria);
        a.getSupportFragmentManager().executePendingTransactions();
        nav.setSelectedItemId(R.id.nav_onibus);
        ociosa();
        confereProximas(Calendar.getInstance());
    }

    /** Today's page and the next outbound and return times, shown and highlighted, at the time given. */
    private void confereProximas(Calendar relogio) throws Exception
    {
        int dia = relogio.get(Calendar.DAY_OF_WEEK);
        int pagina = dia == Calendar.SATURDAY ? 1 : dia == Calendar.SUNDAY ? 2 : 0;
        assertEquals(pagina, onibus.onbPager.getCurrentItem());

        String agora = String.format("%02d:%02d", relogio.get(Calendar.HOUR_OF_DAY),
                relogio.get(Calendar.MINUTE));
        for (int lista = 1; lista <= 2; lista++)
        {
            List<String> horas = horas(2 * pagina + lista - 1);
            String proxima = null;
            for (String hora : horas)
                if (proxima == null && hora.compareTo(agora) > 0)
                    proxima = hora;
            TextView mostrada = a.findViewById(lista == 1 ? R.id.onb_txtProx1 : R.id.onb_txtProx2);
            assertEquals(proxima == null ? horas.get(0) : proxima, mostrada.getText().toString());
            assertEquals(proxima == null ? Collections.emptyList() : Collections.singletonList(proxima),
                    destacados(lista));
        }
    }

    /** Leaving the app on Ônibus before the timetable arrives: the screen closed takes none of it. */
    @Test
    public void telaFechadaNaoRecebeHorarios()
    {
        a = inicia(Main2Activity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_onibus);
        a.getSupportFragmentManager().executePendingTransactions();
        onibus = (OnibusFragment) a.telaAtual;
        controle.pause().stop().destroy();
        controle = null;
        ociosa();
        assertEquals(0, onibus.lLinhas.size());
    }

    /**
     * The edges of the day: before the first time, the first is shown and highlighted; after
     * the last, the first is shown and none highlighted.
     */
    @Test
    public void antesDaPrimeiraEDepoisDaUltimaPartida() throws Exception
    {
        int[][] momentos = {{0, 0}, {23, 59}};
        for (int[] momento : momentos)
        {
            abreOnibus(momento[0], momento[1]);
            int pagina = onibus.onbPager.getCurrentItem();
            List<String> ida = horas(2 * pagina), volta = horas(2 * pagina + 1);
            assertEquals(ida.get(0), ((TextView) a.findViewById(R.id.onb_txtProx1)).getText().toString());
            assertEquals(volta.get(0), ((TextView) a.findViewById(R.id.onb_txtProx2)).getText().toString());
            boolean cedo = momento[0] == 0;
            assertEquals(cedo ? ida.subList(0, 1) : Collections.emptyList(), destacados(1));
            assertEquals(cedo ? volta.subList(0, 1) : Collections.emptyList(), destacados(2));
        }
    }
}
