/*
 * The occurrence record carried in the ReturnData of the registration reply, with Gson mapping
 * PascalCase keys onto fields. Like WsMessage, it keeps CreationDate as text, and getCreationDate
 * parses it on first need with yyyy-MM-dd'T'HH:mm:ss in the default locale and time zone, caching
 * the result. The setters change fields in place and never touch creationDateStr.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WsOccurrence {
    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("LocationType")
    private Integer locationType;

    @Expose
    @SerializedName("Detail")
    private String detail;

    @Expose
    @SerializedName("Observation")
    private String observation;

    @Expose
    @SerializedName("CreationDate")
    private String creationDateStr;
    /**
     * Cached parse of creationDateStr, filled by getCreationDate or set directly through
     * setCreationDate.
     */
    private Date creationDate;

    @Expose
    @SerializedName("OccurrenceType")
    private Integer occurrenceType;

    @Expose
    @SerializedName("DefaultMessage")
    private String defaultMessage;

    @Expose
    @SerializedName("AnswerType")
    private Integer answerType;

    /**
     * There is no setter for creationDateStr, so the text comes only from Gson. A non-null value
     * given to setCreationDate overrides the parsed one and stops any further parsing. Null or
     * empty text yields null, and text without a zone is read in the default time zone.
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
            // Failure is only printed; creationDate stays null, so the next call parses again.
            e.printStackTrace();
        }

        return creationDate;
    }

    public Integer getAnswerType() {
        return answerType;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getDetail() {
        return detail;
    }

    public Long getId() {
        return id;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public String getObservation() {
        return observation;
    }

    public Integer getOccurrenceType() {
        return occurrenceType;
    }

    public void setAnswerType(final Integer answerType) {
        this.answerType = answerType;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setDefaultMessage(final String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setLocationType(final Integer locationType) {
        this.locationType = locationType;
    }

    public void setObservation(final String observation) {
        this.observation = observation;
    }

    public void setOccurrenceType(final Integer occurrenceType) {
        this.occurrenceType = occurrenceType;
    }
}
