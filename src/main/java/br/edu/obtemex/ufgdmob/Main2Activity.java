/*
 * Hosts the app's screens as MobFragment subclasses in content_main, chosen from a bottom
 * navigation bar. onCreate starts UpdateService when it is not running, enables Firebase
 * persistence once per process, sets up DAOSingleton and the connection status, then opens
 * HomeFragment. mudaTela builds a screen by reflection, and replaceFragment either returns to an
 * earlier instance on the FragmentManager back stack or commits the new one. telaAtual is the
 * shared current screen: it is set there and again whenever a MobFragment starts, and the toolbar
 * menu, title, search and options items all act on it.
 */
package br.edu.obtemex.ufgdmob;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.util.DAOSingleton;
import br.edu.obtemex.ufgdmob.util.FirebaseConnectionStatus;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Stack;

public class Main2Activity extends AppCompatActivity implements OnFragmentInteractionListener
{
    private static final String TAG = "Main2Activity";
    BottomNavigationView bot_nav;
    Toolbar toolbar;
    AppBarLayout appbar;
    TextView appbarTitulo;
    Menu menu;

    Stack<MobFragment> backStack;

    /**
     * The screen the host treats as visible. It is set by replaceFragment when a new fragment is
     * committed and again by onFragmentChange when any MobFragment starts. atualizaMenu,
     * onOptionsItemSelected and onNewIntent read it and assume it is non-null.
     */
    public MobFragment telaAtual;

    /**
     * Static, so offline persistence is switched on only once per process even when the activity
     * is recreated. Firebase rejects setPersistenceEnabled after the database instance has been
     * used, which is why the call is also wrapped in a catch.
     */
    private static boolean initFirebase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intentSI = new Intent(this, UpdateService.class);
        // Starts UpdateService only when its static isRunning flag says it is not already running.
        if (!UpdateService.isRunning)
            startService(intentSI);
        setContentView(R.layout.activity_main2);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appbar = findViewById(R.id.appbar);
        appbar.setExpanded(true);

        bot_nav = findViewById(R.id.navigation);
        bot_nav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        bot_nav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        if (!initFirebase)
        {
            try
            {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            } catch (Exception e)
            {
                //Não é um erro, pode ser ignorado
            }
            initFirebase = true;
        }
        DAOSingleton.initializeInstance(this);
        FirebaseConnectionStatus.init();
        // The first screen is shown before the options menu exists. atualizaMenu returns early on
        // the null menu here, and the menu is built later in onCreateOptionsMenu from whatever
        // telaAtual is by then.
        mudaTela(HomeFragment.class);
    }

    /**
     * Maps each bottom navigation item to its screen class. Returning true lets the bar mark the
     * item as selected; an unknown id returns false, so the selection does not change.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener()
    {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.nav_noticias:
                    mudaTela(HomeFragment.class);
                    return true;
                case R.id.nav_editais:
                    mudaTela(EditalFragment.class);
                    return true;
                case R.id.nav_ru:
                    mudaTela(RUFragment.class);
                    return true;
                case R.id.nav_onibus:
                    mudaTela(OnibusFragment.class);
                    return true;
                case R.id.nav_ouvidoria:
                    mudaTela(OuvidoriaFragment.class);
                    return true;
            }
            return false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Keeps the menu so later screen changes can rebuild it through atualizaMenu.
        this.menu = menu;
        atualizaMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The about item is handled here by opening SobreFragment; every other item is passed to
        // the current screen to act on.
        if(item.getItemId() != R.id.menuSobre)
            telaAtual.onMenuSelected(item);
        else
            mudaTela(SobreFragment.class);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Search submissions from the SearchView set up in atualizaMenu come back as an
        // ACTION_SEARCH intent, whose query is forwarded to the current screen.
        if (intent.getAction().equals(Intent.ACTION_SEARCH))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);
            telaAtual.onSearch(query);
        }
    }

    private <T extends MobFragment> void mudaTela(Class<T> fragmentClass)
    {
        // getNome returns the fragment's class name, so selecting the screen already shown does
        // nothing.
        if (telaAtual != null && telaAtual.getNome().equals(fragmentClass.getName())) return;
        MobFragment fragment = null;
        try
        {
            // Requires each screen class to have a public no-argument constructor. Either
            // reflection exception leaves fragment null, and a Snackbar is shown instead of
            // switching.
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
        // Each switch re-expands the collapsing app bar and, on API 21 and later where
        // setElevation exists, removes its shadow.
        appbar.setExpanded(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appbar.setElevation(0);
        atualizaMenu();
    }

    private void atualizaMenu()
    {
        // menu is null until onCreateOptionsMenu runs, as on the first call from onCreate.
        if (menu == null) return;
        menu.clear();
        // -1 is MobFragment's default for a screen without its own options menu.
        if (telaAtual.getOptMenuID() != -1)
            getMenuInflater().inflate(telaAtual.getOptMenuID(), menu);
        // The shared main menu is added to every screen except the one titled titulo_sobre.
        if(telaAtual.getTituloID() != R.string.titulo_sobre)
            getMenuInflater().inflate(R.menu.main, menu);

        // Screens with temPesquisa set must have an R.id.search item in one of the menus just
        // inflated, or findItem returns null here.
        if(telaAtual.temPesquisa)
        {
            final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            // Links the SearchView to this activity's searchable configuration, so submitted
            // queries arrive through onNewIntent.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item)
                {
                    // Collapsing the search view sends an empty query so the screen can drop its
                    // filter. Both callbacks return true to let the expand and collapse happen.
                    telaAtual.onSearch("");
                    return true;
                }
            });
        }
    }

    private void replaceFragment(MobFragment fragment)
    {
        FragmentManager fm = getSupportFragmentManager();

        // With flags 0, popBackStackImmediate pops the entries above the newest one named after
        // this class and keeps that one, showing the earlier instance. The new instance is then
        // dropped, and telaAtual is updated by onFragmentChange when the restored fragment starts.
        // Example: Home, then Editais (entry named with EditalFragment's class), then RU; choosing
        // Editais pops only the RU entry. Choosing Home finds no entry and falls through to a new
        // transaction.
        if(fm.popBackStackImmediate(fragment.getNome(),0)) return;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.content_main, fragment);
        // The entry is named after the incoming class so the lookup above can return to it later.
        if(telaAtual != null)
        {
            //Só deve poder voltar caso haja um fragmento anterior
            transaction.addToBackStack(fragment.getNome());
        }
        // Set before committing, because the commit runs asynchronously and atualizaMenu, called
        // next by mudaTela, reads telaAtual.
        telaAtual = fragment;
        // Allows the switch even after the activity's state was saved, at the cost of the
        // transaction possibly being lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void replaceFragment2(MobFragment fragment)
    {
        FragmentManager fm = getSupportFragmentManager();
        MobFragment f = null;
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
            backStack.remove(f);
        }
        backStack.push(f);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commitAllowingStateLoss();
        telaAtual = f;
    }

    @Override
    public void openIntent(Intent intent)
    {
        // resolveActivity returns null when no installed app can handle the intent. In that case
        // the intent is only logged instead of letting startActivity throw.
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent);
        } else
        {
            Log.d("Main2Activity", "Não existe aplicativo para executar este Intent");
        }
    }


    /**
     * Builds a white 20sp TextView in the open_sans font and makes it the toolbar's custom view.
     * Setting DISPLAY_SHOW_CUSTOM alone hides the default title, so only this view shows.
     */
    private void inicializaTitulo()
    {
        TextView view = new TextView(this.getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                 RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setText("UFGDMob");
        view.setTextSize(20);
        view.setTextColor(Color.parseColor("#FFFFFF"));
        view.setTypeface(ResourcesCompat.getFont(this, R.font.open_sans));

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(view);
        appbarTitulo = view;
    }

    @Override
    public void mudaTitulo(String titulo)
    {
        // The title view is created lazily on the first call and reused afterwards.
        if (appbarTitulo == null) inicializaTitulo();
        appbarTitulo.setText(titulo);
    }

    /**
     * Called from MobFragment.onStart, so it also runs for a fragment brought back by popping the
     * back stack. This keeps telaAtual, the title, the options menu and the bottom bar in line
     * with the visible screen.
     */
    @Override
    public void onFragmentChange(MobFragment newFragment)
    {
        telaAtual = newFragment;
        mudaTitulo(getString(telaAtual.getTituloID()));
        atualizaMenu();

        // findItem returns null for an id that is not on the bottom bar, such as the default -1,
        // and then no item is checked.
        MenuItem item = bot_nav.getMenu().findItem(telaAtual.getMenuID());
        if(item != null)
            item.setChecked(true);
    }

    /**
     * Lets fragments reach the hosting FragmentActivity through the listener.
     */
    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
