/*
 * Token record that both registration and code check return in ReturnData; it implements
 * Serializable so it can be written or passed as a serialized object. Every field is
 * serialize=false, so a Gson built with excludeFieldsWithoutExposeAnnotation writes none of them.
 * The expiration date stays unparsed text.
 */
package br.com.sytelix.mechanism.ws.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WsToken implements Serializable {
    @Expose(serialize = false)
    @SerializedName("IsPhoneNumberCodeVerify")
    private Boolean isVerified;

    @Expose(serialize = false)
    @SerializedName("Token")
    private String token;

    @Expose(serialize = false)
    @SerializedName("TokenExpirationDate")
    private String tokenExpirationDate;

    /**
     * Boxed, so null when the reply omits the key; test with Boolean.TRUE.equals rather than
     * unboxing.
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    public String getToken() {
        return token;
    }

    public String getTokenExpirationDate() {
        return tokenExpirationDate;
    }

    public void setIsVerified(final Boolean isVerified) {
        this.isVerified = isVerified;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public void setTokenExpirationDate(final String tokenExpirationDate) {
        this.tokenExpirationDate = tokenExpirationDate;
    }
}
