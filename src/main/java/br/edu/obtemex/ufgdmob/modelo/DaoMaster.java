/*
 * Defines the database schema at version 8 and the entry point for opening it. createAllTables and
 * dropAllTables call each DAO's static table method in turn. The constructor registers the same
 * ten DAO classes in the config map, and DaoSession later reads that map by class. OpenHelper
 * builds the tables on first creation. DevOpenHelper handles any version change by dropping every
 * table and recreating it, so stored rows do not survive an upgrade. newDevSession chains these
 * steps: open a writable database through DevOpenHelper, wrap it in a DaoMaster, and return a
 * Session-scoped DaoSession.
 */
package br.edu.obtemex.ufgdmob.modelo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper receives this version. If an existing database file stores a different
     * version, onUpgrade runs. If a table changes but this value stays the same, existing installs
     * keep their old tables.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate passes false here, so any table that already exists makes that call throw.
        // Passing true skips tables that are already present.
        AlimentoDao.createTable(db, ifNotExists);
        CardDao.createTable(db, ifNotExists);
        CardapioDao.createTable(db, ifNotExists);
        EditalDao.createTable(db, ifNotExists);
        IntervaloDao.createTable(db, ifNotExists);
        NoticiaDao.createTable(db, ifNotExists);
        NutrienteDao.createTable(db, ifNotExists);
        QuestaoDao.createTable(db, ifNotExists);
        QuestionarioDao.createTable(db, ifNotExists);
        RespostaDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // onUpgrade passes true, so an upgrade still completes when some tables were never
        // created.
        AlimentoDao.dropTable(db, ifExists);
        CardDao.dropTable(db, ifExists);
        CardapioDao.dropTable(db, ifExists);
        EditalDao.dropTable(db, ifExists);
        IntervaloDao.dropTable(db, ifExists);
        NoticiaDao.dropTable(db, ifExists);
        NutrienteDao.dropTable(db, ifExists);
        QuestaoDao.dropTable(db, ifExists);
        QuestionarioDao.dropTable(db, ifExists);
        RespostaDao.dropTable(db, ifExists);
    }

    /** Opens the database through a DevOpenHelper and returns a new session on it. */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb creates the file or runs onCreate/onUpgrade as needed before the DaoMaster
        // is built on it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is safe here because onCreate runs only for a database that has no schema
            // version yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all ten tables is lost at this point. onCreate then rebuilds the tables
            // empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each config in this map by DAO class. A DAO that is not registered
        // here yields null there, and the session constructor fails.
        registerDaoClass(AlimentoDao.class);
        registerDaoClass(CardDao.class);
        registerDaoClass(CardapioDao.class);
        registerDaoClass(EditalDao.class);
        registerDaoClass(IntervaloDao.class);
        registerDaoClass(NoticiaDao.class);
        registerDaoClass(NutrienteDao.class);
        registerDaoClass(QuestaoDao.class);
        registerDaoClass(QuestionarioDao.class);
        registerDaoClass(RespostaDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key within one session, so repeated loads of the
        // same row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
