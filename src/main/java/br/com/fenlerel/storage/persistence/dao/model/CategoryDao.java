/*
 * Maps Category objects to the CATEGORY table for greenDAO. createTable writes the schema,
 * bindValues copies an entity into an insert or update statement, and the two readEntity forms
 * turn a cursor row back into an entity. Four places share one column order and must stay in step:
 * the Properties ordinals, the createTable column list, the 1-based bind indexes and the cursor
 * offsets. For example, Order has ordinal 3, is the fourth column, binds at index 4 and is read at
 * offset + 3.
 */
package br.com.fenlerel.storage.persistence.dao.model;

import static br.com.fenlerel.storage.persistence.dao.model.DaoMaster.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.fenlerel.storage.vo.Category;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY". The key is the server's id.
 */
public class CategoryDao extends AbstractDao<Category, Long> {

    /**
     * Table name used by createTable here and by DaoMaster.dropAllTables.
     */
    public static final String TABLENAME = "CATEGORY";

    /** Properties of the cached categories; CategoryBO sorts by Order. */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, so readKey and both readEntity forms read the
         * key from the first column, _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconPath = new Property(2, String.class, "iconPath", false, "ICON_PATH");
        public final static Property Order = new Property(3, Integer.class, "order", false, "ORDER");
        public final static Property SeverityType = new Property(4, Integer.class, "severityType", false, "SEVERITY_TYPE");
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Column names are quoted, which lets the reserved word ORDER serve as a column name; with
        // ifNotExists false, a table that already exists makes execSQL throw.
        DaoMaster.createTable(db, ifNotExists, TABLENAME, "\"_id\" INTEGER PRIMARY KEY,\"NAME\" TEXT,\"ICON_PATH\" TEXT,\"ORDER\" INTEGER,\"SEVERITY_TYPE\" INTEGER");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // Resets all five parameters to NULL first, because DaoMaster.bind skips null values;
        // without this, a reused statement would keep the previous entity's values for fields that
        // are null now.
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getName());
        bind(stmt, 3, entity.getIconPath());
        bind(stmt, 4, entity.getOrder());
        bind(stmt, 5, entity.getSeverityType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readLong(cursor, offset);
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        return new Category(
                readLong(cursor, offset + 0),
                readString(cursor, offset + 1),
                readString(cursor, offset + 2),
                readInt(cursor, offset + 3),
                readInt(cursor, offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Overwrites every field of the given object, so a NULL column clears a value the object
        // held before.
        entity.setId(readLong(cursor, offset + 0));
        entity.setName(readString(cursor, offset + 1));
        entity.setIconPath(readString(cursor, offset + 2));
        entity.setOrder(readInt(cursor, offset + 3));
        entity.setSeverityType(readInt(cursor, offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Category entity, long rowId) {
        // rowId is SQLite's rowid, which for an INTEGER PRIMARY KEY column is the _id itself, so
        // the entity ends up with the key it was stored under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Category entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
