/*
 * Persists chat Message objects in the MESSAGE table. Unlike the other DAOs shown, it keeps the
 * DaoSession and hands it to each entity it attaches. Saving goes through bindValues, which writes
 * eight fields; loading goes through readEntity, where DaoMaster's helpers turn INTEGER columns
 * back into Date and Boolean values. Each message points to an occurrence only through
 * OCCURRENCE_ID, a plain INTEGER with no foreign key, so the schema does not tie a message's
 * lifetime to its occurrence.
 */
package br.com.fenlerel.storage.persistence.dao.model;

import static br.com.fenlerel.storage.persistence.dao.model.DaoMaster.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.fenlerel.storage.vo.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE". A null id is bound as NULL, so SQLite assigns
 * one and updateKeyAfterInsert sets it.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /** Properties of the stored chat messages; MessageBO selects them by OccurrenceId. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageType = new Property(1, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property CreationDate = new Property(2, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * The three flags are INTEGER columns holding 1 for true and 0 for false; a null flag
         * stays NULL.
         */
        public final static Property IsAnswer = new Property(4, Boolean.class, "IsAnswer", false, "IS_ANSWER");
        public final static Property IsFinished = new Property(5, Boolean.class, "IsFinished", false, "IS_FINISHED");
        public final static Property IsFinishedChat = new Property(6, Boolean.class, "IsFinishedChat", false, "IS_FINISHED_CHAT");
        /**
         * Ordinal 7 and the last column, so it is bound at index 8 and read at offset + 7.
         */
        public final static Property OccurrenceId = new Property(7, Long.class, "occurrenceId", false, "OCCURRENCE_ID");
    }

    /**
     * Kept so attachEntity can give this same session to each message.
     */
    private final DaoSession daoSession;

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // CREATION_DATE holds epoch milliseconds, so a Date of 1500 ms is stored as 1500 and read
        // back as an equal Date.
        DaoMaster.createTable(db, ifNotExists, TABLENAME, "\"_id\" INTEGER PRIMARY KEY,\"MESSAGE_TYPE\" INTEGER,\"CREATION_DATE\" INTEGER,\"CONTENT\" TEXT,\"IS_ANSWER\" INTEGER,\"IS_FINISHED\" INTEGER,\"IS_FINISHED_CHAT\" INTEGER,\"OCCURRENCE_ID\" INTEGER");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Needed before binding, because bind skips every null field and each such parameter must
        // already be NULL.
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getMessageType());
        bind(stmt, 3, entity.getCreationDate());
        bind(stmt, 4, entity.getContent());
        bind(stmt, 5, entity.getIsAnswer());
        bind(stmt, 6, entity.getIsFinished());
        bind(stmt, 7, entity.getIsFinishedChat());
        bind(stmt, 8, entity.getOccurrenceId());
    }

    /** Attaches the session to each loaded or saved message, so getOccurrence can resolve it. */
    @Override
    protected void attachEntity(Message entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readLong(cursor, offset);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Argument order follows the columns: id, messageType, creationDate, content, IsAnswer,
        // IsFinished, IsFinishedChat, occurrenceId.
        return new Message(
                readLong(cursor, offset + 0),
                readInt(cursor, offset + 1),
                readDate(cursor, offset + 2),
                readString(cursor, offset + 3),
                readBoolean(cursor, offset + 4),
                readBoolean(cursor, offset + 5),
                readBoolean(cursor, offset + 6),
                readLong(cursor, offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(readLong(cursor, offset + 0));
        entity.setMessageType(readInt(cursor, offset + 1));
        entity.setCreationDate(readDate(cursor, offset + 2));
        entity.setContent(readString(cursor, offset + 3));
        // readBoolean treats any non-zero value as true.
        entity.setIsAnswer(readBoolean(cursor, offset + 4));
        entity.setIsFinished(readBoolean(cursor, offset + 5));
        entity.setIsFinishedChat(readBoolean(cursor, offset + 6));
        // A NULL OCCURRENCE_ID leaves occurrenceId null rather than 0.
        entity.setOccurrenceId(readLong(cursor, offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Copies the rowid back so the object knows the key it was stored under, whether it came
        // in with the entity or was chosen by SQLite.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
