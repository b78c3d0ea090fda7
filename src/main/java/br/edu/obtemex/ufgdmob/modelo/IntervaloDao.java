/*
 * Maps Intervalo to the INTERVALO table via greenDAO's AbstractDao. nome, inicio and fim are
 * nullable TEXT, and idQuestionario is a NOT NULL INTEGER linking each window to its Questionario.
 * Positions are id 0, nome 1, inicio 2, fim 3, idQuestionario 4 in the cursor and one higher as
 * bind indexes, and they must agree with Properties and createTable. The bindValues pair write an
 * entity, the readEntity pair read one back, and updateKeyAfterInsert copies SQLite's rowid into
 * id after an insert.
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
 * DAO for table "INTERVALO".
*/
public class IntervaloDao extends AbstractDao<Intervalo, Long> {

    public static final String TABLENAME = "INTERVALO";

    /**
     * Properties of entity Intervalo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
        public final static Property Inicio = new Property(2, String.class, "inicio", false, "INICIO");
        public final static Property Fim = new Property(3, String.class, "fim", false, "FIM");
        /**
         * Id of the owning Questionario; Questionario.getIntervalos queries on it.
         */
        public final static Property IdQuestionario = new Property(4, long.class, "idQuestionario", false, "ID_QUESTIONARIO");
    }


    public IntervaloDao(DaoConfig config) {
        super(config);
    }
    
    public IntervaloDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // inicio and fim are kept as the raw "HH:mm" text, so Intervalo.ehAgora compares them as
        // strings with no parsing.
        db.execSQL("CREATE TABLE " + constraint + "\"INTERVALO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NOME\" TEXT," + // 1: nome
                "\"INICIO\" TEXT," + // 2: inicio
                "\"FIM\" TEXT," + // 3: fim
                "\"ID_QUESTIONARIO\" INTEGER NOT NULL );"); // 4: idQuestionario
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTERVALO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Intervalo entity) {
        // Clearing stops a reused statement from carrying an earlier row's nome, inicio or fim
        // into a row where they are null; unbound parameters go in as NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
 
        String inicio = entity.getInicio();
        if (inicio != null) {
            stmt.bindString(3, inicio);
        }
 
        String fim = entity.getFim();
        if (fim != null) {
            stmt.bindString(4, fim);
        }
 
        // idQuestionario is a primitive, so it is always bound; an Intervalo never linked to a
        // questionnaire is stored with 0.
        stmt.bindLong(5, entity.getIdQuestionario());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Intervalo entity) {
        // Same binding as the DatabaseStatement overload, for the platform's SQLiteStatement; the
        // two must be changed together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
 
        String inicio = entity.getInicio();
        if (inicio != null) {
            stmt.bindString(3, inicio);
        }
 
        String fim = entity.getFim();
        if (fim != null) {
            stmt.bindString(4, fim);
        }
 
        stmt.bindLong(5, entity.getIdQuestionario());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Intervalo readEntity(Cursor cursor, int offset) {
        // A NULL INICIO or FIM comes back as null, which makes Intervalo.ehAgora return false.
        Intervalo entity = new Intervalo( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nome
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // inicio
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fim
            cursor.getLong(offset + 4) // idQuestionario
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Intervalo entity, int offset) {
        // Refills an existing Intervalo in place with the same offsets as the constructing
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNome(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInicio(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFim(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdQuestionario(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Intervalo entity, long rowId) {
        // For an INTEGER PRIMARY KEY, SQLite's rowid is the _id, so id ends equal to the stored
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Intervalo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Intervalo entity) {
        // Always throws: the primitive long id has no null state to mark an entity as unsaved.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True allows AbstractDao to update or refresh existing rows of this entity.
        return true;
    }
    
}
