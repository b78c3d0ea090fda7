package br.edu.obtemex.ufgdmob;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import campus.ServidorCampus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app in its host (Robolectric) as a phone would. The stand-ins of
 * stubs/ serve, the activity named by the "tela" property (Main2Activity by default, or
 * MainActivity) is launched, the host's part is done (Picasso's provider at app start, UpdateService
 * created and started from the intent that the activity sent), the main looper runs until the first
 * screen lists its downloaded news, and the title, the items and a screenshot under target/ come out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio
{
    @Test
    public void inicia() throws Exception
    {
        ServidorCampus.iniciar();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");

        String tela = System.getProperty("tela", "Main2Activity");
        Intent intent = tela.equals("Main2Activity")
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(getClass().getPackage().getName() + "." + tela));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(classe, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent servico = shadowOf(app).getNextStartedService();
        if (servico != null)
            Robolectric.buildService(UpdateService.class, servico).create().startCommand(0, 1);

        RecyclerView lista = activity.findViewById(R.id.hom_recyclerView);
        long fim = System.currentTimeMillis() + 30000;
        while (lista.getChildCount() == 0 && System.currentTimeMillis() < fim)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Lets Picasso deliver the images of the cards shown.
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        View titulo = activity.getSupportActionBar().getCustomView();
        System.out.println("Título: " + (titulo instanceof TextView ? ((TextView) titulo).getText() : activity.getTitle()));
        for (int i = 0; i < lista.getChildCount(); i++)
            System.out.println("- " + ((TextView) lista.getChildAt(i).findViewById(R.id.card_title)).getText());

        File saida = new File(System.getProperty("saida", "target"));
        salvaTela(activity, new File(saida, "tela-" + tela + ".png"));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer != null)
        {
            drawer.openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            salvaTela(activity, new File(saida, "tela-" + tela + "-menu.png"));
        }
        ServidorCampus.parar();
    }

    private static void salvaTela(Activity activity, File arquivo) throws Exception
    {
        View raiz = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(arquivo))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela salva em " + arquivo);
    }
}
