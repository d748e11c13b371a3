/*
 * Represents one stored message row for the greenDAO layer, with plain fields, a foreign key
 * occurrenceId, and a to-one Occurrence that getOccurrence loads lazily and caches.
 * __setDaoSession attaches the entity by keeping the DaoSession and its MessageDao. getOccurrence,
 * delete, update and refresh throw DaoException until that call has been made with a non-null
 * session. setOccurrence and getOccurrence keep occurrenceId, the cached Occurrence and
 * occurrence__resolvedKey in step under the entity's own lock.
 */
package br.com.fenlerel.storage.vo;

import br.com.fenlerel.storage.persistence.dao.model.DaoSession;
import br.com.fenlerel.storage.persistence.dao.model.MessageDao;

import de.greenrobot.dao.DaoException;

public class Message implements java.io.Serializable {

    private Long id;
    private Integer messageType;
    private java.util.Date creationDate;
    private String content;
    private Boolean IsAnswer;
    private Boolean IsFinished;
    private Boolean IsFinishedChat;
    private Long occurrenceId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageDao myDao;

    private Occurrence occurrence;
    /**
     * Key that the cached occurrence was loaded or set for; null means nothing is resolved yet, so
     * the next getOccurrence goes to the DAO.
     */
    private Long occurrence__resolvedKey;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    public Message(Long id, Integer messageType, java.util.Date creationDate, String content, Boolean IsAnswer, Boolean IsFinished, Boolean IsFinishedChat, Long occurrenceId) {
        this.id = id;
        this.messageType = messageType;
        this.creationDate = creationDate;
        this.content = content;
        this.IsAnswer = IsAnswer;
        this.IsFinished = IsFinished;
        this.IsFinishedChat = IsFinishedChat;
        this.occurrenceId = occurrenceId;
    }

    /**
     * Passing null detaches the entity: the session and myDao both become null, so later DAO calls
     * throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getIsAnswer() {
        return IsAnswer;
    }

    public void setIsAnswer(Boolean IsAnswer) {
        this.IsAnswer = IsAnswer;
    }

    public Boolean getIsFinished() {
        return IsFinished;
    }

    public void setIsFinished(Boolean IsFinished) {
        this.IsFinished = IsFinished;
    }

    public Boolean getIsFinishedChat() {
        return IsFinishedChat;
    }

    public void setIsFinishedChat(Boolean IsFinishedChat) {
        this.IsFinishedChat = IsFinishedChat;
    }

    public Long getOccurrenceId() {
        return occurrenceId;
    }

    public void setOccurrenceId(Long occurrenceId) {
        this.occurrenceId = occurrenceId;
    }

    /** To-one relationship, resolved on first access. */
    public Occurrence getOccurrence() {
        Long __key = occurrenceId;
        // Reloads only when the foreign key differs from the cached key. For example, with a
        // resolved key of 5, setOccurrenceId(7) makes the next call load key 7, while repeated
        // calls at 7 return the cached object. A null resolved key, including when occurrenceId is
        // null, triggers a load on every call.
        if (occurrence__resolvedKey == null || !occurrence__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Occurrence occurrenceNew = daoSession.getOccurrenceDao().load(__key);
            // The DAO load runs outside the lock and only the paired assignment of object and key
            // is guarded, so threads locking on this never see one without the other.
            synchronized (this) {
                occurrence = occurrenceNew;
            	occurrence__resolvedKey = __key;
            }
        }
        return occurrence;
    }

    public void setOccurrence(Occurrence occurrence) {
        synchronized (this) {
            this.occurrence = occurrence;
            // Taking the id from the given object and marking it resolved lets the next
            // getOccurrence return that object without a load; null clears both the key and the
            // cache.
            occurrenceId = occurrence == null ? null : occurrence.getId();
            occurrence__resolvedKey = occurrenceId;
        }
    }

    /** Deletes this entity. Entity must be attached to a DAO context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Updates this entity. Entity must be attached to a DAO context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Refreshes this entity. Entity must be attached to a DAO context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
