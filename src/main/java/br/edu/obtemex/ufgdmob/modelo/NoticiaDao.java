/*
 * Maps Noticia to the NOTICIA table via greenDAO's AbstractDao. The id is the INTEGER primary key;
 * titulo, texto, link and imagem are nullable TEXT, and data is a nullable INTEGER of epoch
 * milliseconds. The bindValues pair write an entity at bind indexes 1 (id) through 6 (imagem), and
 * the readEntity pair read it back from cursor offsets 0 through 5. The column order in
 * Properties, createTable and these methods must stay the same.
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
 * DAO for table "NOTICIA".
*/
public class NoticiaDao extends AbstractDao<Noticia, Long> {

    public static final String TABLENAME = "NOTICIA";

    /**
     * Properties of entity Noticia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Also the order of the news list: HomeFragment sorts on it, newest first.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Titulo = new Property(1, String.class, "titulo", false, "TITULO");
        public final static Property Texto = new Property(2, String.class, "texto", false, "TEXTO");
        /**
         * The date is stored as a millisecond INTEGER, not as text, so the column orders by time.
         */
        public final static Property Data = new Property(3, Date.class, "data", false, "DATA");
        public final static Property Link = new Property(4, String.class, "link", false, "LINK");
        public final static Property Imagem = new Property(5, String.class, "imagem", false, "IMAGEM");
    }


    public NoticiaDao(DaoConfig config) {
        super(config);
    }
    
    public NoticiaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so creating the table again is skipped instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITULO\" TEXT," + // 1: titulo
                "\"TEXTO\" TEXT," + // 2: texto
                "\"DATA\" INTEGER," + // 3: data
                "\"LINK\" TEXT," + // 4: link
                "\"IMAGEM\" TEXT);"); // 5: imagem
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICIA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Noticia entity) {
        // Clearing first is needed because unbound parameters go in as NULL; without it, a reused
        // statement would keep a previous news item's text in columns that are now null.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String titulo = entity.getTitulo();
        if (titulo != null) {
            stmt.bindString(2, titulo);
        }
 
        String texto = entity.getTexto();
        if (texto != null) {
            stmt.bindString(3, texto);
        }
 
        java.util.Date data = entity.getData();
        if (data != null) {
            // getTime turns the date into milliseconds since the epoch, the value readEntity turns
            // back into a Date.
            stmt.bindLong(4, data.getTime());
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
 
        // getImagem returns "" in place of null, so this check always passes and a news item
        // without an image is stored as "" rather than NULL.
        String imagem = entity.getImagem();
        if (imagem != null) {
            stmt.bindString(6, imagem);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Noticia entity) {
        // Mirror of the DatabaseStatement overload for the platform's SQLiteStatement; the two
        // must bind the same columns at the same indexes.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String titulo = entity.getTitulo();
        if (titulo != null) {
            stmt.bindString(2, titulo);
        }
 
        String texto = entity.getTexto();
        if (texto != null) {
            stmt.bindString(3, texto);
        }
 
        java.util.Date data = entity.getData();
        if (data != null) {
            stmt.bindLong(4, data.getTime());
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
 
        String imagem = entity.getImagem();
        if (imagem != null) {
            stmt.bindString(6, imagem);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Noticia readEntity(Cursor cursor, int offset) {
        // Columns are read from offset on, so the same method works when the entity's columns are
        // not first in the cursor; NULL text columns give null fields.
        Noticia entity = new Noticia( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // titulo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // texto
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // link
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // imagem
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Noticia entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitulo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTexto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL IMAGEM sets imagem to null, but getImagem still reports "".
        entity.setImagem(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Noticia entity, long rowId) {
        // SQLite's rowid is the INTEGER PRIMARY KEY value, so id ends equal to the stored _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Noticia entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Noticia entity) {
        // Always throws, since a primitive long id cannot be null to mark an unsaved item.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
