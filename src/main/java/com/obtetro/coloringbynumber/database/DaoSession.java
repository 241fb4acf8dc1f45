/*
 * Holds one DAO for each of the eleven entity tables, all sharing the database passed in. The
 * constructor clones each DaoConfig from the map DaoMaster built and gives the clone an identity
 * scope of the requested type. It then builds the DAO on that clone and registers it under its
 * entity class, so the base session's generic entity methods can find it. Because the configs are
 * cloned, identity caches belong to this session alone, and clear empties all of them at once.
 */
package com.obtetro.coloringbynumber.database;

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

    /**
     * Kept so clear can reach each DAO's identity scope; these are the session's own copies, not
     * the shared configs in DaoMaster.
     */
    private final DaoConfig achievementBeanDaoConfig;
    private final DaoConfig paintlyInfoDaoConfig;
    private final DaoConfig serverCategoryDaoConfig;
    private final DaoConfig serverLanguageDaoConfig;
    private final DaoConfig serverRelationDaoConfig;
    private final DaoConfig specialEventBeanDaoConfig;
    private final DaoConfig templateInfoDaoConfig;
    private final DaoConfig timeInfoDaoConfig;
    private final DaoConfig userAchievementInfoDaoConfig;
    private final DaoConfig userPropertyBeanDaoConfig;
    private final DaoConfig userWorkInfoDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter returns the same instance
     * for the life of the session.
     */
    private final AchievementBeanDao achievementBeanDao;
    private final PaintlyInfoDao paintlyInfoDao;
    private final ServerCategoryDao serverCategoryDao;
    private final ServerLanguageDao serverLanguageDao;
    private final ServerRelationDao serverRelationDao;
    private final SpecialEventBeanDao specialEventBeanDao;
    private final TemplateInfoDao templateInfoDao;
    private final TimeInfoDao timeInfoDao;
    private final UserAchievementInfoDao userAchievementInfoDao;
    private final UserPropertyBeanDao userPropertyBeanDao;
    private final UserWorkInfoDao userWorkInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // The base session keeps db so its transaction helpers run on the same database as these
        // DAOs.
        super(db);

        // Cloning keeps the identity scope set up next out of the shared config, so two sessions
        // never share cached entities. A DAO class absent from the map makes get return null and
        // the constructor throw.
        achievementBeanDaoConfig = daoConfigMap.get(AchievementBeanDao.class).clone();
        // For IdentityScopeType.None no cache is created, so every load builds a new entity
        // object.
        achievementBeanDaoConfig.initIdentityScope(type);

        paintlyInfoDaoConfig = daoConfigMap.get(PaintlyInfoDao.class).clone();
        paintlyInfoDaoConfig.initIdentityScope(type);

        serverCategoryDaoConfig = daoConfigMap.get(ServerCategoryDao.class).clone();
        serverCategoryDaoConfig.initIdentityScope(type);

        serverLanguageDaoConfig = daoConfigMap.get(ServerLanguageDao.class).clone();
        serverLanguageDaoConfig.initIdentityScope(type);

        serverRelationDaoConfig = daoConfigMap.get(ServerRelationDao.class).clone();
        serverRelationDaoConfig.initIdentityScope(type);

        specialEventBeanDaoConfig = daoConfigMap.get(SpecialEventBeanDao.class).clone();
        specialEventBeanDaoConfig.initIdentityScope(type);

        templateInfoDaoConfig = daoConfigMap.get(TemplateInfoDao.class).clone();
        templateInfoDaoConfig.initIdentityScope(type);

        timeInfoDaoConfig = daoConfigMap.get(TimeInfoDao.class).clone();
        timeInfoDaoConfig.initIdentityScope(type);

        userAchievementInfoDaoConfig = daoConfigMap.get(UserAchievementInfoDao.class).clone();
        userAchievementInfoDaoConfig.initIdentityScope(type);

        userPropertyBeanDaoConfig = daoConfigMap.get(UserPropertyBeanDao.class).clone();
        userPropertyBeanDaoConfig.initIdentityScope(type);

        userWorkInfoDaoConfig = daoConfigMap.get(UserWorkInfoDao.class).clone();
        userWorkInfoDaoConfig.initIdentityScope(type);

        // Each DAO reads its config's identity scope when it is constructed, so the
        // initIdentityScope call above must come first.
        achievementBeanDao = new AchievementBeanDao(achievementBeanDaoConfig, this);
        paintlyInfoDao = new PaintlyInfoDao(paintlyInfoDaoConfig, this);
        serverCategoryDao = new ServerCategoryDao(serverCategoryDaoConfig, this);
        serverLanguageDao = new ServerLanguageDao(serverLanguageDaoConfig, this);
        serverRelationDao = new ServerRelationDao(serverRelationDaoConfig, this);
        specialEventBeanDao = new SpecialEventBeanDao(specialEventBeanDaoConfig, this);
        templateInfoDao = new TemplateInfoDao(templateInfoDaoConfig, this);
        timeInfoDao = new TimeInfoDao(timeInfoDaoConfig, this);
        userAchievementInfoDao = new UserAchievementInfoDao(userAchievementInfoDaoConfig, this);
        userPropertyBeanDao = new UserPropertyBeanDao(userPropertyBeanDaoConfig, this);
        userWorkInfoDao = new UserWorkInfoDao(userWorkInfoDaoConfig, this);

        // Maps each entity class to its DAO so base-class calls such as insert or load, given an
        // entity or its class, are routed to the right table.
        registerDao(AchievementBean.class, achievementBeanDao);
        registerDao(PaintlyInfo.class, paintlyInfoDao);
        registerDao(ServerCategory.class, serverCategoryDao);
        registerDao(ServerLanguage.class, serverLanguageDao);
        registerDao(ServerRelation.class, serverRelationDao);
        registerDao(SpecialEventBean.class, specialEventBeanDao);
        registerDao(TemplateInfo.class, templateInfoDao);
        registerDao(TimeInfo.class, timeInfoDao);
        registerDao(UserAchievementInfo.class, userAchievementInfoDao);
        registerDao(UserPropertyBean.class, userPropertyBeanDao);
        registerDao(UserWorkInfo.class, userWorkInfoDao);
    }
    
    /**
     * Forgets cached entities so later loads read the database again; objects already handed out
     * are not changed.
     */
    public void clear() {
        achievementBeanDaoConfig.clearIdentityScope();
        paintlyInfoDaoConfig.clearIdentityScope();
        serverCategoryDaoConfig.clearIdentityScope();
        serverLanguageDaoConfig.clearIdentityScope();
        serverRelationDaoConfig.clearIdentityScope();
        specialEventBeanDaoConfig.clearIdentityScope();
        templateInfoDaoConfig.clearIdentityScope();
        timeInfoDaoConfig.clearIdentityScope();
        userAchievementInfoDaoConfig.clearIdentityScope();
        userPropertyBeanDaoConfig.clearIdentityScope();
        userWorkInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Getters return the DAOs built in the constructor; none of them can be null after
     * construction.
     */
    public AchievementBeanDao getAchievementBeanDao() {
        return achievementBeanDao;
    }

    public PaintlyInfoDao getPaintlyInfoDao() {
        return paintlyInfoDao;
    }

    public ServerCategoryDao getServerCategoryDao() {
        return serverCategoryDao;
    }

    public ServerLanguageDao getServerLanguageDao() {
        return serverLanguageDao;
    }

    public ServerRelationDao getServerRelationDao() {
        return serverRelationDao;
    }

    public SpecialEventBeanDao getSpecialEventBeanDao() {
        return specialEventBeanDao;
    }

    public TemplateInfoDao getTemplateInfoDao() {
        return templateInfoDao;
    }

    public TimeInfoDao getTimeInfoDao() {
        return timeInfoDao;
    }

    public UserAchievementInfoDao getUserAchievementInfoDao() {
        return userAchievementInfoDao;
    }

    public UserPropertyBeanDao getUserPropertyBeanDao() {
        return userPropertyBeanDao;
    }

    public UserWorkInfoDao getUserWorkInfoDao() {
        return userWorkInfoDao;
    }

}
