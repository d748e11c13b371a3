/*
 * Stores Station objects in the STATION table, each row tying a station to a line through LINE_ID.
 * Like the other DAOs here, it relies on position: Properties ordinal n maps to column n + 1 of
 * createTable, to bind index n + 1 and to cursor offset + n. So Name, with ordinal 2, binds at
 * index 3 and is read at offset + 2. LINE_ID is a plain INTEGER with no foreign key, so nothing in
 * the schema stops a station from naming a line that is not stored.
 */
package br.com.fenlerel.storage.persistence.dao.model;

import static br.com.fenlerel.storage.persistence.dao.model.DaoMaster.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.fenlerel.storage.vo.Station;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STATION". The key is the server's id.
 */
public class StationDao extends AbstractDao<Station, Long> {

    public static final String TABLENAME = "STATION";

    /** Properties of the cached stations; LineBO selects them by LineId. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Second column, ahead of Name; moving it would shift every later index in bindValues and
         * readEntity.
         */
        public final static Property LineId = new Property(1, Long.class, "lineId", false, "LINE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Order = new Property(3, Integer.class, "order", false, "ORDER");
        public final static Property ImagePath = new Property(4, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Initials = new Property(5, String.class, "initials", false, "INITIALS");
    }

    public StationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Quoted names let the reserved word ORDER be a column.
        DaoMaster.createTable(db, ifNotExists, TABLENAME, "\"_id\" INTEGER PRIMARY KEY,\"LINE_ID\" INTEGER,\"NAME\" TEXT,\"ORDER\" INTEGER,\"IMAGE_PATH\" TEXT,\"INITIALS\" TEXT");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Station entity) {
        // Needed because bind writes nothing for null, so the parameter must already be NULL.
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getLineId());
        bind(stmt, 3, entity.getName());
        bind(stmt, 4, entity.getOrder());
        bind(stmt, 5, entity.getImagePath());
        bind(stmt, 6, entity.getInitials());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset; a NULL there gives a null key.
        return readLong(cursor, offset);
    }

    @Override
    public Station readEntity(Cursor cursor, int offset) {
        // Uses the six-argument constructor, whose parameters follow the column order.
        return new Station(
                readLong(cursor, offset + 0),
                readLong(cursor, offset + 1),
                readString(cursor, offset + 2),
                readInt(cursor, offset + 3),
                readString(cursor, offset + 4),
                readString(cursor, offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, Station entity, int offset) {
        entity.setId(readLong(cursor, offset + 0));
        // A NULL LINE_ID gives a null lineId rather than 0.
        entity.setLineId(readLong(cursor, offset + 1));
        entity.setName(readString(cursor, offset + 2));
        entity.setOrder(readInt(cursor, offset + 3));
        entity.setImagePath(readString(cursor, offset + 4));
        entity.setInitials(readString(cursor, offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Station entity, long rowId) {
        // The rowid SQLite returns is the _id for an INTEGER PRIMARY KEY, so the entity gets its
        // stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Station entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
