/*
 * Serves both directions of a message exchange. getJson fills the three exposed request fields and
 * serializes only @Expose fields, while a response fills ReturnData with the stored message. The
 * status fields and ReturnData are serialize=false, so request JSON holds just OccurrenceId,
 * MessageType and Content.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceMessage extends GsonBase {
    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;

    @Expose
    @SerializedName("MessageType")
    private Integer messageType;

    @Expose
    @SerializedName("Content")
    private String content;

    @Expose(serialize = false)
    @SerializedName("ReturnData")
    private WsMessage mMessage;

    /**
     * Example: (42, 1, "hi") gives {"OccurrenceId":42,"MessageType":1,"Content":"hi"}; a null
     * content drops the Content key, since Gson omits nulls by default.
     */
    public static String getJson(final long occurrenceId, final int messageType,
                                 final String content) {
        GsonOccurrenceMessage gsonOccurrenceMessage = new GsonOccurrenceMessage();
        gsonOccurrenceMessage.occurrenceId = occurrenceId;
        gsonOccurrenceMessage.messageType = messageType;
        gsonOccurrenceMessage.content = content;
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(gsonOccurrenceMessage);
    }

    public WsMessage getMessage() {
        return mMessage;
    }
}
