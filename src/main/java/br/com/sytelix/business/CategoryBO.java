/*
 * Fetches the category list from the web service, sorts it by order and mirrors it into the local
 * Category table, falling back to that table when the network is down. getDownloadList drives the
 * download with up to three attempts and refreshes the token through UserBO.register after each
 * WebServiceException. getList reads the cached rows back as WsCategory objects in ascending
 * order. Both methods rely on AppApplication's context, and only getDownloadList checks it for
 * null.
 */
package br.com.sytelix.business;

import android.content.Context;
import android.util.Log;

import br.com.fenlerel.storage.persistence.dao.DaoManager;
import br.com.fenlerel.storage.persistence.dao.model.CategoryDao;
import br.com.fenlerel.storage.vo.Category;
import br.com.sytelix.AppApplication;
import br.com.sytelix.business.BusinessException.BusinessErrorCode;
import br.com.sytelix.mechanism.network.NetworkUtils;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.WebServiceException;
import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.mechanism.ws.impl.WebService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryBO {

    private static final String TAG = "CategoryBO";
    private static final int ATTEMPTS = 3;

    /**
     * Synchronized on the instance, so two calls on the same CategoryBO never download and rewrite
     * the table at once; separate instances do not share this lock.
     */
    public synchronized List<WsCategory> getDownloadList() throws BusinessException, Exception {
        Context context = AppApplication.getContext();

        if (context == null) {
            Log.e(TAG, "Received invalid application context");
            throw new BusinessException("Received invalid application context", BusinessErrorCode.GENERIC_ERROR);
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.e(TAG, "Internet connection unavailable");
            // Offline it returns the cached rows instead of failing, and that result is null when
            // the table is empty.
            return getList();
        }
        int attempts = 0;
        String token = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN);

        // Each failed request re-registers the user to obtain a fresh token before retrying
        while (attempts != ATTEMPTS) {
            try {
                WebService webService = new WebService();
                List<WsCategory> categoryList = webService.getCategoryList(token);

                // Sorts ascending by order; Collections.sort is stable, so categories with equal
                // order keep the service's sequence.
                Collections.sort(categoryList, new Comparator<WsCategory>() {
                    @Override
                    public int compare(WsCategory one, WsCategory other) {
                        if (one.getOrder() < other.getOrder()) return -1;
                        if (one.getOrder() > other.getOrder()) return 1;
                        return 0;
                    }
                });

                // An empty response leaves the table untouched, so previously cached categories
                // survive, yet the empty list is still returned.
                if (!categoryList.isEmpty()) {
                    List<Category> dbCategoryList = new ArrayList<>();

                    for (WsCategory wsCategory : categoryList) {
                        Category dbCategory = new Category();

                        dbCategory.setName(wsCategory.getName());
                        dbCategory.setIconPath(wsCategory.getIconPath());
                        dbCategory.setId(wsCategory.getId());
                        dbCategory.setOrder(wsCategory.getOrder());
                        dbCategory.setSeverityType(wsCategory.getSeverityType());

                        dbCategoryList.add(dbCategory);
                    }
                    CategoryDao categoryDao = DaoManager.getInstance(context).getDaoSession().getCategoryDao();
                    // Clearing first removes categories the service no longer sends;
                    // insertOrReplaceInTx then writes all the new rows in one transaction.
                    categoryDao.deleteAll();
                    categoryDao.insertOrReplaceInTx(dbCategoryList);
                }

                return categoryList;
            } catch (WebServiceException webServiceException) {
                attempts++;
                Log.e(TAG, "Error getting category list, attempt " + attempts + " message: " + webServiceException.getMessage());
                // The switch has only a default branch, so every error code leads to
                // re-registration with the stored phone number and mail. This also runs after the
                // third failure: with failures on attempts 1, 2 and 3 the counter reaches 3, the
                // loop ends and the BusinessException below is thrown.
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
        Log.e(TAG, "Error getting category list, tried 3 times");
        throw new BusinessException("Error getting category list, tried 3 times", BusinessErrorCode.GENERIC_ERROR);
    }

    public List<WsCategory> getList() {
        List<WsCategory> wsCategoryList = null;
        CategoryDao categoryDao = DaoManager.getInstance(AppApplication.getContext()).getDaoSession().getCategoryDao();
        List<Category> categoryList = categoryDao.queryBuilder().orderAsc(CategoryDao.Properties.Order).list();

        // Returns null, not an empty list, when no categories are stored.
        if (categoryList != null && !categoryList.isEmpty()) {
            wsCategoryList = new ArrayList<>();

            for (Category dbCategory : categoryList) {
                WsCategory wsCategory = new WsCategory();

                wsCategory.setName(dbCategory.getName());
                wsCategory.setIconPath(dbCategory.getIconPath());
                wsCategory.setId(dbCategory.getId());
                wsCategory.setOrder(dbCategory.getOrder());
                wsCategory.setSeverityType(dbCategory.getSeverityType());

                wsCategoryList.add(wsCategory);
            }
        }

        return wsCategoryList;
    }
}
