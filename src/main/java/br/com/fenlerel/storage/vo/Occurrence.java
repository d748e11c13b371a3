/*
 * Holds one occurrence record as a serializable set of nullable fields, with getters and setters
 * and no further logic. Unlike Message it keeps no DAO session, so it has no lazy relations and no
 * delete, update or refresh methods. Message reaches it through getOccurrence, which loads it by
 * id.
 */
package br.com.fenlerel.storage.vo;

public class Occurrence implements java.io.Serializable {

    /**
     * Primary key; Message stores this value as occurrenceId, and Message.setOccurrence copies it
     * from here.
     */
    private Long id;
    private Integer occurrenceType;
    private String occurrenceTypeTitle;
    private Integer locationType;
    private Integer answerType;
    private String detail;
    private String observation;
    private String defaultMessage;
    private java.util.Date creationDate;
    /**
     * Boxed Boolean, so besides true and false it is null when never set.
     */
    private Boolean IsFinished;

    public Occurrence() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public Occurrence(Long id) {
        this.id = id;
    }

    /**
     * Arguments are taken in field order and stored as given with no checks, so any of them may be
     * null.
     */
    public Occurrence(Long id, Integer occurrenceType, String occurrenceTypeTitle, Integer locationType, Integer answerType, String detail, String observation, String defaultMessage, java.util.Date creationDate, Boolean IsFinished) {
        this.id = id;
        this.occurrenceType = occurrenceType;
        this.occurrenceTypeTitle = occurrenceTypeTitle;
        this.locationType = locationType;
        this.answerType = answerType;
        this.detail = detail;
        this.observation = observation;
        this.defaultMessage = defaultMessage;
        this.creationDate = creationDate;
        this.IsFinished = IsFinished;
    }

    public Integer getOccurrenceType() {
        return occurrenceType;
    }

    public void setOccurrenceType(Integer occurrenceType) {
        this.occurrenceType = occurrenceType;
    }

    public String getOccurrenceTypeTitle() {
        return occurrenceTypeTitle;
    }

    public void setOccurrenceTypeTitle(String occurrenceTypeTitle) {
        this.occurrenceTypeTitle = occurrenceTypeTitle;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public Integer getAnswerType() {
        return answerType;
    }

    public void setAnswerType(Integer answerType) {
        this.answerType = answerType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public Boolean getIsFinished() {
        return IsFinished;
    }

    public void setIsFinished(Boolean IsFinished) {
        this.IsFinished = IsFinished;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
