/*
 * Maps Nutriente objects to rows of the NUTRIENTE table for the greenDAO base class, which calls
 * these hooks for each statement and cursor it handles. Writes go through bindValues, whose bind
 * positions 1 and 2 are the Properties ordinals 0 and 1 plus one. Reads go through readEntity and
 * readKey, which use the same ordinals added to an offset. The key is the caller-set primitive id,
 * so each row keeps whatever _id the entity carries.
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
 * DAO for table "NUTRIENTE".
*/
public class NutrienteDao extends AbstractDao<Nutriente, Long> {

    public static final String TABLENAME = "NUTRIENTE";

    /**
     * Properties of entity Nutriente.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes id the primary key, held in the "_id" column; as a
         * primitive long it is never null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
    }


    public NutrienteDao(DaoConfig config) {
        super(config);
    }
    
    public NutrienteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "NUTRIENTE"
        // (...), which leaves an existing table and its rows as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NUTRIENTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NOME\" TEXT);"); // 1: nome
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NUTRIENTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Nutriente entity) {
        // Statements are reused across entities, so clearing first makes a null nome leave column
        // 2 as NULL instead of keeping the previous entity's string.
        stmt.clearBindings();
 
        // The id is always bound, so a new Nutriente still holding the default 0 is written under
        // _id 0 rather than under a number the database picks.
        stmt.bindLong(1, entity.getId());
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Nutriente entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Nutriente readEntity(Cursor cursor, int offset) {
        Nutriente entity = new Nutriente( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // nome
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Nutriente entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setNome(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Nutriente entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Nutriente entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Nutriente entity) {
        // The id is a primitive and always present, so this throws instead of answering;
        // base-class calls that depend on hasKey, such as save, fail for this entity, and inserts
        // and updates must be chosen explicitly.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
