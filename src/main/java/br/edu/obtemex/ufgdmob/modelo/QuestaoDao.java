/*
 * Stores Questao objects in the QUESTAO table, one column per field, for the greenDAO base class
 * that drives inserts, updates and queries through these hooks. Bind positions are the Properties
 * ordinals plus one, and cursor columns are the ordinals added to an offset; both must follow the
 * column order of createTable. Questionario.getQuestoes reads through this DAO by filtering on the
 * parent id and ordering by Id.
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
 * DAO for table "QUESTAO".
*/
public class QuestaoDao extends AbstractDao<Questao, Long> {

    public static final String TABLENAME = "QUESTAO";

    /**
     * Properties of entity Questao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Descricao = new Property(1, String.class, "descricao", false, "DESCRICAO");
        /**
         * Held as an int but declared INTEGER NOT NULL; because the field is primitive a value, 0
         * by default, is always written.
         */
        public final static Property Tipo = new Property(2, int.class, "tipo", false, "TIPO");
        /**
         * Id of the owning Questionario; Questionario.getQuestoes queries on it.
         */
        public final static Property IdQuestionario = new Property(3, long.class, "idQuestionario", false, "ID_QUESTIONARIO");
    }


    public QuestaoDao(DaoConfig config) {
        super(config);
    }
    
    public QuestaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DESCRICAO is the only nullable column; TIPO and ID_QUESTIONARIO are NOT NULL and match
        // primitive fields that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DESCRICAO\" TEXT," + // 1: descricao
                "\"TIPO\" INTEGER NOT NULL ," + // 2: tipo
                "\"ID_QUESTIONARIO\" INTEGER NOT NULL );"); // 3: idQuestionario
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Questao entity) {
        // Clearing matters because a reused statement would otherwise keep the last entity's
        // description when this one has none.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String descricao = entity.getDescricao();
        if (descricao != null) {
            stmt.bindString(2, descricao);
        }
 
        // bindLong widens the int, so a tipo of 2 is stored as the integer 2 and read back by
        // getInt.
        stmt.bindLong(3, entity.getTipo());
 
        stmt.bindLong(4, entity.getIdQuestionario());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Questao entity) {
        // Mirrors the DatabaseStatement overload; both must change together so that every write
        // path binds the same columns.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String descricao = entity.getDescricao();
        if (descricao != null) {
            stmt.bindString(2, descricao);
        }
 
        stmt.bindLong(3, entity.getTipo());
 
        stmt.bindLong(4, entity.getIdQuestionario());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Questao readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal so the entity can be taken from a cursor whose
        // first columns belong to something else; with offset 3, descricao is read from column 4.
        Questao entity = new Questao( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // descricao
            cursor.getInt(offset + 2), // tipo
            cursor.getLong(offset + 3) // idQuestionario
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Questao entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDescricao(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTipo(cursor.getInt(offset + 2));
        entity.setIdQuestionario(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Questao entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Questao entity) {
        // Only a null entity yields null; any Questao has a key, 0 if it was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Questao entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
