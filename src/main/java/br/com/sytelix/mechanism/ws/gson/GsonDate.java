/*
 * Response wrapper that keeps ReturnData as the raw time string, leaving any parsing to the
 * caller.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonDate extends GsonBase {

    @Expose(serialize = false)
    @SerializedName("ReturnData")
    private String time;

    public String getTime() {
        return time;
    }
}
