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
import java.util.function.BooleanSupplier;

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
        Application app = sobeHost();
        String tela = System.getProperty("tela", "Main2Activity");
        Class<? extends AppCompatActivity> classe =
                Class.forName(getClass().getPackage().getName() + "." + tela).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(classe, intencao(app, classe)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        criaServico(app);

        final RecyclerView lista = activity.findViewById(R.id.hom_recyclerView);
        espera(new BooleanSupplier()
        {
            @Override
            public boolean getAsBoolean()
            {
                return lista.getChildCount() > 0;
            }
        });
        // Lets Picasso deliver the images of the cards shown.
        final long fim = System.currentTimeMillis() + 1400;
        espera(new BooleanSupplier()
        {
            @Override
            public boolean getAsBoolean()
            {
                return System.currentTimeMillis() >= fim;
            }
        });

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

    /** The stand-ins up and, as Android does at app start, Picasso's provider created. */
    static Application sobeHost()
    {
        ServidorCampus.iniciar();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        return app;
    }

    /** Main2Activity through the manifest's launcher intent, another activity by its class. */
    static Intent intencao(Application app, Class<?> classe)
    {
        return classe == Main2Activity.class
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, classe);
    }

    /** UpdateService created and started from the intent that the activity sent, as Android does. */
    static UpdateService criaServico(Application app)
    {
        Intent pedido = shadowOf(app).getNextStartedService();
        return pedido == null ? null
                : Robolectric.buildService(UpdateService.class, pedido).create().startCommand(0, 1).get();
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    static void espera(BooleanSupplier condicao)
    {
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.getAsBoolean())
        {
            if (System.currentTimeMillis() >= fim)
                throw new AssertionError("tempo esgotado");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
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
