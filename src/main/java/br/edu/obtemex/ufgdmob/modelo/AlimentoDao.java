/*
 * Maps Alimento to the ALIMENTO table through greenDAO's AbstractDao. createTable and dropTable
 * manage the schema, the bindValues pair writes an entity into an insert or update statement, and
 * readKey and the readEntity pair turn a cursor row back into one. Column positions must agree
 * across Properties, the CREATE TABLE text, the 1-based bind indexes and the 0-based cursor
 * offsets: id 0/1, idCardapio 1/2, tipo 2/3, nome 3/4. The key is always bound from the entity's
 * own long id, so every insert supplies it.
 */
package br.edu.obtemex.ufgdmob.modelo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ALIMENTO".
*/
public class AlimentoDao extends AbstractDao<Alimento, Long> {

    public static final String TABLENAME = "ALIMENTO";

    /**
     * Properties of entity Alimento.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Id of the Cardapio the food belongs to; Cardapio.getAlimentos queries on it.
         */
        public final static Property IdCardapio = new Property(1, long.class, "idCardapio", false, "ID_CARDAPIO");
        public final static Property Tipo = new Property(2, int.class, "tipo", false, "TIPO");
        public final static Property Nome = new Property(3, String.class, "nome", false, "NOME");
    }


    public AlimentoDao(DaoConfig config) {
        super(config);
    }
    
    public AlimentoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so schema setup
        // can run on a database that already has it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALIMENTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ID_CARDAPIO\" INTEGER NOT NULL ," + // 1: idCardapio
                "\"TIPO\" INTEGER NOT NULL ," + // 2: tipo
                "\"NOME\" TEXT);"); // 3: nome
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALIMENTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alimento entity) {
        // Clearing first matters because statements are reused: a null nome leaves parameter 4
        // unbound, which SQLite stores as NULL instead of the previous row's name.
        stmt.clearBindings();
 
        // The primitive id is always bound, so an entity whose id is 0 is stored under key 0.
        stmt.bindLong(1, entity.getId());
 
        stmt.bindLong(2, entity.getIdCardapio());
 
        stmt.bindLong(3, entity.getTipo());
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(4, nome);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alimento entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        stmt.bindLong(2, entity.getIdCardapio());
 
        stmt.bindLong(3, entity.getTipo());
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(4, nome);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Alimento readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads rows
        // whose columns are not first.
        Alimento entity = new Alimento( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // idCardapio
            cursor.getInt(offset + 2), // tipo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // nome
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Alimento entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIdCardapio(cursor.getLong(offset + 1));
        entity.setTipo(cursor.getInt(offset + 2));
        entity.setNome(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Alimento entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's rowid is the _id value, so this writes the
        // stored key back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Alimento entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Alimento entity) {
        // Always throws: with a primitive long id there is no null to mark an unsaved entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
