/*
 * Builds the device registration body and reads back the token record from the server. getJson
 * stores the DeviceType as its int value and serializes only @Expose fields, giving UniqueId,
 * DeviceType, PhoneNumber and Email, each string key omitted when null. ReturnData and the status
 * fields are serialize=false and stay out.
 */
package br.com.sytelix.mechanism.ws.gson;

import br.com.sytelix.business.types.DeviceType;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonRegister extends GsonBase {
    @Expose
    @SerializedName("UniqueId")
    private String uniqueId;

    /**
     * Primitive, so the key is always present; getJson calls deviceType.getValue(), so a null
     * DeviceType argument throws NullPointerException.
     */
    @Expose
    @SerializedName("DeviceType")
    private int deviceType;

    @Expose
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("Email")
    private String mail;

    @Expose(serialize = false)
    @SerializedName("ReturnData")
    private WsToken mToken;

    public static String getJson(final String uniqueId, final String phoneNumber,
                                 final DeviceType deviceType, final String mail) {
        GsonRegister gsonRegister = new GsonRegister();
        gsonRegister.uniqueId = uniqueId;
        gsonRegister.deviceType = deviceType.getValue();
        gsonRegister.phoneNumber = phoneNumber;
        gsonRegister.mail = mail;
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(gsonRegister);
    }

    /**
     * Null when the reply has no ReturnData; check isRequestSuccessful before using the token.
     */
    public WsToken getToken() {
        return mToken;
    }
}
