/*
 * Maps Edital objects to rows of the EDITAL table, keyed by the long id. Writes go through
 * bindValues, which binds fields at fixed 1-based indexes. Reads go through the readEntity
 * overloads, which take columns at offset plus the same order minus one. The column order in
 * createTable, Properties, bindValues and readEntity must agree. Dates are stored as epoch
 * milliseconds, and null fields become SQL NULL and are read back as null. After an insert, the
 * generated rowid is written back into the entity's id.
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
 * DAO for table "EDITAL".
*/
public class EditalDao extends AbstractDao<Edital, Long> {

    public static final String TABLENAME = "EDITAL";

    /**
     * Properties of entity Edital.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0–5 give each column's position after offset in the read methods; ordinal plus
         * one is its bind index. "_id" is the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Titulo = new Property(1, String.class, "titulo", false, "TITULO");
        public final static Property Categoria = new Property(2, String.class, "categoria", false, "CATEGORIA");
        public final static Property Descricao = new Property(3, String.class, "descricao", false, "DESCRICAO");
        public final static Property Data = new Property(4, Date.class, "data", false, "DATA");
        public final static Property Arquivo = new Property(5, String.class, "arquivo", false, "ARQUIVO");
    }


    public EditalDao(DaoConfig config) {
        super(config);
    }
    
    public EditalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true makes the statement CREATE TABLE IF NOT EXISTS, which does nothing when the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes "_id" the SQLite rowid alias, so the rowid from an insert
        // equals the id. DATA is INTEGER because dates are kept as epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"EDITAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITULO\" TEXT," + // 1: titulo
                "\"CATEGORIA\" TEXT," + // 2: categoria
                "\"DESCRICAO\" TEXT," + // 3: descricao
                "\"DATA\" INTEGER," + // 4: data
                "\"ARQUIVO\" TEXT);"); // 5: arquivo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EDITAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Edital entity) {
        // The statement is reused across entities. Clearing first means a field skipped below
        // because it is null is written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        // id is a primitive long and is always bound. An entity whose id was never set is written
        // with key 0.
        stmt.bindLong(1, entity.getId());
 
        String titulo = entity.getTitulo();
        if (titulo != null) {
            stmt.bindString(2, titulo);
        }
 
        String categoria = entity.getCategoria();
        if (categoria != null) {
            stmt.bindString(3, categoria);
        }
 
        String descricao = entity.getDescricao();
        if (descricao != null) {
            stmt.bindString(4, descricao);
        }
 
        java.util.Date data = entity.getData();
        if (data != null) {
            // Stored as milliseconds since epoch; readEntity rebuilds it with new Date(long).
            stmt.bindLong(5, data.getTime());
        }
 
        String arquivo = entity.getArquivo();
        if (arquivo != null) {
            stmt.bindString(6, arquivo);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement. A
     * column change must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Edital entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String titulo = entity.getTitulo();
        if (titulo != null) {
            stmt.bindString(2, titulo);
        }
 
        String categoria = entity.getCategoria();
        if (categoria != null) {
            stmt.bindString(3, categoria);
        }
 
        String descricao = entity.getDescricao();
        if (descricao != null) {
            stmt.bindString(4, descricao);
        }
 
        java.util.Date data = entity.getData();
        if (data != null) {
            stmt.bindLong(5, data.getTime());
        }
 
        String arquivo = entity.getArquivo();
        if (arquivo != null) {
            stmt.bindString(6, arquivo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column after offset; offset lets this row sit inside a wider
        // cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Edital readEntity(Cursor cursor, int offset) {
        // The isNull checks turn SQL NULL into Java null instead of 0 or an empty string. The
        // six-argument constructor also resets the shared date formatter, and detalhes stays
        // false.
        Edital entity = new Edital( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // titulo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoria
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // descricao
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // data
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // arquivo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Edital entity, int offset) {
        // Overwrites the fields of an existing instance in place instead of creating a new object,
        // using the same column order.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitulo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoria(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescricao(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setArquivo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Edital entity, long rowId) {
        // Copies the insert's rowid into the entity; because "_id" aliases the rowid, this is the
        // stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Edital entity) {
        // Returns null only for a null entity. Any real entity yields a key, 0 included.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Edital entity) {
        // Always throws; id is a primitive, so there is no missing-key state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets loaded entities be passed to update.
        return true;
    }
    
}
