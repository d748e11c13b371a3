/*
 * Declares, for the Retrofit 1 library, the HTTP calls made to the web service. Each method maps
 * to one relative path built from the constants below. Arguments travel as query values, a request
 * header or a JSON body. Each call returns a Gson-parsed type that extends GsonBase, so callers
 * can read ResultStatus before the payload. Registration, code checking and the time call take no
 * token; the remaining calls take the Token header value as their first argument, and each call
 * blocks until its response is parsed.
 */
package br.com.sytelix.mechanism.ws;

import br.com.sytelix.mechanism.ws.gson.GsonCategoryList;
import br.com.sytelix.mechanism.ws.gson.GsonDate;
import br.com.sytelix.mechanism.ws.gson.GsonLineList;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceMessage;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceMessageList;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceRegister;
import br.com.sytelix.mechanism.ws.gson.GsonRegister;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

public interface IWebService {
    //headers
    public final static String WS_HEADER_TOKEN = "Token";

    //paths
    public final static String WS_PATH_USER_REGISTER = "/UserMobile/register";
    public final static String WS_PATH_USER_CHECK_CODE = "/UserMobile/CheckCellphoneCode";
    public final static String WS_PATH_DEVICE_TIME = "/DateTime/GetCurrentDateTime";
    public final static String WS_PATH_LINE_GET_ALL = "/Line/GetAll";
    public final static String WS_PATH_OCCURRENCE_REGISTER = "/Occurrence/Register";
    public final static String WS_PATH_OCCURRENCE_CATEGORY_GET_ALL = "/OccurrenceCategory/GetAll";
    public final static String WS_PATH_OCCURRENCE_MESSAGE_GET = "/OccurrenceMessage/GetMessages";
    public final static String WS_PATH_OCCURRENCE_MESSAGE_NEW = "/OccurrenceMessage/SendMessage";
    public final static String WS_PATH_OCCURRENCE_FINISH_CHAT = "/Occurrence/FinishChat";

    //params
    public final static String WS_PARAM_USER_CODE = "code";
    public final static String WS_PARAM_USER_CELLPHONE = "cellphone";
    public final static String WS_PARAM_OCCURRENCE_ID = "occurrenceId";

    /**
     * The body is a TypedInput, so the caller passes JSON text it already built, such as the
     * string GsonRegister.getJson returns, rather than letting the converter serialize an object;
     * the fixed Content-Type tells the server to read it as JSON.
     */
    @POST(WS_PATH_USER_REGISTER)
    @Headers("Content-Type: application/json")
    public GsonRegister registerDevice(@Body final TypedInput jsonObject);

    /**
     * Sends both values as query parameters, e.g. ?cellphone=...&code=..., and reads the reply in
     * the same GsonRegister shape as registration.
     */
    @GET(WS_PATH_USER_CHECK_CODE)
    public GsonRegister checkCode(
            @Query(WS_PARAM_USER_CELLPHONE) final String phoneNumber,
            @Query(WS_PARAM_USER_CODE) final String code);

    /**
     * Needs no token; the time comes back as an unparsed string inside GsonDate.
     */
    @GET(WS_PATH_DEVICE_TIME)
    public GsonDate getDateTime();

    @GET(WS_PATH_LINE_GET_ALL)
    public GsonLineList getLineList(@Header(WS_HEADER_TOKEN) final String token);

    @POST(WS_PATH_OCCURRENCE_REGISTER)
    @Headers("Content-Type: application/json")
    public GsonOccurrenceRegister createOccurrence(
            @Header(WS_HEADER_TOKEN) final String token,
            @Body final TypedInput jsonObject);

    @GET(WS_PATH_OCCURRENCE_CATEGORY_GET_ALL)
    public GsonCategoryList getCategoryList(@Header(WS_HEADER_TOKEN) final String token);

    /**
     * The long id is written as a plain query value, so 42 becomes occurrenceId=42.
     */
    @GET(WS_PATH_OCCURRENCE_MESSAGE_GET)
    public GsonOccurrenceMessageList getMessages(
            @Header(WS_HEADER_TOKEN) final String token,
            @Query(WS_PARAM_OCCURRENCE_ID) final long occurrenceId);

    /**
     * Same body contract as createOccurrence: JSON text such as GsonOccurrenceMessage.getJson
     * output, answered with a single message.
     */
    @POST(WS_PATH_OCCURRENCE_MESSAGE_NEW)
    @Headers("Content-Type: application/json")
    public GsonOccurrenceMessage sendMessage(
            @Header(WS_HEADER_TOKEN) final String token,
            @Body final TypedInput jsonObject);

    /**
     * A GET with the occurrence id as its only query parameter, whose reply is read as a
     * single-message response.
     */
    @GET(WS_PATH_OCCURRENCE_FINISH_CHAT)
    @Headers("Content-Type: application/json")
    public GsonOccurrenceMessage finishChat(
            @Header(WS_HEADER_TOKEN) final String token,
            @Query(WS_PARAM_OCCURRENCE_ID) final long occurrenceId);
}
