/*
 * Base of every response type. Gson fills ResultStatus and ResultStatusMessage from the reply, and
 * the predicates compare the status case-insensitively, so "success" and "SUCCESS" both count.
 * Both fields are serialize=false, so request JSON built by subclasses never carries them.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonBase {
    private final static String ERROR = "ERROR";
    private final static String ERROR_BLOCKED = "You are blocked";
    private final static String SUCCESS = "SUCCESS";

    @Expose(serialize = false)
    @SerializedName("ResultStatus")
    private String mResultStatus;

    @Expose(serialize = false)
    @SerializedName("ResultStatusMessage")
    private String mResultMessage;

    public boolean isRequestSuccessful() {
        return mResultStatus != null && mResultStatus.toUpperCase().equals(SUCCESS);
    }

    public boolean isRequestError() {
        return mResultStatus != null && mResultStatus.toUpperCase().equals(ERROR);
    }

    /**
     * True only for an ERROR status whose message equals the blocked text exactly, case included;
     * any other ERROR gives false here while isRequestError stays true.
     */
    public boolean isRequestErrorBlocked() {
        return mResultStatus != null && mResultStatus.toUpperCase().equals(ERROR) &&
                ERROR_BLOCKED.equals(mResultMessage);
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    public String getResultStatus() {
        return mResultStatus;
    }
}
