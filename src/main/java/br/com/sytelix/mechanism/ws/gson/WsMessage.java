/*
 * One chat message as returned by the web service, with Gson mapping each PascalCase key onto a
 * field. CreationDate arrives as text; getCreationDate parses it on first use with the pattern
 * yyyy-MM-dd'T'HH:mm:ss in the default locale and time zone, then caches the Date. Every other
 * getter and setter reads or writes its field unchanged.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WsMessage {
    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;

    @Expose
    @SerializedName("CreationDate")
    private String creationDateStr;
    /**
     * Cached parse of creationDateStr; set by getCreationDate on the first successful parse or
     * directly through setCreationDate.
     */
    private Date creationDate;

    @Expose
    @SerializedName("Content")
    private String content;

    @Expose
    @SerializedName("MessageType")
    private Integer messageType;

    @Expose
    @SerializedName("IsFinished")
    private Boolean isFinished;

    @Expose
    @SerializedName("IsFinishedChat")
    private Boolean isFinishedChat;

    @Expose
    @SerializedName("IsAnswer")
    private Boolean isAnswer;

    /**
     * Returns the cached Date whenever one exists, even if creationDateStr changed later, so call
     * setCreationDate(null) after setCreationDateStr to force a new parse. Text without a zone is
     * read in the default time zone, and trailing text such as fractional seconds is ignored by
     * SimpleDateFormat.parse. On null, empty or unparsable text it returns null and leaves the
     * cache empty, so the next call tries again.
     */
    public Date getCreationDate() {
        try {
            if (creationDate != null) {
                return creationDate;
            }
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.getDefault());
            if (creationDateStr != null && !creationDateStr.isEmpty()) {
                creationDate = simpleDateFormat.parse(creationDateStr);
            }
        } catch (ParseException e) {
            // A parse failure is only printed; the method still returns the null cache rather than
            // throwing.
            e.printStackTrace();
        }
        return creationDate;
    }

    public String getContent() {
        return content;
    }

    public String getCreationDateStr() {
        return creationDateStr;
    }

    public Long getId() {
        return id;
    }

    public Boolean getIsAnswer() {
        return isAnswer;
    }

    public Boolean getIsFinished() {
        return isFinished;
    }

    public Boolean getIsFinishedChat() {
        return isFinishedChat;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public Long getOccurrenceId() {
        return occurrenceId;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setCreationDateStr(final String creationDateStr) {
        this.creationDateStr = creationDateStr;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setIsAnswer(final Boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    public void setIsFinished(final Boolean isFinished) {
        this.isFinished = isFinished;
    }

    public void setIsFinishedChat(final Boolean isFinishedChat) {
        this.isFinishedChat = isFinishedChat;
    }

    public void setMessageType(final Integer messageType) {
        this.messageType = messageType;
    }

    public void setOccurrenceId(Long occurrenceId) {
        this.occurrenceId = occurrenceId;
    }
}
