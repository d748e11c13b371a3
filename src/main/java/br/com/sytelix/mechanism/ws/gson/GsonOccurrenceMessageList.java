/*
 * Response wrapper for a message list, whose ReturnData array becomes WsMessage objects. Its
 * getJson builds the same three-key request body as GsonOccurrenceMessage, with OccurrenceId,
 * MessageType and Content. The status fields and the list are serialize=false and stay out of that
 * JSON.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonOccurrenceMessageList extends GsonBase {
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
    private List<WsMessage> mMessageList;

    public static String getJson(final long occurrenceId, final int messageType,
                                 final String content) {
        GsonOccurrenceMessageList gsonOccurrenceMessage = new GsonOccurrenceMessageList();
        gsonOccurrenceMessage.occurrenceId = occurrenceId;
        gsonOccurrenceMessage.messageType = messageType;
        gsonOccurrenceMessage.content = content;
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(gsonOccurrenceMessage);
    }

    public List<WsMessage> getMessages() {
        return mMessageList;
    }
}
