/*
 * Keeps an occurrence's chat messages in step between the web service and the local database. The
 * three synchronized network methods share one pattern. Each checks the context and connectivity,
 * reads the last token from preferences, calls WebService, maps each WsMessage to a Message
 * through wsToDatabase, and stores it with saveMessage or saveMessageList. It also marks the
 * occurrence finished through OccurrenceBO when a message carries a finish flag. On any
 * WebServiceException they re-register through UserBO, using the stored phone number and mail, to
 * get a fresh token and try again, up to ATTEMPTS times. The other methods only read, write or
 * delete rows in the MessageDao table.
 */
package br.com.sytelix.business;

import android.content.Context;
import android.util.Log;

import br.com.fenlerel.storage.persistence.dao.DaoManager;
import br.com.fenlerel.storage.persistence.dao.model.MessageDao;
import br.com.fenlerel.storage.vo.Message;
import br.com.sytelix.AppApplication;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.mechanism.network.NetworkUtils;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.WebServiceException;
import br.com.sytelix.mechanism.ws.gson.WsMessage;
import br.com.sytelix.mechanism.ws.gson.WsToken;
import br.com.sytelix.mechanism.ws.impl.WebService;

import java.util.ArrayList;
import java.util.List;

public class MessageBO {

    private static final String TAG = MessageBO.class.getSimpleName();

    /**
     * Number of failures each network method allows before giving up. With 3, there are at most
     * three web service calls and three re-registrations per method call.
     */
    private static final int ATTEMPTS = 3;

    /**
     * Sends content to the server but stores base64Content locally in place of the content the
     * server echoes back. Returns the stored Message. Throws BusinessException when the context is
     * null, the network is down, re-registration fails, or all attempts fail.
     */
    public synchronized Message sendMessage(long occurrenceId, MessageType messageType, String content, String base64Content) throws BusinessException {

        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            Log.e(TAG, "Received invalid application context");
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Log.e(TAG, "Internet connection unavailable");
            throw new BusinessException("Internet connection unavailable", BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE);
        }

        // Token saved by the last register or checkCode call. The retry path replaces only this
        // local copy, while register itself also writes the new token to preferences.
        String token = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN);

        int attempts = 0;

        // Trace: three failures take attempts from 0 to 1, 2 and 3. Each failure re-registers,
        // including the third, and only then does the condition fail and the method throw.
        while (attempts != ATTEMPTS) {
            try {
                WebService ws = new WebService();
                WsMessage newMessage = ws.sendMessage(token, occurrenceId, messageType.getValue(), content);
                Message message = wsToDatabase(newMessage, occurrenceId);
                // Overwrites the server's content, so the local row keeps the caller's
                // base64Content even though content was what got sent.
                message.setContent(base64Content);

                // A BusinessException from saving or finishing is not caught by the
                // WebServiceException handler, so it leaves the method at once without another
                // attempt.
                saveMessage(message);

                // Either flag closes the occurrence locally. finishOccurrence loads the Occurrence
                // row with this id and sets its finished flag.
                if(message.getIsFinishedChat() || message.getIsFinished()){
                    OccurrenceBO occurrenceBo = new OccurrenceBO();
                    occurrenceBo.finishOccurrence(message.getOccurrenceId());
                }

                return message;
            } catch (WebServiceException e) {
                attempts++;
                Log.e(TAG, "Error sending message, attempt " + attempts + " message: " + e.getMessage());
                // The switch has only a default branch, so every error code takes the same
                // re-registration path.
                switch (e.getErrorCode()) {
                    default:
                        Log.e(TAG, "Restoring user token");
                        UserBO userBo = new UserBO();
                        // Phone and mail come from preferences, which register and checkCode fill
                        // only after a verified token. If register throws BusinessException, it
                        // propagates out of this loop unchanged.
                        WsToken restoredToken = userBo.register(PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER),
                                PreferenceManager.getInstance().getString(PreferenceConstants.KEY_USER_MAIL));

                        // Only the local variable changes here, because register has already saved
                        // the new token to preferences for later calls.
                        token = restoredToken.getToken();
                }
            }
        }

        Log.e(TAG, "Error sending message, tried 3 times");
        throw new BusinessException("Error sending message, tried 3 times", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
    }

    /**
     * Refreshes the stored messages for occurrenceId from the server and returns them. When
     * offline, it returns the local list without contacting the server instead of throwing.
     */
    public synchronized List<Message> retrieveMessageList(long occurrenceId) throws BusinessException {

        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            Log.e(TAG, "Received invalid application context");
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Log.e(TAG, "Internet connection unavailable");
            return getMessageList(occurrenceId);
        }

        String token = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN);

        int attempts = 0;

        while (attempts != ATTEMPTS) {
            try {
                WebService ws = new WebService();
                OccurrenceBO occurrenceBo = new OccurrenceBO();
                List<WsMessage> wsMessages = ws.getMessageList(token, occurrenceId);
                List<Message> messages = new ArrayList<>();

                // A null list from the server skips saving, but the method still returns whatever
                // is already stored.
                if (wsMessages != null) {
                    for (WsMessage wsMessage : wsMessages) {
                        // only text messages are kept locally
                        if (wsMessage.getMessageType() == MessageType.TEXT.getValue()) {
                            Message message = wsToDatabase(wsMessage, occurrenceId);
                            messages.add(message);

                            // finishOccurrence runs once per flagged message, so several flagged
                            // messages rewrite the same occurrence row.
                            if(message.getIsFinishedChat() || message.getIsFinished()){
                                occurrenceBo.finishOccurrence(message.getOccurrenceId());
                            }
                        }

                    }

                    // Written in one transaction. insertOrReplace overwrites any stored row with
                    // the same id, including one saved earlier by sendMessage.
                    saveMessageList(messages);
                }

                // Re-queries the database instead of returning the messages list. The result
                // therefore also holds rows saved earlier for this occurrence, including non-text
                // ones stored by sendMessage or finishOccurrenceChat.
                return getMessageList(occurrenceId);
            } catch (WebServiceException e) {
                attempts++;
                Log.e(TAG, "Error sending message, attempt " + attempts + " message: " + e.getMessage());
                switch (e.getErrorCode()) {
                    default:
                        Log.e(TAG, "Restoring user token");
                        UserBO userBo = new UserBO();
                        WsToken restoredToken = userBo.register(PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER),
                                PreferenceManager.getInstance().getString(PreferenceConstants.KEY_USER_MAIL));

                        token = restoredToken.getToken();
                }
            }
        }

        Log.e(TAG, "Error sending message, tried 3 times");
        throw new BusinessException("Error sending message, tried 3 times", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
    }


    /**
     * Reads every stored message of one occurrence, with no explicit ordering in the query. Any
     * DAO failure becomes a BusinessException with OCCURRENCE_ERROR.
     */
    public List<Message> getMessageList(long occurrenceId) throws BusinessException {

        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            return manager.getDaoSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.OccurrenceId.eq(occurrenceId))
                    .list();
        } catch (Exception e) {
            Log.e(TAG, "Error retrieving messages list");
            throw new BusinessException("Error retrieving messages list", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }

    }

    /**
     * Inserts or replaces one row keyed by the message id, so saving a message whose id is already
     * stored overwrites that row.
     */
    public void saveMessage(Message message) throws BusinessException {
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            MessageDao dao = manager.getDaoSession().getMessageDao();
            dao.insertOrReplace(message);
        } catch (Exception e) {
            Log.e(TAG, "Error saving messages");
            throw new BusinessException("Error saving messages", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * A null or empty list does nothing and never touches DaoManager. Otherwise all rows are
     * written in a single transaction.
     */
    public void saveMessageList(List<Message> messageList) throws BusinessException {
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            if (messageList != null && !messageList.isEmpty()) {
                DaoManager manager = DaoManager.getInstance(appContext);

                MessageDao dao = manager.getDaoSession().getMessageDao();
                dao.insertOrReplaceInTx(messageList);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error saving messages");
            throw new BusinessException("Error saving messages", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Runs a SQL delete for the occurrence. executeDeleteWithoutDetachingEntities leaves any
     * Message objects already loaded in the session's identity scope.
     */
    public void removeAllByOccurrenceId(long occurrenceId) throws BusinessException {
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            manager.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.OccurrenceId.eq(occurrenceId)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.e(TAG, "Error removing all messages");
            throw new BusinessException("Error removing all messages", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Clears the messages of every occurrence, not of one.
     */
    public void removeAll() throws BusinessException {
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            manager.getDaoSession().getMessageDao().deleteAll();
        } catch (Exception e) {
            Log.e(TAG, "Error removing all messages");
            throw new BusinessException("Error removing all messages", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Asks the server to close the chat and handles the reply like a sent message: it is stored,
     * and it closes the occurrence locally if flagged. Exhausting all attempts ends with
     * OCCURRENCE_FINISH instead of OCCURRENCE_ERROR.
     */
    public synchronized Message finishOccurrenceChat(long occurrenceId) throws BusinessException {

        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            Log.e(TAG, "Received invalid application context");
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Log.e(TAG, "Internet connection unavailable");
            throw new BusinessException("Internet connection unavailable", BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE);
        }

        String token = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN);

        int attempts = 0;

        while (attempts != ATTEMPTS) {
            try {
                WebService ws = new WebService();
                WsMessage newMessage = ws.finishChat(token, occurrenceId);
                Message message = wsToDatabase(newMessage, occurrenceId);

                saveMessage(message);

                // If the reply carries neither flag, the occurrence stays open locally even though
                // the finish call returned.
                if(message.getIsFinishedChat() || message.getIsFinished()){
                    OccurrenceBO occurrenceBo = new OccurrenceBO();
                    occurrenceBo.finishOccurrence(message.getOccurrenceId());
                }

                return message;
            } catch (WebServiceException e) {
                attempts++;
                Log.e(TAG, "Error finishing chat, attempt " + attempts + " message: " + e.getMessage());
                switch (e.getErrorCode()) {
                    default:
                        Log.e(TAG, "Restoring user token");
                        UserBO userBo = new UserBO();
                        WsToken restoredToken = userBo.register(PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER), PreferenceManager.getInstance().getString(PreferenceConstants.KEY_USER_MAIL));

                        token = restoredToken.getToken();
                }
            }
        }

        Log.e(TAG, "Error finishing chat, tried 3 times");
        throw new BusinessException("Error finishing chat, tried 3 times", BusinessException.BusinessErrorCode.OCCURRENCE_FINISH);
    }

    /**
     * Copies the server fields one to one. occurrenceId is taken from the argument, not the
     * payload, so every message is filed under the occurrence the caller asked about.
     */
    private Message wsToDatabase(WsMessage wsMessage, long occurrenceId){

        Message message = new Message();

        message.setId(wsMessage.getId());
        message.setMessageType(wsMessage.getMessageType());
        message.setContent(wsMessage.getContent());
        message.setIsAnswer(wsMessage.getIsAnswer());
        message.setCreationDate(wsMessage.getCreationDate());
        message.setIsFinished(wsMessage.getIsFinished());
        message.setIsFinishedChat(wsMessage.getIsFinishedChat());
        message.setOccurrenceId(occurrenceId);

        return message;

    }

}
