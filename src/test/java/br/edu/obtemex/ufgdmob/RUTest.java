package br.edu.obtemex.ufgdmob;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;

import br.edu.obtemex.ufgdmob.util.BusSingleton;
import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.UpdateEvent;
import br.edu.obtemex.ufgdmob.util.UpdateEvent.UpdateProgress;
import br.edu.obtemex.ufgdmob.util.UpdateEvent.UpdateType;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

public class RUTest extends AppTeste
{
    private Main2Activity a;

    private RUFragment abreRU()
    {
        a = inicia(Main2Activity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_ru);
        ociosa();
        RUFragment ru = (RUFragment) a.telaAtual;
        // The pages are added on the service's thread; the spinner goes once the main thread shows them.
        espera(() -> ru.pagerAdapter.getCount() == 7 && ru.progressBar.getVisibility() == View.GONE);
        return ru;
    }

    /** The texts of the dialog that a menu item opens. */
    private String dialogoDoMenu(int item)
    {
        shadowOf(a).clickMenuItem(item);
        Dialog d = ultimoDialogo();
        String textos = textos(d.getWindow().getDecorView());
        d.dismiss();
        return textos;
    }

    @Test
    public void cardapiosDaSemanaDialogosEMapa() throws Exception
    {
        RUFragment ru = abreRU();

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, -3);
        for (int i = 0; i < 7; i++, dia.add(Calendar.DAY_OF_MONTH, 1))
            assertEquals(formato.format(dia.getTime()), ru.pagerAdapter.getPageTitle(i));
        assertEquals(formato.format(Calendar.getInstance().getTime()),
                ru.pagerAdapter.getPageTitle(ru.mViewPager.getCurrentItem()));

        assertThat(dialogoDoMenu(R.id.cdp_menuHorario), containsString("Almoço: 10:20 - 13:30"));
        assertThat(dialogoDoMenu(R.id.cdp_menuPreco), containsString("Valor da refeição"));

        // The rules and the map leave the app only when some app takes the address, as on a phone.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName leitor = new ComponentName("leitor", "leitor.Visualizador");
        pm.addActivityIfNotPresent(leitor);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("http");
        filtro.addDataScheme("geo");
        pm.addIntentFilterForActivity(leitor, filtro);

        shadowOf(a).clickMenuItem(R.id.cdp_menuRegulamento);
        AlertDialog regulamento = (AlertDialog) ultimoDialogo();
        assertThat(textos(regulamento.getWindow().getDecorView()), containsString("Regulamento de utilização"));
        regulamento.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ociosa();
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertThat(pdf.getDataString(), endsWith(".pdf"));

        a.findViewById(R.id.ru_btGPS).performClick();
        Intent mapa = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals("geo:-22.19547,-54.93099?z=18", mapa.getDataString());
    }

    /**
     * The open/closed text at the minute before and the minute of each change of the hours
     * (Monday to Friday 10:20-13:30 and 18:00-21:00, Saturday 11:00-13:00, Sunday closed), worked
     * out again each time the screen starts.
     */
    @Test
    public void abertoOuFechadoNasBordasDoHorario()
    {
        RUFragment ru = abreRU();
        int seg = Calendar.MONDAY, sab = Calendar.SATURDAY;
        Object[][] casos = {
                {seg, 10, 19, "Fechado abre 10:20"}, {seg, 10, 20, "Aberto até 13:30"},
                {seg, 13, 29, "Aberto até 13:30"}, {seg, 13, 30, "Fechado abre 18:00"},
                {seg, 17, 59, "Fechado abre 18:00"}, {seg, 18, 0, "Aberto até 21:00"},
                {seg, 20, 59, "Aberto até 21:00"}, {seg, 21, 0, "Fechado "},
                {sab, 10, 59, "Fechado abre 11:00"}, {sab, 11, 0, "Aberto até 13:00"},
                {sab, 12, 59, "Aberto até 13:00"}, {sab, 13, 0, "Fechado "},
                {Calendar.SUNDAY, 12, 0, "Fechado "}};
        TimeZone fuso = TimeZone.getDefault();
        try
        {
            for (Object[] caso : casos)
            {
                controle.pause().stop();
                relogio((Integer) caso[0], (Integer) caso[1], (Integer) caso[2]);
                controle.restart().resume();
                ociosa();
                assertEquals(caso[0] + " " + caso[1] + ":" + caso[2], caso[3],
                        ru.txtAberto.getText() + " " + ru.txtHorario.getText());
            }
        } finally
        {
            TimeZone.setDefault(fuso);
        }
    }

    /**
     * The clock reads that weekday and time, by moving the default time zone (named "GMT", so that
     * java.time still takes it).
     */
    private static void relogio(int dia, int hora, int minuto)
    {
        Calendar alvo = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long agora = alvo.getTimeInMillis();
        alvo.set(Calendar.DAY_OF_WEEK, dia);
        alvo.set(Calendar.HOUR_OF_DAY, hora);
        alvo.set(Calendar.MINUTE, minuto);
        alvo.set(Calendar.SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (alvo.getTimeInMillis() - agora), "GMT"));
    }

    /** After a reload that moves the menus to other pages, each page shows its own menu. */
    @Test
    public void paginaMostraSeuCardapioDepoisDeRecarregar()
    {
        RUFragment ru = abreRU();
        controle.pause().stop();
        // The oldest menu is no longer stored, so every other one moves a page back.
        DAOSingleton.getDaoSession().getCardapioDao().deleteByKey(ru.lCardapio.get(0).getId());
        controle.restart().resume();
        ociosa();
        int atual = ru.mViewPager.getCurrentItem();
        CardapioFragment pagina = (CardapioFragment) ru.pagerAdapter.instantiateItem(ru.mViewPager, atual);
        assertEquals(ru.lCardapio.get(atual).getDiaSemana(), pagina.txtDia.getText().toString());
    }

    /**
     * The service posts the menus from a thread of its own, and may post the other events from one:
     * the pages and the views change only on the main thread. Here no menu is stored yet.
     */
    @Test
    public void eventosDeOutraThreadMudamATelaNaPrincipal() throws Exception
    {
        a = inicia(Main2Activity.class);
        // Registered before the screen, so it hears the menus first and holds the service's thread.
        CountDownLatch segue = new CountDownLatch(1);
        Thread[] fio = {null};
        Object ouvinte = new Object()
        {
            @Subscribe
            public void recebe(UpdateEvent<?> e) throws InterruptedException
            {
                if (e.getType() == UpdateType.CARDAPIO && e.getProgress() == UpdateProgress.FINISH && fio[0] == null)
                {
                    fio[0] = Thread.currentThread();
                    segue.await();
                }
            }
        };
        BusSingleton.getInstance().register(ouvinte);
        try
        {
            ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_ru);
            ociosa();
            RUFragment ru = (RUFragment) a.telaAtual;
            FutureTask<Void> erro = new FutureTask<>(() -> BusSingleton.getInstance().post(
                    new UpdateEvent<>(UpdateProgress.ERROR, UpdateType.CARDAPIO)), null);
            new Thread(erro).start();
            erro.get();
            assertThat(textos(ultimoDialogo().getWindow().getDecorView()), containsString("Erro ao atualizar cardápios"));

            espera(() -> fio[0] != null);
            segue.countDown();
            fio[0].join();
            assertEquals(0, ru.pagerAdapter.getCount());
            espera(() -> ru.pagerAdapter.getCount() == 7);
        } finally
        {
            segue.countDown();
            BusSingleton.getInstance().unregister(ouvinte);
        }
    }
}
