package br.edu.obtemex.ufgdmob.util;

import android.content.Context;

import br.edu.obtemex.ufgdmob.modelo.DaoMaster;
import br.edu.obtemex.ufgdmob.modelo.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Holds the one greenDAO session of the app. getDaoSession returns null until initializeInstance
 * has run once.
 */
public class DAOSingleton {

    private static final String NOME_BANCO = "ufgdmob-db";

    private static DaoSession daoSession;
    // Application the session was opened for. The database is opened again only for a different
    // one (a new process, or a new test application).
    private static Context aberto;

    private DAOSingleton() {
    }

    public static synchronized void initializeInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null)
            app = context;
        if (daoSession != null && app == aberto)
            return;

        Database db = new DaoMaster.DevOpenHelper(app, NOME_BANCO).getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        aberto = app;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
