/*
 * Builds the greenDAO session for HistoryModel. It sets up its own DAO configuration with an
 * identity scope of the requested type and registers a HistoryModelDao bound to this session.
 * clear() empties that scope's cached entities.
 */
package com.welbenia.taobaocouponplugin;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyModelDaoConfig;

    private final HistoryModelDao historyModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);
        // The map must hold a HistoryModelDao entry, or get returns null and clone throws; cloning
        // keeps this session's identity scope apart from other sessions built from the same map.
        historyModelDaoConfig = daoConfigMap.get(HistoryModelDao.class).clone();

        historyModelDaoConfig.initIdentityScope(type);
        historyModelDao = new HistoryModelDao(historyModelDaoConfig, this);
        registerDao(HistoryModel.class, historyModelDao);
    }

    public void clear() {
        historyModelDaoConfig.clearIdentityScope();
    }

    public HistoryModelDao getHistoryModelDao() {
        return historyModelDao;
    }

}
