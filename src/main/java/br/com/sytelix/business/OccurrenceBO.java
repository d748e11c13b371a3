/*
 * Creates occurrences on the web service and keeps a local Occurrence table for them.
 * createOccurrence follows the same guarded retry loop as the message methods: check the context
 * and network, send with the stored token, and on any WebServiceException re-register through
 * UserBO for a new token, up to ATTEMPTS tries. The server reply is mapped by wsToDatabase and
 * stored through saveOccurrence. The other methods read, update or delete rows through
 * OccurrenceDao. MessageBO calls finishOccurrence when a message reports the chat or occurrence as
 * finished, and getOccurrences lists only occurrences in that finished state.
 */
package br.com.sytelix.business;

import android.content.Context;
import android.util.Log;

import br.com.fenlerel.storage.persistence.dao.DaoManager;
import br.com.fenlerel.storage.persistence.dao.model.OccurrenceDao;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.AppApplication;
import br.com.sytelix.business.types.PlaceType;
import br.com.sytelix.mechanism.network.NetworkUtils;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.WebServiceException;
import br.com.sytelix.mechanism.ws.gson.WsOccurrence;
import br.com.sytelix.mechanism.ws.gson.WsToken;
import br.com.sytelix.mechanism.ws.impl.WebService;
import br.com.sytelix.presentation.adapter.DenounceItem;

import java.util.List;

public class OccurrenceBO {

    private static final String TAG = OccurrenceBO.class.getSimpleName();

    /**
     * Upper bound on failed createOccurrence calls; the third failure ends in BusinessException
     * with OCCURRENCE_ERROR.
     */
    private static final int ATTEMPTS = 3;

    /**
     * Builds the request from a DenounceItem and returns the stored Occurrence. Its category, line
     * and station must be non-null, because their ids are read inside the loop and only
     * WebServiceException is caught there.
     */
    public synchronized Occurrence createOccurrence(DenounceItem denounceItem) throws BusinessException {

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
                // The item fields are re-read on each attempt; only the token changes between
                // attempts.
                long occurrenceTypeId = denounceItem.category.getId();
                String occurrenceTypeDescription = denounceItem.category.getName();
                PlaceType placeType = denounceItem.placeType;
                String detail = denounceItem.details;
                String observation = denounceItem.observation;
                // The line id is sent as transportTypeId, the station id as transportNumberId, and
                // the train as locationNum.
                long transportTypeId = denounceItem.line.getId();
                long transportNumberId = denounceItem.station.getId();
                String locationNum = denounceItem.train;

                WsOccurrence newOccurrence = ws.createOccurrence(token, occurrenceTypeId, placeType.getValue(),
                                                                 detail, observation, transportTypeId,
                                                                 transportNumberId, locationNum);

                Occurrence occurrence = wsToDatabase(newOccurrence);

                // The reply mapping does not fill the title, so the category name is set here
                // before the row is saved.
                occurrence.setOccurrenceTypeTitle(occurrenceTypeDescription);
                // A BusinessException from saving leaves the method at once, outside the retry.
                saveOccurrence(occurrence);

                return occurrence;
            } catch (WebServiceException e) {
                attempts++;
                Log.e(TAG, "Error creating occurrence, attempt " + attempts + " message: " + e.getMessage());
                // Only a default branch exists, so every error code re-registers.
                switch (e.getErrorCode()) {
                    default:
                        Log.e(TAG, "Restoring user token");
                        UserBO userBo = new UserBO();
                        WsToken restoredToken = userBo.register(PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER), PreferenceManager.getInstance().getString(PreferenceConstants.KEY_USER_MAIL));

                        token = restoredToken.getToken();
                }
            }
        }

        Log.e(TAG, "Error creating occurrence, tried 3 times");
        throw new BusinessException("Error creating occurrence, tried 3 times", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
    }

    /**
     * Returns only rows with IsFinished true, newest CreationDate first. wsToDatabase never sets
     * IsFinished, and finishOccurrence is the only code here that sets it to true.
     */
    public List<Occurrence> getOccurrences() throws BusinessException {

        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            return manager.getDaoSession().getOccurrenceDao().queryBuilder()
                   .where(OccurrenceDao.Properties.IsFinished.eq(true))
                   .orderDesc(OccurrenceDao.Properties.CreationDate)
                   .list();
        } catch (Exception e) {
            Log.e(TAG, "Error retrieving occurrence list");
            throw new BusinessException("Error retrieving occurrence list", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }

    }

    /**
     * Deletes the occurrence row only; its messages stay until MessageBO.removeAllByOccurrenceId
     * is called.
     */
    public void removeOccurrence(long occurrenceId) throws  BusinessException{
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            manager.getDaoSession().getOccurrenceDao().deleteByKey(occurrenceId);
        } catch (Exception e) {
            Log.e(TAG, "Error removing occurrence");
            throw new BusinessException("Error removing occurrence", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Loads the row, flags it and writes it back. If no row has this id, load yields null and the
     * resulting exception is caught, so the caller sees a BusinessException with OCCURRENCE_ERROR.
     */
    public void finishOccurrence(long occurrenceId) throws  BusinessException{
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            OccurrenceDao occurrenceDao = manager.getDaoSession().getOccurrenceDao();

            Occurrence occurrence = occurrenceDao.load(occurrenceId);
            occurrence.setIsFinished(true);

            // The whole loaded entity is written back, so its other stored fields keep their
            // values.
            occurrenceDao.insertOrReplace(occurrence);

        } catch (Exception e) {
            Log.e(TAG, "Error removing occurrence");
            throw new BusinessException("Error removing occurrence", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }


    /**
     * Inserts or replaces by id, so saving an occurrence whose id is already stored overwrites
     * that row.
     */
    public void saveOccurrence(Occurrence occurrence) throws BusinessException {
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            OccurrenceDao dao = manager.getDaoSession().getOccurrenceDao();
            dao.insertOrReplace(occurrence);
        } catch (Exception e) {
            Log.e(TAG, "Error saving occurrence");
            throw new BusinessException("Error saving occurrence", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Clears all occurrences; stored messages are not touched here.
     */
    public void removeAll() throws BusinessException {
        Context appContext = AppApplication.getContext();
        if (appContext == null) {
            throw new BusinessException("Received invalid application context", BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager manager = DaoManager.getInstance(appContext);

            manager.getDaoSession().getOccurrenceDao().deleteAll();
        } catch (Exception e) {
            Log.e(TAG, "Error removing all occurrences");
            throw new BusinessException("Error removing all occurrences", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Copies the listed server fields one to one. The title and finished flag are not set here and
     * keep whatever a new Occurrence holds.
     */
    private Occurrence wsToDatabase(WsOccurrence wsOccurrence){
        Occurrence occurrence = new Occurrence();

        occurrence.setId(wsOccurrence.getId());
        occurrence.setAnswerType(wsOccurrence.getAnswerType());
        occurrence.setOccurrenceType(wsOccurrence.getOccurrenceType());
        occurrence.setLocationType(wsOccurrence.getLocationType());
        occurrence.setDetail(wsOccurrence.getDetail());
        occurrence.setObservation(wsOccurrence.getObservation());
        occurrence.setCreationDate(wsOccurrence.getCreationDate());
        occurrence.setDefaultMessage(wsOccurrence.getDefaultMessage());

        return occurrence;
    }
}
