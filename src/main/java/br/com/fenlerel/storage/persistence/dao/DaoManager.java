package br.com.fenlerel.storage.persistence.dao;

import android.content.Context;

import br.com.fenlerel.storage.persistence.dao.model.DaoMaster;
import br.com.fenlerel.storage.persistence.dao.model.DaoSession;

/**
 * One instance for the app. The database is opened on the first call, with the application
 * context, and the same session is handed out from then on.
 */
public class DaoManager {

    private static final String DATABASE_NAME = "metroconecta-db";

    private static DaoManager mInstance;

    private final DaoSession mDaoSession;

    private DaoManager(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DATABASE_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized DaoManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DaoManager(context);
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
