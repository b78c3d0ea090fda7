/*
 * Stores Resposta rows in the RESPOSTA table and lets SQLite number them: the id is a nullable
 * Long left unbound on insert, and updateKeyAfterInsert copies the chosen row id back into the
 * entity. The date is written as epoch milliseconds, and the per-question answers held by Resposta
 * are not written at all. Because hasKey tests the id, the base class can tell a new answer from a
 * stored one.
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
 * DAO for table "RESPOSTA".
*/
public class RespostaDao extends AbstractDao<Resposta, Long> {

    public static final String TABLENAME = "RESPOSTA";

    /**
     * Properties of entity Resposta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Null until inserted: an unbound _id makes SQLite pick the next one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as epoch milliseconds in an INTEGER column, so ge/lt compare instants.
         */
        public final static Property Data = new Property(1, Date.class, "data", false, "DATA");
        /**
         * Optional text column; a null uuid is stored as NULL and read back as null.
         */
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property IdQuestionario = new Property(3, long.class, "idQuestionario", false, "ID_QUESTIONARIO");
        public final static Property IdIntervalo = new Property(4, long.class, "idIntervalo", false, "ID_INTERVALO");
    }


    public RespostaDao(DaoConfig config) {
        super(config);
    }
    
    public RespostaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick ids above any ever used in the table, so an id freed by
        // a delete is not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"RESPOSTA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" INTEGER," + // 1: data
                "\"UUID\" TEXT," + // 2: uuid
                "\"ID_QUESTIONARIO\" INTEGER NOT NULL ," + // 3: idQuestionario
                "\"ID_INTERVALO\" INTEGER NOT NULL );"); // 4: idIntervalo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESPOSTA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Resposta entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, that is NULL, and SQLite then assigns the next _id;
        // an id that is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date data = entity.getData();
        if (data != null) {
            // getTime gives milliseconds since the epoch; a Date 1500 ms after it is stored as
            // 1500, and readEntity rebuilds it with new Date(1500).
            stmt.bindLong(2, data.getTime());
        }
 
        String uuid = entity.getUUID();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        // Both parent ids are primitives and always bound, matching their NOT NULL columns; 0 is
        // written when they were never set.
        stmt.bindLong(4, entity.getIdQuestionario());
 
        stmt.bindLong(5, entity.getIdIntervalo());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Resposta entity) {
        // Mirrors the DatabaseStatement overload column for column; a change to one must be made
        // to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date data = entity.getData();
        if (data != null) {
            stmt.bindLong(2, data.getTime());
        }
 
        String uuid = entity.getUUID();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        stmt.bindLong(4, entity.getIdQuestionario());
 
        stmt.bindLong(5, entity.getIdIntervalo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL _id becomes a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Resposta readEntity(Cursor cursor, int offset) {
        Resposta entity = new Resposta( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // data
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.getLong(offset + 3), // idQuestionario
            cursor.getLong(offset + 4) // idIntervalo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Resposta entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setUUID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdQuestionario(cursor.getLong(offset + 3));
        entity.setIdIntervalo(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Resposta entity, long rowId) {
        // Runs after an insert with the row id SQLite chose; the first answer inserted into an
        // empty table gets 1, and its id goes from null to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Resposta entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Resposta entity) {
        // An entity built with the constructor that takes no id answers false until it is
        // inserted; save relies on this to choose between insert and update.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
