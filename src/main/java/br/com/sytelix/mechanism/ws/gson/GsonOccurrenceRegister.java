/*
 * Builds the JSON body for creating an occurrence and reads back the created record. getJson
 * copies its arguments into the exposed fields and keeps StationId only for the at-station place
 * type. It serializes only @Expose fields, so ReturnData and the GsonBase status fields never
 * appear in the body. On the reply, Gson fills ReturnData as a WsOccurrence.
 */
package br.com.sytelix.mechanism.ws.gson;

import br.com.sytelix.business.types.PlaceType;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceRegister extends GsonBase {
    @Expose
    @SerializedName("OccurrenceType")
    private Long occurrenceType;

    @Expose
    @SerializedName("LocationType")
    private Integer locationType;

    @Expose
    @SerializedName("Detail")
    private String detail;

    @Expose
    @SerializedName("Observation")
    private String observation;

    /**
     * LineId is always sent, because the primitive long argument boxes to a non-null value even
     * when it is 0.
     */
    @Expose
    @SerializedName("LineId")
    private Long lineId;

    @Expose
    @SerializedName("StationId")
    private Long stationId;

    /**
     * TrainName is left out of the JSON when train is null, because Gson skips null fields by
     * default.
     */
    @Expose
    @SerializedName("TrainName")
    private String train;

    @Expose(serialize = false)
    @SerializedName("ReturnData")
    private WsOccurrence mOccurrence;

    /**
     * Detail and Observation follow the same null rule as TrainName. Example: occurrenceType 3,
     * the at-station type, lineId 1, stationId 7 and a null train give OccurrenceType,
     * LocationType, LineId and StationId keys, with no TrainName.
     */
    public static String getJson(final long occurrenceType, final int locationType,
                                 final String detail, final String observation,
                                 final long lineId, final long stationId,
                                 final String train) {
        GsonOccurrenceRegister registerOccurrence = new GsonOccurrenceRegister();
        registerOccurrence.occurrenceType = occurrenceType;
        registerOccurrence.locationType = locationType;
        registerOccurrence.detail = detail;
        registerOccurrence.observation = observation;
        registerOccurrence.lineId = lineId;
        registerOccurrence.train = train;
        // StationId is sent only at a station. Otherwise the field stays null and the key is left
        // out. Example: a train (locationType 2) and stationId 7 give JSON with no StationId, so
        // the argument is ignored.
        if (locationType == PlaceType.AT_STATION.getValue()) {
            registerOccurrence.stationId = stationId;
        }
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(registerOccurrence);
    }

    public WsOccurrence getOccurrence() {
        return mOccurrence;
    }
}
