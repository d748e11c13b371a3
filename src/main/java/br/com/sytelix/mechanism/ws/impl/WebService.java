/*
 * Turns app calls into HTTP requests against the server named by the service_base_URL resource,
 * and turns the replies into plain results or a WebServiceException. The constructor builds one
 * OkHttp client with TLS and a timeout, wraps it in a RestAdapter and keeps the generated
 * IWebService proxy, which every public method then uses. Request bodies are JSON strings built by
 * the Gson helper classes and sent as UTF-8 bytes. registerDevice and checkCode first fetch the
 * server clock and splice it into the token they return, and the other calls take a token as their
 * first argument. Each method logs its inputs only in debug mode and maps any failure to its own
 * error code.
 */
package br.com.sytelix.mechanism.ws.impl;

import android.util.Log;

import br.com.sytelix.AppApplication;
import br.com.sytelix.business.types.DeviceType;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.ws.IWebService;
import br.com.sytelix.mechanism.ws.WebServiceException;
import br.com.sytelix.mechanism.ws.WebServiceException.WebServiceErrorCode;
import br.com.sytelix.mechanism.ws.gson.GsonCategoryList;
import br.com.sytelix.mechanism.ws.gson.GsonDate;
import br.com.sytelix.mechanism.ws.gson.GsonLineList;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceMessage;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceMessageList;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceRegister;
import br.com.sytelix.mechanism.ws.gson.GsonRegister;
import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.mechanism.ws.gson.WsLine;
import br.com.sytelix.mechanism.ws.gson.WsMessage;
import br.com.sytelix.mechanism.ws.gson.WsOccurrence;
import br.com.sytelix.mechanism.ws.gson.WsToken;
import br.com.sytelix.metroconecta.R;

import com.squareup.okhttp.OkHttpClient;

import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.mime.TypedByteArray;

public class WebService
{
	private final static String TAG = WebService.class.getSimpleName();
	/**
	 * Set once in the constructor and used by every request method, so it is non-null for the
	 * whole life of the object.
	 */
	private IWebService mService;

	/**
	 * Timeouts in seconds, passed to the int constructor, which applies the same value to connect,
	 * read and write.
	 */
	public final static int TIMEOUT_DEFAULT = 15;
    public final static int TIMEOUT_SMALL = 10;
	public final static int TIMEOUT_EXTENDED = 20;

	// =============================================================================================
	// CONSTRUCTORS
	// =============================================================================================

	public WebService()
	{
        this(TIMEOUT_DEFAULT);
	}

    /**
     * The timeout is in seconds and is set separately for connect, read and write, so each stage
     * of one request may use the full value.
     */
    public WebService(int timeout)
    {
        // Reads the endpoint from an Android string resource, so AppApplication must already hold
        // a context when this runs.
        String baseUrl = AppApplication.getContext().getString(R.string.service_base_URL);

		// RETROFIT -----------------
        OkHttpClient okHttpClient = getOkHttpClient();
        okHttpClient.setReadTimeout(timeout, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(timeout, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(timeout, TimeUnit.SECONDS);

		// The adapter is not kept as a field; only the proxy created from it outlives the
		// constructor.
		RestAdapter restAdapter = new RestAdapter.Builder()
			.setEndpoint(baseUrl)
			.setClient(new OkClient(okHttpClient))
			.build();

		this.mService = restAdapter.create(IWebService.class);

		// FULL logging prints request and response headers and bodies, and it is switched on only
		// when the app is in debug mode.
		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
		}
    }

	// =============================================================================================
	// METHODS
	// =============================================================================================

	public WsToken registerDevice(String uniqueId, String phoneNumber, String mail) throws WebServiceException
	{

		// The server clock is read before the register request, so if that call or its parse
		// fails, no registration is sent and the caller gets REGISTER_ERROR.
		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			Log.e(TAG, "registerDevice:");
			Log.e(TAG, "   uniqueId:" + uniqueId);
			Log.e(TAG, "   deviceType:" +  DeviceType.ANDROID);
			Log.e(TAG, "   phoneNumber:" +  phoneNumber);
			Log.e(TAG, "   mail:" +  mail);
		}

		try
		{
            //Get datetime from the server
            GsonDate dateGson = mService.getDateTime();
            // The server must send its time in exactly this day/month/year pattern; any other
            // shape makes parse throw, and the generic catch below turns that into REGISTER_ERROR.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            java.util.Date dateServer = sdf.parse(dateGson.getTime());

			// The device type is always ANDROID; callers cannot choose it.
			String jsonString = GsonRegister.getJson(uniqueId, phoneNumber, DeviceType.ANDROID, mail);
			// The body is handed to Retrofit as ready-made UTF-8 JSON bytes, so Retrofit sends it
			// without converting it again.
			TypedByteArray byteArray = new TypedByteArray("application/json", jsonString.getBytes("UTF-8"));

			GsonRegister gsonRegister = mService.registerDevice(byteArray);

			// The blocked flag is checked before the token, so a blocked reply yields
			// BLOCKED_REGISTER_ERROR even when it also lacks a token.
			if(gsonRegister != null && gsonRegister.isRequestErrorBlocked())
			{
				throw new WebServiceException("Error trying to register", WebServiceErrorCode.BLOCKED_REGISTER_ERROR);
			}

			// A null reply and a reply without a token object both count as REGISTER_ERROR.
			if(gsonRegister == null || gsonRegister.getToken() == null)
			{
				throw new WebServiceException("Error trying to register", WebServiceErrorCode.REGISTER_ERROR);
			}

            // The server date is inserted into the token after its first character
            SimpleDateFormat sdfToInsert = new SimpleDateFormat("MMHHyyyymmddss", Locale.getDefault());
            // Reorders the server time into 14 zero-padded digits in this order: month, hour,
            // four-digit year, minute, day, second.
            String dateToAdd = sdfToInsert.format(dateServer);


            // Splices those digits in after the first character. For example, token "ABCD" becomes
            // "A", then the 14 digits, then "BCD". The token object is changed in place and
            // returned. An empty token string makes substring throw, which ends as REGISTER_ERROR.
            String token = insert(gsonRegister.getToken().getToken(), dateToAdd, 1);
            gsonRegister.getToken().setToken(token);

			return gsonRegister.getToken();
		}
		catch (WebServiceException e)
		{
			// Rethrowing the same exception keeps its specific code, such as
			// BLOCKED_REGISTER_ERROR, which the generic catch below would otherwise replace.
			String errorMessage = "Error trying to register: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw e;
		}
		catch (Exception e)
		{
			// Anything else, such as a network failure, a parse error or a null dereference,
			// becomes REGISTER_ERROR; only the cause's message is carried over.
			String errorMessage = "Error trying to register: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw new WebServiceException(errorMessage, WebServiceErrorCode.REGISTER_ERROR);
		}
	}


    /**
     * Method to verify the code send to the phone number;
     * @param phone phone number the code was sent to
     * @param code received code
     * @return the token returned by the server
     * @throws WebServiceException when the check fails
     */
    public WsToken checkCode(String phone, String code) throws WebServiceException
    {

        // Follows the same flow as registerDevice but without the blocked check: read the server
        // clock, send the phone and code, then splice the formatted clock into the returned token.
        // A failure at any step yields REGISTER_ERROR.
        if(Util.isInDebugMode(AppApplication.getContext()))
        {
            Log.e(TAG, "checkCode:");
            Log.e(TAG, "   phone:" + phone);
            Log.e(TAG, "   code:" +  code);
        }

        try
        {
            //Get datetime from the server
            GsonDate dateGson = mService.getDateTime();
            // Uses the same pattern and the same failure path as the clock parse in
            // registerDevice.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            java.util.Date dateServer = sdf.parse(dateGson.getTime());


            // The phone and code are passed as call arguments rather than a JSON body; how they
            // are encoded is set by the IWebService declaration.
            GsonRegister gsonRegister = mService.checkCode(phone, code);
            if(gsonRegister == null || gsonRegister.getToken() == null)
            {
                throw new WebServiceException("Error trying to register", WebServiceErrorCode.REGISTER_ERROR);
            }


            // The server date is inserted into the token after its first character
            SimpleDateFormat sdfToInsert = new SimpleDateFormat("MMHHyyyymmddss", Locale.getDefault());
            String dateToAdd = sdfToInsert.format(dateServer);
            // Applies the same 14-digit splice at index 1 as registerDevice, so tokens from both
            // methods carry the server time in the same position.
            String token = insert(gsonRegister.getToken().getToken(), dateToAdd, 1);
            gsonRegister.getToken().setToken(token);

            return gsonRegister.getToken();
        }
        catch (WebServiceException e)
        {
            String errorMessage = "Error trying to register: " + e.getMessage();
            Log.e(TAG, errorMessage);
            throw e;
        }
        catch (Exception e)
        {
            String errorMessage = "Error trying to register: " + e.getMessage();
            Log.e(TAG, errorMessage);
            throw new WebServiceException(errorMessage, WebServiceErrorCode.REGISTER_ERROR);
        }
    }


    /**
     * Returns text with insertion spliced in at index, e.g. insert("abc", "XY", 1) gives "aXYbc".
     * index must be between 0 and text.length(), otherwise substring throws; the callers turn that,
     * or a null text, into REGISTER_ERROR.
     */
    public static String insert(String text, String insertion, int index)
    {
        return text.substring(0,index)+insertion+text.substring(index);
    }

	/**
	 * The token goes to the proxy as its own argument, separate from the JSON body built from the
	 * remaining fields.
	 */
	public WsOccurrence createOccurrence(String token, long occurrenceType, int locationType, String detail,
	                                     String observation, long lineId, long stationId, String train) throws WebServiceException
	{
		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			Log.e(TAG, "createOccurrence:");
			Log.e(TAG, "   occurrenceType:" + occurrenceType);
			Log.e(TAG, "   locationType:" +  locationType);
			Log.e(TAG, "   detail:" +  detail);
			Log.e(TAG, "   observation:" +  observation);
			Log.e(TAG, "   lineId:" +  lineId);
			Log.e(TAG, "   stationId:" +  stationId);
			Log.e(TAG, "   train:" +  train);
		}
		String jsonString;
		try
		{
			jsonString = GsonOccurrenceRegister.getJson(occurrenceType, locationType, detail,
				observation, lineId, stationId, train);

			TypedByteArray byteArray = new TypedByteArray("application/json", jsonString.getBytes("UTF-8"));

			GsonOccurrenceRegister gsonOccurrenceRegister = mService.createOccurrence(token, byteArray);

			// Success needs a reply, a successful request flag and an occurrence; if any of these
			// is missing, the result is OCCURRENCE_ERROR.
			if(gsonOccurrenceRegister != null && gsonOccurrenceRegister.isRequestSuccessful() && gsonOccurrenceRegister.getOccurrence() != null)
			{
				WsOccurrence occurrence = gsonOccurrenceRegister.getOccurrence();
				// The creation date is the device's time when the reply arrives, not a value taken
				// from the server.
				occurrence.setCreationDate(new Date());
				return occurrence;
			}
			throw new WebServiceException("Error trying to register occurrence", WebServiceErrorCode.OCCURRENCE_ERROR);
		}
		catch(WebServiceException e)
		{
			String errorMessage = "Error trying to register occurrence: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw e;
		}
		catch(Exception e)
		{
			String errorMessage = "Error trying to register occurrence: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw new WebServiceException(errorMessage, WebServiceErrorCode.OCCURRENCE_ERROR);
		}

	}

	/**
	 * Sends one message for an occurrence. Only the reply's success flag is checked before its
	 * message is returned.
	 */
	public WsMessage sendMessage(String token, long occurrenceId, int messageType, String content) throws WebServiceException
	{
		String jsonString;

		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			Log.e(TAG, "sendMessage:");
			Log.e(TAG, "   occurrenceId:" + occurrenceId);
			Log.e(TAG, "   messageType:" + messageType);
			Log.e(TAG, "   content:" + content);
		}

		try
		{
			jsonString = GsonOccurrenceMessage.getJson(occurrenceId, messageType, content);

			TypedByteArray byteArray = new TypedByteArray("application/json", jsonString.getBytes("UTF-8"));

			GsonOccurrenceMessage gsonOccurrenceMessage = mService.sendMessage(token, byteArray);

			if(gsonOccurrenceMessage != null && gsonOccurrenceMessage.isRequestSuccessful())
			{
				return gsonOccurrenceMessage.getMessage();
			}
			else
			{
				throw new WebServiceException("Error trying to send occurrence message", WebServiceErrorCode.OCCURRENCE_MESSAGE_ERROR);
			}

		}
		catch(WebServiceException e)
		{
			String errorMessage = "Error trying to send occurrence message: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw e;
		}
		catch(Exception e)
		{
			String errorMessage = "Error trying to send occurrence message: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw new WebServiceException(errorMessage, WebServiceErrorCode.OCCURRENCE_MESSAGE_ERROR);
		}

	}

	/**
	 * Returns the server's message list as it comes; only the success flag decides between
	 * returning it and OCCURRENCE_MESSAGE_ERROR.
	 */
	public List<WsMessage> getMessageList(String token, long occurrenceId) throws WebServiceException
	{

		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			Log.e(TAG, "getMessageList:");
			Log.e(TAG, "   occurrenceId:" + occurrenceId);
		}

		try
		{

			GsonOccurrenceMessageList gsonOccurrenceMessageList = mService.getMessages(token, occurrenceId);

			if(gsonOccurrenceMessageList != null && gsonOccurrenceMessageList.isRequestSuccessful())
			{
				return gsonOccurrenceMessageList.getMessages();
			}
			else
			{
				throw new WebServiceException("Error trying to get messages", WebServiceErrorCode.OCCURRENCE_MESSAGE_ERROR);
			}

		}
		catch(WebServiceException e)
		{
			String errorMessage = "Error trying to get messages: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw e;
		}
		catch(Exception e)
		{
			String errorMessage = "Error trying to to get messages: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw new WebServiceException(errorMessage, WebServiceErrorCode.OCCURRENCE_MESSAGE_ERROR);
		}

	}

	/**
	 * Fetches the line list with the token; any failure, thrown or flagged, becomes
	 * LINE_LIST_ERROR.
	 */
	public List<WsLine> getLineList(String token) throws WebServiceException
	{

		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			Log.e(TAG, "downloadLineList:");
		}


		try
		{

			GsonLineList gsonLineList = mService.getLineList(token);

			if(gsonLineList != null && gsonLineList.isRequestSuccessful())
			{
				return gsonLineList.getLineList();
			}
			else
			{
				throw new WebServiceException("Error trying to get line list", WebServiceErrorCode.LINE_LIST_ERROR);
			}

		}
		catch(WebServiceException e)
		{
			String errorMessage = "Error trying to get line list: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw e;
		}
		catch(Exception e)
		{
			String errorMessage = "Error trying to get line list: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw new WebServiceException(errorMessage, WebServiceErrorCode.LINE_LIST_ERROR);
		}

	}

	/**
	 * Has the same shape as getLineList, with failures mapped to CATEGORY_LIST_ERROR.
	 */
	public List<WsCategory> getCategoryList(String token) throws WebServiceException
	{

		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			Log.e(TAG, "getMessageList:");
		}


		try
		{

			GsonCategoryList gsonCategoryList = mService.getCategoryList(token);

			if(gsonCategoryList != null && gsonCategoryList.isRequestSuccessful())
			{
				return gsonCategoryList.getCategoryList();
			}
			else
			{
				throw new WebServiceException("Error trying to get category list", WebServiceErrorCode.CATEGORY_LIST_ERROR);
			}

		}
		catch(WebServiceException e)
		{
			String errorMessage = "Error trying to get category list: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw e;
		}
		catch(Exception e)
		{
			String errorMessage = "Error trying to to get category list: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw new WebServiceException(errorMessage, WebServiceErrorCode.CATEGORY_LIST_ERROR);
		}

	}

	/**
	 * Ends the chat for an occurrence and returns the message from the reply; a missing or
	 * unsuccessful reply gives OCCURRENCE_FINISH.
	 */
	public WsMessage finishChat(String token, long occurrenceId) throws WebServiceException
	{

		if(Util.isInDebugMode(AppApplication.getContext()))
		{
			Log.e(TAG, "finishChat:");
			Log.e(TAG, "   occurrenceId:" + occurrenceId);
		}

		try
		{

			GsonOccurrenceMessage gsonOccurrenceMessage = mService.finishChat(token, occurrenceId);

			if(gsonOccurrenceMessage != null && gsonOccurrenceMessage.isRequestSuccessful())
			{
				return gsonOccurrenceMessage.getMessage();
			}
			else
			{
				throw new WebServiceException("Error trying to finish occurrence", WebServiceErrorCode.OCCURRENCE_FINISH);
			}

		}
		catch(WebServiceException e)
		{
			String errorMessage = "Error trying to finish occurrence: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw e;
		}
		catch(Exception e)
		{
			String errorMessage = "Error trying to finish occurrence: " + e.getMessage();
			Log.e(TAG, errorMessage);
			throw new WebServiceException(errorMessage, WebServiceErrorCode.OCCURRENCE_FINISH);
		}

	}

	/**
	 * Called by each constructor, so every WebService gets its own OkHttp client and SSL setup.
	 * Any setup failure is rethrown unchecked and aborts construction.
	 */
	private OkHttpClient getOkHttpClient()
	{
		try
		{
			CertificateFactory.getInstance("X.509");

			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null arguments creates an empty keystore of the platform's default
			// type, which then seeds the trust manager factory below.
			keyStore.load(null, null);

			//Criar gerenciador de certificados confiáveis
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);

			//Criar o SSLContext usando os certificados
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null random source
			// lets the provider use its default.
			sc.init(null, tmf.getTrustManagers(), null);

			SSLSocketFactory sslSocketFactory = sc.getSocketFactory();

			OkHttpClient result = new OkHttpClient();
			// Only the socket factory is set here; the constructor sets the timeouts afterwards.
			result.setSslSocketFactory(sslSocketFactory);
			return result;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
