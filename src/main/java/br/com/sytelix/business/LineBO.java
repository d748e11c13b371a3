/*
 * Keeps the local Line and Station tables in step with the web service and reads them back.
 * downloadLineList fetches the lines with their stations, retrying up to three times with a fresh
 * token, and passes them to saveLineList. saveLineList wipes both tables and writes each line
 * followed by its stations through saveStationList, after which downloadLineList returns getList's
 * reading of the table. Every public method first needs a non-null AppApplication context and
 * turns database failures into BusinessException codes LINE_ERROR or STATION_ERROR.
 */
package br.com.sytelix.business;

import android.content.Context;
import android.util.Log;

import br.com.fenlerel.storage.persistence.dao.DaoManager;
import br.com.fenlerel.storage.persistence.dao.model.LineDao;
import br.com.fenlerel.storage.persistence.dao.model.StationDao;
import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Station;
import br.com.sytelix.AppApplication;
import br.com.sytelix.business.BusinessException.BusinessErrorCode;
import br.com.sytelix.mechanism.network.NetworkUtils;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.WebServiceException;
import br.com.sytelix.mechanism.ws.gson.WsLine;
import br.com.sytelix.mechanism.ws.gson.WsStation;
import br.com.sytelix.mechanism.ws.impl.WebService;

import java.util.ArrayList;
import java.util.List;

public class LineBO {

    private static final String TAG = "LineBO";
    private static final int ATTEMPTS = 3;

    public List<Line> getList() throws BusinessException {
        Context context = AppApplication.getContext();

        if (context == null) {
            throw new BusinessException("Received invalid application context", BusinessErrorCode.GENERIC_ERROR);
        }

        List<Line> lineList = null;
        try {
            LineDao lineDao = DaoManager.getInstance(context).getDaoSession().getLineDao();
            // No ordering clause is applied here, unlike CategoryBO.getList.
            lineList = lineDao.queryBuilder().list();
        }
        catch(Exception e) {
            Log.e(TAG, "Error retrieving list from database");
            throw new BusinessException("Error retrieving list from database", BusinessErrorCode.LINE_ERROR);
        }

        return lineList;
    }


    public List<Station> loadStationsByLine(long lineId) throws BusinessException {
        List<Station> dbStationList;
        Context context = AppApplication.getContext();

        if (context == null) {
            throw new BusinessException("Received invalid application context", BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            StationDao stationDao = DaoManager.getInstance(context).getDaoSession().getStationDao();
            // Matches stations whose LineId equals lineId, so an unknown id gives an empty list.
            dbStationList = stationDao.queryBuilder().where(StationDao.Properties.LineId.eq(lineId)).list();
        }
        catch(Exception e) {
            Log.e(TAG, "Error removing occurrence");
            throw new BusinessException("Error removing occurrence", BusinessErrorCode.LINE_ERROR);
        }

        return dbStationList;
    }

    public void saveStationList(List<WsStation> stationList, Line parentLine) throws BusinessException {
        Context context = AppApplication.getContext();

        if (context == null) {
            throw new BusinessException("Received invalid application context", BusinessErrorCode.GENERIC_ERROR);
        }

        // A null or empty list writes nothing and raises no error.
        if (stationList != null && !stationList.isEmpty()) {
            try {
                List<Station> dbStationList = new ArrayList<>();
                for (WsStation stationItem : stationList) {
                    Station station = wsToDatabaseStation(stationItem);
                    // The line id and image path are taken from the parent, overriding what the
                    // converter copied; a station sent with lineId 9 under a line with id 4 is
                    // stored with 4. A null parentLine fails here and surfaces as STATION_ERROR.
                    station.setLineId(parentLine.getId());
                    station.setImagePath(parentLine.getImagePath());
                    dbStationList.add(station);
                }
                StationDao stationDao = DaoManager.getInstance(context).getDaoSession().getStationDao();
                // Rows with an existing id are replaced, and the whole batch is written in one
                // transaction.
                stationDao.insertOrReplaceInTx(dbStationList);
            }
            catch (Exception e) {
                Log.e(TAG, "Error saving occurrence");
                throw new BusinessException("Error saving occurrence", BusinessErrorCode.STATION_ERROR);
            }
        }
    }

    public void saveLineList(List<WsLine> lineList) throws BusinessException {
        Context context = AppApplication.getContext();

        if (context == null) {
            throw new BusinessException("Received invalid application context", BusinessErrorCode.GENERIC_ERROR);
        }

        // With a null or empty list both tables keep their current rows.
        if (lineList != null && !lineList.isEmpty()) {
            try {
                DaoManager daoManager = DaoManager.getInstance(context);

                LineDao lineDao = daoManager.getDaoSession().getLineDao();
                StationDao stationDao = daoManager.getDaoSession().getStationDao();

                // Both tables are cleared before inserting, so lines and stations missing from the
                // response disappear.
                lineDao.deleteAll();
                stationDao.deleteAll();

                for (WsLine lineItem : lineList) {
                    Line line = wsToDatabaseLine(lineItem);
                    // Each line is stored before its stations. A STATION_ERROR from
                    // saveStationList is caught by the handler below and rethrown as LINE_ERROR.
                    lineDao.insertOrReplace(line);
                    saveStationList(lineItem.getStationList(), line);
                }
            }
            catch (Exception e) {
                Log.e(TAG, "Error saving occurrence");
                throw new BusinessException("Error saving occurrence", BusinessErrorCode.LINE_ERROR);
            }
        }
    }

    public void removeAll() throws BusinessException {
        Context context = AppApplication.getContext();

        if (context == null) {
            throw new BusinessException("Received invalid application context", BusinessErrorCode.GENERIC_ERROR);
        }

        try {
            DaoManager daoManager = DaoManager.getInstance(context);
            StationDao stationDao = daoManager.getDaoSession().getStationDao();
            LineDao lineDao = daoManager.getDaoSession().getLineDao();
            // Stations are removed before the lines they reference.
            stationDao.deleteAll();
            lineDao.deleteAll();
        }
        catch(Exception e) {
            Log.e(TAG, "Error removing all occurrences");
            throw new BusinessException("Error removing all occurrences", BusinessErrorCode.LINE_ERROR);
        }
    }

    /**
     * Synchronized per instance, so concurrent downloads through one LineBO run one after another.
     */
    public synchronized List<Line> downloadLineList() throws BusinessException, Exception {
        Context context = AppApplication.getContext();

        if (context == null) {
            Log.e(TAG, "Received invalid application context");
            throw new BusinessException("Received invalid application context", BusinessErrorCode.GENERIC_ERROR);
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.e(TAG, "Internet connection unavailable");
            // Offline it returns the cached lines, which may be an empty list.
            return getList();
        }
        int attempts = 0;
        String token = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN);

        // Each failed request re-registers the user to obtain a fresh token before retrying
        while (attempts != ATTEMPTS) {
            try {
                WebService webService = new WebService();
                List<WsLine> lineList = webService.getLineList(token);
                // Only WebServiceException is retried; a BusinessException from saveLineList or
                // getList leaves the method at once.
                saveLineList(lineList);

                // The result is read back from the database, so callers receive stored Line
                // entities rather than the downloaded objects.
                return getList();
            } catch (WebServiceException webServiceException) {
                attempts++;
                Log.e(TAG, "Error getting line list, attempt " + attempts + " message: " + webServiceException.getMessage());
                // Every error code takes the default branch and re-registers with the stored phone
                // number and mail. After the third failure the loop ends and the exception below
                // is thrown.
                switch(webServiceException.getErrorCode()) {
                    default: {
                        Log.e(TAG, "Restoring user token");
                        UserBO userBO = new UserBO();
                        token = userBO.register(PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER), PreferenceManager.getInstance().getString(PreferenceConstants.KEY_USER_MAIL)).getToken();
                        break;
                    }
                }
            }
        }

        Log.e(TAG, "Error getting line list, tried 3 times");
        throw new BusinessException("Error getting line list, tried 3 times", BusinessErrorCode.GENERIC_ERROR);
    }

    private Line wsToDatabaseLine(WsLine wsLine) {
        Line line = new Line();

        line.setId(wsLine.getId());
        line.setOrder(wsLine.getOrder());
        line.setName(wsLine.getName());
        // The service's icon path becomes the line's image path, which saveStationList then also
        // copies to each station.
        line.setImagePath(wsLine.getIconPath());
        line.setInitials(wsLine.getInitials());

        return line;
    }

    private Station wsToDatabaseStation(WsStation wsStation) {
        Station station = new Station();

        station.setId(wsStation.getId());
        // The lineId and imagePath set here are overwritten by saveStationList with the parent
        // line's values.
        station.setLineId(wsStation.getLineId());
        station.setOrder(wsStation.getOrder());
        station.setName(wsStation.getName());
        station.setImagePath(wsStation.getIconPath());
        station.setInitials(wsStation.getInitials());

        return station;
    }
}
