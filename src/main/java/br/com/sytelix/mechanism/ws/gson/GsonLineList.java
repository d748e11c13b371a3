/*
 * Response wrapper mapping the ReturnData array to WsLine objects; null when the reply has no
 * ReturnData.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonLineList extends GsonBase {

    @Expose(serialize = false)
    @SerializedName("ReturnData")
    private List<WsLine> wsLineList;

    public List<WsLine> getLineList() {
        return wsLineList;
    }
}
