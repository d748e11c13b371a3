/*
 * Checked exception that pairs a message with a WebServiceErrorCode, so callers can branch on the
 * kind of failure instead of parsing message text.
 */
package br.com.sytelix.mechanism.ws;

public class WebServiceException extends Exception {
    public static enum WebServiceErrorCode {
        INVALID_TOKEN,
        REGISTER_ERROR,
        BLOCKED_REGISTER_ERROR,
        OCCURRENCE_ERROR,
        OCCURRENCE_MESSAGE_ERROR,
        OCCURRENCE_FINISH,
        LINE_LIST_ERROR,
        CATEGORY_LIST_ERROR
    }

    private WebServiceErrorCode mErrorCode;

    public WebServiceException(final String message, final WebServiceErrorCode errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public WebServiceErrorCode getErrorCode() {
        return mErrorCode;
    }
}
