/*
 * Ties the five entity DAOs to one SQLite schema. OpenHelper creates or rebuilds the tables when
 * Android opens the database. The constructor registers each DAO class so its configuration lands
 * in daoConfigMap, and newSession hands that map to a DaoSession. The package-level bind and read
 * helpers are statically imported by every DAO and give one rule for nulls: a null field is left
 * unbound and so written as NULL, and a NULL column is read back as null.
 */
package br.com.fenlerel.storage.persistence.dao.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Date;

/**
 * Master of DAO (schema version 1): knows all DAOs and creates their tables. The static bind and
 * read helpers map the entities' boxed fields to columns, null staying null (greenDAO stores
 * Boolean as 0/1 and Date as milliseconds).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the next open run onUpgrade, which deletes
     * every stored row in all five tables, while lowering it reaches SQLiteOpenHelper's default
     * downgrade handling, which throws.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The order of creation has no effect here, as the DDL declares no foreign keys between
        // tables.
        CategoryDao.createTable(db, ifNotExists);
        LineDao.createTable(db, ifNotExists);
        StationDao.createTable(db, ifNotExists);
        OccurrenceDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // A table created in createAllTables must also be listed here, or an upgrade would try to
        // create it again while it still exists.
        for (String table : new String[]{CategoryDao.TABLENAME, LineDao.TABLENAME, StationDao.TABLENAME,
                OccurrenceDao.TABLENAME, MessageDao.TABLENAME}) {
            db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
        }
    }

    /** Creates the tables on a new database; an upgrade drops and recreates them, as they only cache. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false: tables are made only on a fresh file where none exist yet, and a table
            // already present would make execSQL throw.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ifExists true lets the upgrade run even if a table is absent from the old file.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO registered here gets a DaoConfig in daoConfigMap; DaoSession looks every one up
        // there, so a DAO left out fails when a session is built.
        registerDaoClass(CategoryDao.class);
        registerDaoClass(LineDao.class);
        registerDaoClass(StationDao.class);
        registerDaoClass(OccurrenceDao.class);
        registerDaoClass(MessageDao.class);
    }

    public DaoSession newSession() {
        // With session scope, loading the same key twice through one session can return the same
        // cached object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    static void createTable(SQLiteDatabase db, boolean ifNotExists, String table, String columns) {
        // Example: table CATEGORY with ifNotExists true yields CREATE TABLE IF NOT EXISTS
        // "CATEGORY" (followed by the column list) and a closing semicolon.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (" + columns + ");");
    }

    static void bind(SQLiteStatement stmt, int index, Object value) {
        // Integer and Long go through the Number branch, true is stored as 1 and false as 0, and a
        // Date is stored as its epoch milliseconds; null or any other type binds nothing, leaving
        // the parameter as the caller's clearBindings left it.
        if (value instanceof String) {
            stmt.bindString(index, (String) value);
        } else if (value instanceof Number) {
            stmt.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            stmt.bindLong(index, (Boolean) value ? 1L : 0L);
        } else if (value instanceof Date) {
            stmt.bindLong(index, ((Date) value).getTime());
        }
    }

    static Long readLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static Integer readInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Boolean readBoolean(Cursor cursor, int index) {
        // Any non-zero value reads as true, not only 1.
        return cursor.isNull(index) ? null : cursor.getShort(index) != 0;
    }

    static Date readDate(Cursor cursor, int index) {
        // Inverse of bind: the stored milliseconds become a new Date.
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
