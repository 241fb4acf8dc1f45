/*
 * Wraps the ORMLite DAOs that the shared DBHelper hands out so callers can store and read ImgInfo,
 * TimeTable, PainByNumberInfoBean and UserWork rows without handling SQLException. The constructor
 * fetches three DAOs up front. The UserWork DAO is fetched by initUserWorkDao, which both UserWork
 * queries call first. Failures are caught and come back as null, 0, false or an empty list instead
 * of being thrown.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;

import com.obtetro.coloringbynumber.tools.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DBDaoUtils {
    private Dao<ImgInfo, Integer> mDao;
    private Dao<TimeTable, Integer> timeDao;
    private Dao<PainByNumberInfoBean, Integer> mPainByNumberInfoBeanIntegerDao;
    private Dao<UserWork, Integer> userWorkDao;
    /**
     * Static, so every instance writes and reads the same helper reference; initUserWorkDao only
     * creates one when no constructor or earlier call has set it.
     */
    private static DBHelper dbHelper;

    public DBDaoUtils(Context context) {
        try {
            dbHelper = DBHelper.getInstance(context);
            mDao = dbHelper.getDao();
            timeDao = dbHelper.getTimeDao();
            mPainByNumberInfoBeanIntegerDao = dbHelper.getPaintByNumberDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加图片信息（已存在则跳过）
     */
    public void add(final ImgInfo ImgInfo) {
        // Skips the write whenever a row with the same name already exists, so an existing row is
        // never updated here.
        try {
            if (!isExits(ImgInfo)) {
                mDao.createOrUpdate(ImgInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //查询已完成的作品
    public int getFinishUserWork(Context context) {
        initUserWorkDao(context);
        try {
            // Loads every finished row and counts them in memory; 0 is returned both when none
            // match and when the query fails.
            List<UserWork> mList = userWorkDao.queryBuilder().where().eq("isFinished", 1).query();
            return mList.size();
        } catch (Exception e) {
            LogUtils.log("CJY==", "queryAllException====" + e.getMessage());
            return 0;
        }
    }

    public TimeTable getLasteTime() {
        List<TimeTable> mList = null;
        try {
            mList = timeDao.queryBuilder().where().eq("tname", "time").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (mList != null && mList.size() > 0) {
            return mList.get(0);
        } else {
            return null;
        }

    }

    public PainByNumberInfoBean getPain() {
        List<PainByNumberInfoBean> map = null;
        try {
            // Any exception is swallowed without logging, which leaves map null so the method
            // returns null.
            map = mPainByNumberInfoBeanIntegerDao.queryForAll();
        } catch (Exception e) {

        }
        if (map != null && map.size() > 0) {
            return map.get(0);
        } else {
            return null;
        }
    }

    public void initUserWorkDao(Context context) {
        if (userWorkDao == null) {
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(context);
            }
        }
        userWorkDao = dbHelper.getUserWorkDao();
    }


    public boolean isExits(ImgInfo ImgInfo) {
        try {
            List<ImgInfo> languages = mDao.queryBuilder().where()
                .eq("name", ImgInfo.getName()).query();
            if (languages == null || languages.size() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failed lookup, which is therefore treated as not present.
        return false;
    }

    public List<ImgInfo> queryAll() {
        List<ImgInfo> mList = new ArrayList<ImgInfo>();
        try {
            // If the query throws, the empty list created above is returned rather than null.
            mList = mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mList;
    }

    //查询所有的作品
    public List<UserWork> queryAllUserWork(Context context) {
        initUserWorkDao(context);
        try {
            List<UserWork> mList =
                userWorkDao.queryBuilder().orderBy("paintTime", false).where().eq("isHide", "0").query();
            return mList;
        } catch (Exception e) {
            LogUtils.log("CJY==", "queryAllException====" + e.getMessage());
            return null;
        }
    }


}
