/*
 * Checked exception that pairs a message with a BusinessErrorCode, so callers such as CategoryBO
 * and LineBO can signal and test kinds of failure without parsing text.
 */
package br.com.sytelix.business;

public class BusinessException extends Exception {

    public enum BusinessErrorCode {
        GENERIC_ERROR,
        INTERNET_CONNECTION_UNAVAILABLE,
        USER_LOGIN_INVALID,
        USER_BLOCKED,
        OCCURRENCE_ERROR,
        OCCURRENCE_FINISH,
        LINE_ERROR,
        STATION_ERROR
    }

    private final BusinessErrorCode mErrorCode;

    public BusinessException(String message, BusinessErrorCode errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public BusinessErrorCode getErrorCode() {
        return mErrorCode;
    }
}
