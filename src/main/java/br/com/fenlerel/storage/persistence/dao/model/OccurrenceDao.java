/*
 * Maps Occurrence objects to the OCCURRENCE table, the widest one shown, with ten columns.
 * bindValues writes them in Properties order and the readEntity pair reads them back, converting
 * CREATION_DATE from milliseconds to Date and IS_FINISHED from 0 or 1 to Boolean. Messages refer
 * to rows here only by number, through MESSAGE.OCCURRENCE_ID. An added field needs a new Property
 * with the next ordinal, a column in the same place in createTable, a matching bind index and read
 * offset, and a higher DaoMaster.SCHEMA_VERSION, since onCreate runs only on a new file and the
 * upgrade drops the stored rows.
 */
package br.com.fenlerel.storage.persistence.dao.model;

import static br.com.fenlerel.storage.persistence.dao.model.DaoMaster.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.fenlerel.storage.vo.Occurrence;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "OCCURRENCE". A null id is bound as NULL, so SQLite assigns
 * one and updateKeyAfterInsert sets it.
 */
public class OccurrenceDao extends AbstractDao<Occurrence, Long> {

    public static final String TABLENAME = "OCCURRENCE";

    /** Properties of the stored occurrences; the history lists the finished ones, newest first. */
    public static class Properties {
        /**
         * The key is at ordinal 0, where readKey reads it at offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OccurrenceType = new Property(1, Integer.class, "occurrenceType", false, "OCCURRENCE_TYPE");
        public final static Property OccurrenceTypeTitle = new Property(2, String.class, "occurrenceTypeTitle", false, "OCCURRENCE_TYPE_TITLE");
        public final static Property LocationType = new Property(3, Integer.class, "locationType", false, "LOCATION_TYPE");
        public final static Property AnswerType = new Property(4, Integer.class, "answerType", false, "ANSWER_TYPE");
        public final static Property Detail = new Property(5, String.class, "detail", false, "DETAIL");
        public final static Property Observation = new Property(6, String.class, "observation", false, "OBSERVATION");
        public final static Property DefaultMessage = new Property(7, String.class, "defaultMessage", false, "DEFAULT_MESSAGE");
        /**
         * A Date property over an INTEGER column: bind stores getTime() and readDate rebuilds the
         * Date.
         */
        public final static Property CreationDate = new Property(8, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        /**
         * A Boolean flag stored as 1 or 0; a null flag stays NULL.
         */
        public final static Property IsFinished = new Property(9, Boolean.class, "IsFinished", false, "IS_FINISHED");
    }

    public OccurrenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Column order must match the ordinals above, with _id first and IS_FINISHED tenth.
        DaoMaster.createTable(db, ifNotExists, TABLENAME, "\"_id\" INTEGER PRIMARY KEY,\"OCCURRENCE_TYPE\" INTEGER,\"OCCURRENCE_TYPE_TITLE\" TEXT,\"LOCATION_TYPE\" INTEGER,\"ANSWER_TYPE\" INTEGER,\"DETAIL\" TEXT,\"OBSERVATION\" TEXT,\"DEFAULT_MESSAGE\" TEXT,\"CREATION_DATE\" INTEGER,\"IS_FINISHED\" INTEGER");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Occurrence entity) {
        // Resets all ten parameters to NULL, since bind skips null fields and a stale value would
        // otherwise remain.
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getOccurrenceType());
        bind(stmt, 3, entity.getOccurrenceTypeTitle());
        bind(stmt, 4, entity.getLocationType());
        bind(stmt, 5, entity.getAnswerType());
        bind(stmt, 6, entity.getDetail());
        bind(stmt, 7, entity.getObservation());
        bind(stmt, 8, entity.getDefaultMessage());
        bind(stmt, 9, entity.getCreationDate());
        // Index 10 is ordinal 9 plus one; every bind index here is the Property ordinal plus one.
        bind(stmt, 10, entity.getIsFinished());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readLong(cursor, offset);
    }

    @Override
    public Occurrence readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; a NULL column arrives as null, never as 0 or false.
        return new Occurrence(
                readLong(cursor, offset + 0),
                readInt(cursor, offset + 1),
                readString(cursor, offset + 2),
                readInt(cursor, offset + 3),
                readInt(cursor, offset + 4),
                readString(cursor, offset + 5),
                readString(cursor, offset + 6),
                readString(cursor, offset + 7),
                readDate(cursor, offset + 8),
                readBoolean(cursor, offset + 9));
    }

    @Override
    public void readEntity(Cursor cursor, Occurrence entity, int offset) {
        // Overwrites each field of the given object, so NULL columns clear values it held.
        entity.setId(readLong(cursor, offset + 0));
        entity.setOccurrenceType(readInt(cursor, offset + 1));
        entity.setOccurrenceTypeTitle(readString(cursor, offset + 2));
        entity.setLocationType(readInt(cursor, offset + 3));
        entity.setAnswerType(readInt(cursor, offset + 4));
        entity.setDetail(readString(cursor, offset + 5));
        entity.setObservation(readString(cursor, offset + 6));
        entity.setDefaultMessage(readString(cursor, offset + 7));
        entity.setCreationDate(readDate(cursor, offset + 8));
        entity.setIsFinished(readBoolean(cursor, offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(Occurrence entity, long rowId) {
        // rowId is the _id the row was stored under, copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Occurrence entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
