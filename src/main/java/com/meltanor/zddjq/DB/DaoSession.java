/*
 * Sets up one greenDAO session over a database for two entity types, PointBean and Project. For
 * each type, the constructor copies the shared DAO config, gives the copy an identity scope of the
 * requested type, builds the DAO on it and registers the DAO for its entity class. clear() empties
 * both identity scopes.
 */
package com.meltanor.zddjq.DB;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pointBeanDaoConfig;
    private final DaoConfig projectDaoConfig;

    private final PointBeanDao pointBeanDao;
    private final ProjectDao projectDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gets the identity scope set on the next line, so the config in the map is left
        // as it was; a missing map entry makes get return null and the clone call throws.
        pointBeanDaoConfig = daoConfigMap.get(PointBeanDao.class).clone();
        pointBeanDaoConfig.initIdentityScope(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        pointBeanDao = new PointBeanDao(pointBeanDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);

        registerDao(PointBean.class, pointBeanDao);
        registerDao(Project.class, projectDao);
    }
    
    /**
     * Drops the cached entity objects of both DAOs, so later loads read rows from the database
     * again instead of returning objects already held in memory.
     */
    public void clear() {
        pointBeanDaoConfig.clearIdentityScope();
        projectDaoConfig.clearIdentityScope();
    }

    public PointBeanDao getPointBeanDao() {
        return pointBeanDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

}
