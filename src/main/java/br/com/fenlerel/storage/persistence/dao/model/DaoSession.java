/*
 * Builds one DAO per entity for a session over a shared database. Each DAO gets its own copy of
 * the configuration from DaoMaster, so its identity scope belongs to this session alone. The
 * constructor then registers each DAO under its entity class, which lets the AbstractDaoSession
 * base send calls made with an entity object to the right DAO. The getters give direct access to
 * each DAO.
 */
package br.com.fenlerel.storage.persistence.dao.model;

import android.database.sqlite.SQLiteDatabase;

import br.com.fenlerel.storage.vo.Category;
import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.fenlerel.storage.vo.Station;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO of each entity over the same database and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final CategoryDao categoryDao;
    private final LineDao lineDao;
    private final StationDao stationDao;
    private final OccurrenceDao occurrenceDao;
    private final MessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO receives this session, which MessageDao keeps and hands to the messages it
        // attaches.
        categoryDao = new CategoryDao(config(daoConfigMap, CategoryDao.class, type), this);
        lineDao = new LineDao(config(daoConfigMap, LineDao.class, type), this);
        stationDao = new StationDao(config(daoConfigMap, StationDao.class, type), this);
        occurrenceDao = new OccurrenceDao(config(daoConfigMap, OccurrenceDao.class, type), this);
        messageDao = new MessageDao(config(daoConfigMap, MessageDao.class, type), this);

        // Maps each entity class to its DAO; registering a DAO under the wrong class would send
        // that entity to the wrong table.
        registerDao(Category.class, categoryDao);
        registerDao(Line.class, lineDao);
        registerDao(Station.class, stationDao);
        registerDao(Occurrence.class, occurrenceDao);
        registerDao(Message.class, messageDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps the identity scope set up below out of the shared map, so two sessions do
        // not share cached entities; a class missing from the map makes get return null and clone
        // throw NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public LineDao getLineDao() {
        return lineDao;
    }

    public StationDao getStationDao() {
        return stationDao;
    }

    public OccurrenceDao getOccurrenceDao() {
        return occurrenceDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
