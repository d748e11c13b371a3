/*
 * Registers the device and verifies a code with the web service, storing the returned token in
 * preferences for the other business classes to send. Both methods always write the token but save
 * the phone number and mail only when the token reports verified. Those saved values are what
 * MessageBO and OccurrenceBO read when they re-register by themselves. Web service errors become
 * BusinessExceptions with user error codes.
 */
package br.com.sytelix.business;

import android.content.Context;
import android.util.Log;

import br.com.sytelix.AppApplication;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.network.NetworkUtils;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.WebServiceException;
import br.com.sytelix.mechanism.ws.gson.WsToken;
import br.com.sytelix.mechanism.ws.impl.WebService;

public class UserBO {

    private static final String TAG = UserBO.class.getSimpleName();

    /**
     * Registers under Util.getUniqueId with the small timeout. The retry loops in the other
     * classes call this with the stored phone and mail to refresh the token.
     */
    public synchronized WsToken register(String phoneNumber, String email) throws BusinessException {

        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {

            // Thrown inside try, but the catch only takes WebServiceException, so this
            // BusinessException reaches the caller unchanged.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                Log.e(TAG, "Internet connection unavailable");
                throw new BusinessException("Internet connection unavailable", BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE);
            }

            WebService ws = new WebService(WebService.TIMEOUT_SMALL);
            WsToken token = ws.registerDevice(Util.getUniqueId(), phoneNumber, email);

            // Saved before the verified check, so even an unverified token replaces the previous
            // one.
            PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_LAST_TOKEN, token.getToken());

            // A null isVerified counts as not verified; checking for null first avoids unboxing a
            // null Boolean.
            if(token.getIsVerified() != null && token.getIsVerified()){
                PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_PHONE_NUMBER, phoneNumber);
                PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_USER_MAIL, email);
            }

            return token;
        } catch (WebServiceException e) {
            String message = "WS get product error" + e.getMessage();
            Log.e(TAG, message);

            // BLOCKED_REGISTER_ERROR maps to USER_BLOCKED; every other error code maps to
            // USER_LOGIN_INVALID.
            if(e.getErrorCode().equals(WebServiceException.WebServiceErrorCode.BLOCKED_REGISTER_ERROR)){
                throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_BLOCKED);

            }else{
                throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_LOGIN_INVALID);
            }
        }

    }

    /**
     * Only phone number and code go to the server. The email is used only for the local preference
     * write after verification.
     */
    public synchronized WsToken checkCode(String phoneNumber, String email, String verificationCode) throws BusinessException {

        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                Log.e(TAG, "Internet connection unavailable");
                throw new BusinessException("Internet connection unavailable", BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE);
            }

            // Uses the default timeout, unlike register.
            WebService ws = new WebService();
            WsToken token = ws.checkCode(phoneNumber, verificationCode);

            PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_LAST_TOKEN, token.getToken());

            if(token.getIsVerified() != null && token.getIsVerified()){
                PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_PHONE_NUMBER, phoneNumber);
                PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_USER_MAIL, email);
            }

            return token;
        } catch (WebServiceException e) {
            String message = "WS get product error" + e.getMessage();
            Log.e(TAG, message);
            throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_LOGIN_INVALID);
        }
    }

}
