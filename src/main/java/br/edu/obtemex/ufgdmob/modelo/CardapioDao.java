/*
 * Maps Cardapio to the CARDAPIO table via greenDAO's AbstractDao, converting two fields SQLite has
 * no type for: dtData becomes an INTEGER of epoch milliseconds and valido becomes 1 or 0. Writes
 * go through the bindValues pair and reads through the readEntity pair, which apply the reverse
 * conversions; positions are id 0, dtData 1, valido 2 in the cursor and one higher as bind
 * indexes. Only the menu row is handled here; Cardapio.salvar and getAlimentos store and load its
 * foods through AlimentoDao.
 */
package br.edu.obtemex.ufgdmob.modelo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARDAPIO".
*/
public class CardapioDao extends AbstractDao<Cardapio, Long> {

    public static final String TABLENAME = "CARDAPIO";

    /**
     * Properties of entity Cardapio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ids grow with the menu's date (yyyyMMdd), so ordering on them orders by day.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Stored as epoch milliseconds in an INTEGER column.
         */
        public final static Property DtData = new Property(1, Date.class, "dtData", false, "DT_DATA");
        /**
         * Stored as 1 or 0.
         */
        public final static Property Valido = new Property(2, boolean.class, "valido", false, "VALIDO");
    }


    public CardapioDao(DaoConfig config) {
        super(config);
    }
    
    public CardapioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DT_DATA is the one nullable column, matching the null check in bindValues; VALIDO is NOT
        // NULL because a boolean is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CARDAPIO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DT_DATA\" INTEGER," + // 1: dtData
                "\"VALIDO\" INTEGER NOT NULL );"); // 2: valido
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARDAPIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cardapio entity) {
        // Clearing leaves parameter 2 unbound when dtData is null, so it is stored as NULL instead
        // of a previous row's date.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        java.util.Date dtData = entity.getDtData();
        if (dtData != null) {
            // getTime gives milliseconds since the epoch in UTC, so the stored value does not
            // depend on the device's time zone.
            stmt.bindLong(2, dtData.getTime());
        }
 
        stmt.bindLong(3, entity.isValido() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cardapio entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        java.util.Date dtData = entity.getDtData();
        if (dtData != null) {
            stmt.bindLong(2, dtData.getTime());
        }
 
        stmt.bindLong(3, entity.isValido() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Cardapio readEntity(Cursor cursor, int offset) {
        // A NULL DT_DATA yields a null dtData, and any nonzero VALIDO reads as true, so a stored 2
        // would also count as valid.
        Cardapio entity = new Cardapio( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // dtData
            cursor.getShort(offset + 2) != 0 // valido
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cardapio entity, int offset) {
        // Fills an existing object with the same conversions and offsets as the constructing
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDtData(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setValido(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Cardapio entity, long rowId) {
        // SQLite's rowid equals the INTEGER PRIMARY KEY, so this copies the stored _id back into
        // the menu.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Cardapio entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Cardapio entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
