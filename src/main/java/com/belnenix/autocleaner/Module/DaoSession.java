package com.belnenix.autocleaner.Module;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appInfoNewDaoConfig;
    private final DaoConfig appLockModelDaoConfig;
    private final DaoConfig clipBoardContentDaoConfig;
    private final DaoConfig gameBoostDaoConfig;
    private final DaoConfig notificationCleanDaoConfig;
    private final DaoConfig notificationEnableDaoConfig;

    private final AppInfoNewDao appInfoNewDao;
    private final AppLockModelDao appLockModelDao;
    private final ClipBoardContentDao clipBoardContentDao;
    private final GameBoostDao gameBoostDao;
    private final NotificationCleanDao notificationCleanDao;
    private final NotificationEnableDao notificationEnableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO gets a clone of the master's config, so its identity scope belongs to this
        // session alone and not to other sessions.
        appInfoNewDaoConfig = daoConfigMap.get(AppInfoNewDao.class).clone();
        appInfoNewDaoConfig.initIdentityScope(type);

        appLockModelDaoConfig = daoConfigMap.get(AppLockModelDao.class).clone();
        appLockModelDaoConfig.initIdentityScope(type);

        clipBoardContentDaoConfig = daoConfigMap.get(ClipBoardContentDao.class).clone();
        clipBoardContentDaoConfig.initIdentityScope(type);

        gameBoostDaoConfig = daoConfigMap.get(GameBoostDao.class).clone();
        gameBoostDaoConfig.initIdentityScope(type);

        notificationCleanDaoConfig = daoConfigMap.get(NotificationCleanDao.class).clone();
        notificationCleanDaoConfig.initIdentityScope(type);

        notificationEnableDaoConfig = daoConfigMap.get(NotificationEnableDao.class).clone();
        notificationEnableDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope.
        appInfoNewDao = new AppInfoNewDao(appInfoNewDaoConfig, this);
        appLockModelDao = new AppLockModelDao(appLockModelDaoConfig, this);
        clipBoardContentDao = new ClipBoardContentDao(clipBoardContentDaoConfig, this);
        gameBoostDao = new GameBoostDao(gameBoostDaoConfig, this);
        notificationCleanDao = new NotificationCleanDao(notificationCleanDaoConfig, this);
        notificationEnableDao = new NotificationEnableDao(notificationEnableDaoConfig, this);

        // This maps each entity class to its DAO, so the session's generic insert, load and delete
        // find the DAO from an entity.
        registerDao(AppInfoNew.class, appInfoNewDao);
        registerDao(AppLockModel.class, appLockModelDao);
        registerDao(ClipBoardContent.class, clipBoardContentDao);
        registerDao(GameBoost.class, gameBoostDao);
        registerDao(NotificationClean.class, notificationCleanDao);
        registerDao(NotificationEnable.class, notificationEnableDao);
    }

    /**
     * This empties each DAO's identity cache only. The database is untouched, and later loads
     * build new objects.
     */
    public void clear() {
        appInfoNewDaoConfig.clearIdentityScope();
        appLockModelDaoConfig.clearIdentityScope();
        clipBoardContentDaoConfig.clearIdentityScope();
        gameBoostDaoConfig.clearIdentityScope();
        notificationCleanDaoConfig.clearIdentityScope();
        notificationEnableDaoConfig.clearIdentityScope();
    }

    public AppInfoNewDao getAppInfoNewDao() {
        return appInfoNewDao;
    }

    public AppLockModelDao getAppLockModelDao() {
        return appLockModelDao;
    }

    public ClipBoardContentDao getClipBoardContentDao() {
        return clipBoardContentDao;
    }

    public GameBoostDao getGameBoostDao() {
        return gameBoostDao;
    }

    public NotificationCleanDao getNotificationCleanDao() {
        return notificationCleanDao;
    }

    public NotificationEnableDao getNotificationEnableDao() {
        return notificationEnableDao;
    }

}
