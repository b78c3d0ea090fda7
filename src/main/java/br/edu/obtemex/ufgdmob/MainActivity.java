/*
 * Hosts the app's screens as MobFragment subclasses in content_main, chosen from a navigation
 * drawer. onCreate binds to and, if needed, starts UpdateService, wires the drawer toggle, and
 * enables Firebase persistence once. It also sets up DAOSingleton, the connection status and its
 * own screen stack; the first screen appears only when onCreateOptionsMenu runs. mudaTela builds a
 * screen by reflection, and replaceFragment reuses any stacked instance of that class, commits it
 * and makes it telaAtual, which options items and the menu rebuild depend on. Back presses walk
 * this stack, while onFragmentChange only updates the title.
 */
package br.edu.obtemex.ufgdmob;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.FirebaseConnectionStatus;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Stack;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener
{
    private static final String TAG = "MainActivity";
    DrawerLayout drawer;
    NavigationView navigationView;
    ActionBar actionBar;
    /**
     * Screens in visit order, with each class at most once and the current one on top. Back
     * navigation is driven by this stack instead of the FragmentManager back stack.
     */
    Stack<MobFragment> backStack;

    public MobFragment telaAtual;

    Menu menu;

    /**
     * Static so persistence is enabled at most once per process. setPersistenceEnabled throws once
     * the database has been used, hence the catch.
     */
    private static boolean initFirebase = false;

    ServiceConnection conexao;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intentSI = new Intent(this,UpdateService.class);
        // Bound through the application context with BIND_AUTO_CREATE, so the service is created
        // if needed, and unbound in onDestroy. The callbacks only log.
        conexao = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder)
            {
                Log.v(TAG,"ServiceConnected: " + componentName);
            }
            @Override
            public void onServiceDisconnected(ComponentName componentName)
            {

            }
        };
        getApplicationContext().bindService(intentSI, conexao, BIND_AUTO_CREATE);
        // Also started, so the service keeps running independently of this binding.
        if(!UpdateService.isRunning)
        {
            startService(intentSI);
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer, and syncState draws the toolbar icon to match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        actionBar = getSupportActionBar();
        // Only the custom view is shown in the action bar; mudaTitulo supplies it.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        if(!initFirebase)
        {
            try
            {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            }catch (Exception e)
            {
                //Não é um erro, pode ser ignorado
            }
            initFirebase = true;
        }
        DAOSingleton.initializeInstance(this);
        // Created here, before onCreateOptionsMenu shows the first screen through replaceFragment.
        backStack = new Stack<>();
        FirebaseConnectionStatus.init();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A recreated activity binds again in onCreate.
        getApplicationContext().unbindService(conexao);
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(backStack.size() > 1)
        {
            // Drops the current screen and shows the one below it. replaceFragment finds that
            // screen by name, removes it and pushes it back, so the stack ends as it was after the
            // pop. Example: [Home, RU, Editais] pops to [Home, RU], and RU is shown again.
            backStack.pop();
            replaceFragment(backStack.peek());
            atualizaMenu();
        }
        else
        {
            // With one screen left the default behavior runs and the activity closes, since screen
            // switches are not on the FragmentManager back stack.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.menu = menu;
        // The first screen is chosen here rather than in onCreate because atualizaMenu uses menu
        // without a null check. On later menu creations, mudaTela compares telaAtual's name with
        // the class before creating anything.
        mudaTela(HomeFragment.class);
        atualizaMenu();
        return true;
    }

    private void atualizaMenu()
    {
        // Called after every switch and back press, so the menu holds just the current screen's
        // own options menu, or nothing when its id is -1.
        menu.clear();
        if(telaAtual.getOptMenuID() != -1)
            getMenuInflater().inflate(telaAtual.getOptMenuID(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every options item goes to the current screen.
        telaAtual.onMenuSelected(item);

        return super.onOptionsItemSelected(item);
    }

    private <T extends MobFragment> void mudaTela(Class<T> fragmentClass)
    {
        if (telaAtual != null && telaAtual.getNome() == fragmentClass.getName()) return;
        MobFragment fragment = null;
        try
        {
            // Needs a public no-argument constructor. A reflection failure leaves fragment null,
            // and a Snackbar is shown instead of the switch.
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        if (fragment != null)
            replaceFragment(fragment);
        else
        {
            Snackbar.make(getCurrentFocus(), "Algo e errado não está certo", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        atualizaMenu();
    }

    private void replaceFragment(MobFragment fragment)
    {
        FragmentManager fm = getSupportFragmentManager();
        MobFragment f = null;
        // Looks for an earlier instance of the same screen, so that instance is reused instead of
        // the fresh one built by mudaTela.
        for (MobFragment m : backStack)
        {
            if (m.getNome() == fragment.getNome())
            {
                f = m;
                break;
            }
        }
        if (f == null)
        {
            Log.v(TAG, "Criando novo fragmento para " + fragment.getNome());
            f = fragment;
        }
        else
        {
            Log.v(TAG, "Reusando fragmento de " + fragment.getNome());
            // Moving the found instance to the top keeps each class in the stack only once.
            backStack.remove(f);
        }
        backStack.push(f);

        FragmentTransaction transaction = fm.beginTransaction();
        // Commits f, which is the reused instance when one was found.
        transaction.replace(R.id.content_main, f);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commitAllowingStateLoss();
        telaAtual = f;
        // Highlights the drawer item whose id the screen stored with setMenuID.
        navigationView.setCheckedItem(telaAtual.getMenuID());
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Closes the drawer before switching; returning true for every item keeps it shown as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.nav_home:
                mudaTela(HomeFragment.class);
                break;
            case R.id.nav_RU:
                mudaTela(RUFragment.class);
                break;
            case R.id.nav_editais:
                mudaTela(EditalFragment.class);
                break;
            case R.id.nav_onibus:
                mudaTela(OnibusFragment.class);
                break;
            case R.id.nav_ouvidoria:
                mudaTela(OuvidoriaFragment.class);
                break;
            case R.id.nav_sobre:
                mudaTela(SobreFragment.class);
                break;
        }
        return true;
    }

    @Override
    public void openIntent(Intent intent)
    {
        // When no installed app resolves the intent, it is only logged instead of letting
        // startActivity throw.
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent);
        } else
        {
            Log.d("MainActivity", "Não existe aplicaivo para executar este Intent");
        }

    }

    @Override
    public void mudaTitulo(String titulo)
    {
        // A new TextView is built on each call with the action bar's themed context and set as the
        // custom view, replacing the previous one.
        TextView view = new TextView(actionBar.getThemedContext());
        view.setText(titulo);
        view.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryTextInverse));
        view.setTextSize(20);
        actionBar.setCustomView(view);

    }

    @Override
    public FragmentActivity getActivity()
    {
        return this;
    }

    @Override
    public void onFragmentChange(MobFragment newFragment)
    {
        // This host sets telaAtual itself in replaceFragment; it only shows the screen's title.
        mudaTitulo(getString(newFragment.getTituloID()));
    }
}
