/*
 * Stores Line objects in the LINE table. bindValues writes the five fields into a statement, and
 * the two readEntity forms read them back either into a new Line or into an existing one. Position
 * links schema and code: ordinal n in Properties is column n + 1 in createTable, bind index n + 1
 * and cursor offset + n. For example, Initials has ordinal 4, binds at index 5 and is read at
 * offset + 4. Order is the third field here but the fourth in StationDao, so the two mappings
 * cannot be copied across.
 */
package br.com.fenlerel.storage.persistence.dao.model;

import static br.com.fenlerel.storage.persistence.dao.model.DaoMaster.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.fenlerel.storage.vo.Line;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LINE". The key is the server's id.
 */
public class LineDao extends AbstractDao<Line, Long> {

    public static final String TABLENAME = "LINE";

    /** Properties of the cached lines. */
    public static class Properties {
        /**
         * The key column _id comes first, which readKey relies on when it reads at offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Order = new Property(2, Integer.class, "order", false, "ORDER");
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Initials = new Property(4, String.class, "initials", false, "INITIALS");
    }

    public LineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Quoting the column names allows the reserved word ORDER as a column.
        DaoMaster.createTable(db, ifNotExists, TABLENAME, "\"_id\" INTEGER PRIMARY KEY,\"NAME\" TEXT,\"ORDER\" INTEGER,\"IMAGE_PATH\" TEXT,\"INITIALS\" TEXT");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Line entity) {
        // Clears earlier bindings so that a null field, which bind skips, is written as NULL
        // instead of a value left from another entity.
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getName());
        bind(stmt, 3, entity.getOrder());
        bind(stmt, 4, entity.getImagePath());
        bind(stmt, 5, entity.getInitials());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column; a NULL there gives a null key.
        return readLong(cursor, offset);
    }

    @Override
    public Line readEntity(Cursor cursor, int offset) {
        // Argument order must match the Line constructor's parameters: id, name, order, imagePath,
        // initials.
        return new Line(
                readLong(cursor, offset + 0),
                readString(cursor, offset + 1),
                readInt(cursor, offset + 2),
                readString(cursor, offset + 3),
                readString(cursor, offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, Line entity, int offset) {
        // Every field is overwritten, so NULL columns clear values the object held.
        entity.setId(readLong(cursor, offset + 0));
        entity.setName(readString(cursor, offset + 1));
        entity.setOrder(readInt(cursor, offset + 2));
        entity.setImagePath(readString(cursor, offset + 3));
        entity.setInitials(readString(cursor, offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Line entity, long rowId) {
        // rowId equals _id, since an INTEGER PRIMARY KEY column is the table's rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Line entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
