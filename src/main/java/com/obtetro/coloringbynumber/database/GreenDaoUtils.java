/*
 * Wraps one greenDAO session over a single SQLite database in static DAO fields, and offers static
 * helpers to query, insert, update and delete templates, user works, time records, server
 * categories, relations and translations, plus three single-row settings beans. init must run
 * before anything else: until then every DAO field is null, and most helpers do nothing or return
 * null or an empty list. The three single-row beans are cached in static fields once loaded.
 * Callers change the returned instance and then call the matching update method to write it back.
 * Several insert paths look up existing rows by name through queryTemplateByName to skip or merge
 * duplicates.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obtetro.coloringbynumber.App;
import com.obtetro.coloringbynumber.tools.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoUtils {
    /**
     * Cached first row of the PaintlyInfo table; set by queryAppInfoBean or insertPaintLyInfoBean
     * and written back by updateAppInfoBean.
     */
    private static PaintlyInfo sPaintLyInfo;
    private static PaintlyInfoDao sPaintLyInfoDao;
    private static TemplateInfoDao sTemplateInfoDao;
    private static UserWorkInfoDao sUserWorkInfoDao;
    private static ServerCategoryDao sServerCategoryDao;
    private static ServerRelationDao sServerRelationDao;
    private static ServerLanguageDao sServerLanguageDao;
    private static TimeInfoDao sTimeInfoDao;

    private static UserPropertyBeanDao sUserPropertyBeanDao;
    /**
     * Set only by queryUserPropertyBean; insertUserPropertyInfo does not fill it, so the next
     * query loads the inserted row from the table.
     */
    private static UserPropertyBean sUserPropertyBean;
    private static SpecialEventBeanDao sSpecialEventBeanDao;
    /**
     * Filled on the first querySpecialEventBean call, which inserts a default row when the table
     * is empty.
     */
    private static SpecialEventBean sSpecialEventBean;

    /**
     * Every DAO comes from one session over one writable database opened on the calling thread.
     * Calling init again swaps in new DAOs, but any bean already cached in the static fields is
     * kept from the earlier session.
     */
    public static void init(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "paint.ly-google", null);
        SQLiteDatabase database = helper.getWritableDatabase();

        DaoMaster master = new DaoMaster(database);
        DaoSession daoSession = master.newSession();

        sPaintLyInfoDao = daoSession.getPaintlyInfoDao();
        sTemplateInfoDao = daoSession.getTemplateInfoDao();
        sUserWorkInfoDao = daoSession.getUserWorkInfoDao();
        sTimeInfoDao = daoSession.getTimeInfoDao();

        sUserPropertyBeanDao = daoSession.getUserPropertyBeanDao();
        sSpecialEventBeanDao = daoSession.getSpecialEventBeanDao();

        sServerCategoryDao = daoSession.getServerCategoryDao();
        sServerRelationDao = daoSession.getServerRelationDao();
        sServerLanguageDao = daoSession.getServerLanguageDao();
    }

    /**
     * Returns one page of at most 20 visible "type_update" rows, beginning at row index from; for
     * example, from = 40 yields rows 41 to 60. Rows are ordered by UpdateGroup descending, then
     * Sequence ascending. IsHide is compared with the string "0" here.
     */
    public static List<TemplateInfo> queryUpdateList(int from) {
        List<TemplateInfo> list = new ArrayList<>();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    TemplateInfoDao.Properties.TypeId.eq("type_update")).offset(from).limit(20);
            builder.orderCustom(TemplateInfoDao.Properties.UpdateGroup, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");
            list.addAll(builder.list());
        }
        return list;
    }

    /**
     * Selects unpainted "type_0" rows whose ActiveTime lies strictly between time and the second
     * argument, oldest first, then keeps only names starting with "t" until count are collected.
     * For example, with count 3 and names t1, x2, t3, t4, t5 it returns t1, t3, t4. A count of
     * zero or less never equals the size after an add, so every match is returned. Any exception,
     * or a DAO that is not set, gives null, so callers must check for null.
     */
    public static List<TemplateInfo> queryTemplateOldPic(String time,String type,int count) {
        if (sTemplateInfoDao != null) {
            try {
                QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
                List<TemplateInfo> list = builder.where(TemplateInfoDao.Properties.ActiveTime.gt(time),
                        TemplateInfoDao.Properties.ActiveTime.lt(type),
                        TemplateInfoDao.Properties.IsPainted.eq(0),
                        TemplateInfoDao.Properties.TypeId.eq("type_0"))
                        .orderAsc(TemplateInfoDao.Properties.ActiveTime).list();
                List<TemplateInfo> realList=new ArrayList<>();
                for(int i=0;i<list.size();i++){
                    // A null name throws here; the catch below turns that into a null result.
                    if(list.get(i).getName().startsWith("t")) {
                        realList.add(list.get(i));
                        if (count == realList.size()) {
                            return realList;
                        }
                    }
                }
                return realList;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the full visible list for one typeId, newest ActiveTime first, with Sequence
     * breaking ties; it returns an empty list before init.
     */
    public static List<TemplateInfo> queryTemplateList(String typeId) {
        List<TemplateInfo> list = new ArrayList<>();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();

            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    TemplateInfoDao.Properties.TypeId.eq(typeId));

            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");

            list.addAll(builder.list());
        }
        return list;
    }
    /**
     * The typeId argument is matched against the Category column, not TypeId, and Weight breaks
     * ties. Any exception is swallowed and gives an empty list. queryServerImg uses this overload
     * as its fallback.
     */
    public static List<TemplateInfo> queryTemplateList(int offset,int limit, String typeId) {
        try {
            if (sTemplateInfoDao != null) {
                QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
                builder.where(TemplateInfoDao.Properties.IsHide.eq(Boolean.FALSE),
                        TemplateInfoDao.Properties.Category.eq(typeId));
                builder.orderDesc(TemplateInfoDao.Properties.ActiveTime);
                builder.orderAsc(TemplateInfoDao.Properties.Weight);
                return builder.offset(offset).limit(limit).list();
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }


    /**
     * A row matches when it is visible and either its TypeId equals typeId or its CategoryId
     * equals categoryId.
     */
    public static List<TemplateInfo> queryTemplateList(String typeId, String categoryId) {
        List<TemplateInfo> list = new ArrayList<>();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();

            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    builder.or(TemplateInfoDao.Properties.TypeId.eq(typeId),
                            TemplateInfoDao.Properties.CategoryId.eq(categoryId)));
            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");

            list.addAll(builder.list());
        }
        return list;
    }

    /**
     * The same filter and order as the two-argument version, with from as the offset and count as
     * the limit.
     */
    public static List<TemplateInfo> queryTemplateList(int from,int count,String typeId, String categoryId) {
        List<TemplateInfo> list = new ArrayList<>();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();

            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    builder.or(TemplateInfoDao.Properties.TypeId.eq(typeId),
                            TemplateInfoDao.Properties.CategoryId.eq(categoryId)));
            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");

            list.addAll(builder.offset(from).limit(count).list());
        }
        return list;
    }

    /**
     * IsNew descending puts flagged rows first; within each group the newest ActiveTime comes
     * first, then Sequence.
     */
    public static List<TemplateInfo> queryTemplateByCategoryId(String categoryId) {
        List<TemplateInfo> list = new ArrayList<>();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            builder.where(TemplateInfoDao.Properties.IsHide.eq(Boolean.FALSE),
                    TemplateInfoDao.Properties.CategoryId.eq(categoryId));
            builder.orderCustom(TemplateInfoDao.Properties.IsNew, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");
            list.addAll(builder.list());
        }
        return list;
    }

    /**
     * Returns the first user work whose SvgFileName equals name, or null when there is none or
     * before init.
     */
    public static UserWorkInfo queryUserWorkByName(String name) {
        if (sUserWorkInfoDao != null) {
            List<UserWorkInfo> list = new ArrayList<>(sUserWorkInfoDao.queryBuilder().where(UserWorkInfoDao.Properties.SvgFileName.eq(name)).list());
            if (list.size() > 0) {
                return list.get(0);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns one page of visible works whose IsFinished equals isFinish, most recent PaintTime
     * first.
     */
    public static List<UserWorkInfo> queryUserWork(int offset, int limit, int isFinish) {
        if (sUserWorkInfoDao != null) {
            return new ArrayList<>(sUserWorkInfoDao.queryBuilder()
                    .where(UserWorkInfoDao.Properties.IsFinished.eq(isFinish),
                            UserWorkInfoDao.Properties.IsHide.eq("0"))
                    .orderDesc(UserWorkInfoDao.Properties.PaintTime)
                    .offset(offset).limit(limit)
                    .list());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Writes back the cached bean only. It does nothing until queryAppInfoBean or
     * insertPaintLyInfoBean has set the cache, so changes to an uncached copy are lost.
     */
    public static void updateAppInfoBean() {
        if (sPaintLyInfo != null && sPaintLyInfoDao != null) {
            sPaintLyInfoDao.update(sPaintLyInfo);
        }
    }

    /**
     * Like updateAppInfoBean, this writes back only the cached instance that querySpecialEventBean
     * returned.
     */
    public static void updateSpecialEventBean() {
        if (sSpecialEventBeanDao != null && sSpecialEventBean != null) {
            sSpecialEventBeanDao.update(sSpecialEventBean);
        }
    }

    /**
     * Writes back the instance cached by queryUserPropertyBean; it does nothing if that has not
     * run yet.
     */
    public static void updateUserPropertyBean() {
        if (sUserPropertyBeanDao != null && sUserPropertyBean != null) {
            sUserPropertyBeanDao.update(sUserPropertyBean);
        }
    }

    /**
     * greenDAO update matches the row by key; any exception is swallowed, so a failed write is
     * silent.
     */
    public static void updateTemplateInfo(TemplateInfo templateInfo) {
        try {
            if (sTemplateInfoDao != null) {
                sTemplateInfoDao.update(templateInfo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Updates all entities in one transaction; a failure is swallowed, so the caller cannot tell
     * whether any row changed.
     */
    public static void updateTemplateInfo(List<TemplateInfo> templateInfoList) {
        try {
            if (sTemplateInfoDao != null) {
                sTemplateInfoDao.updateInTx(templateInfoList);
            }
        } catch (Exception e) {
        }
    }

    public static void updateUserWork(UserWorkInfo userWorkInfo) {
        try {
            if (sUserWorkInfoDao != null) {
                sUserWorkInfoDao.update(userWorkInfo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the first row lazily. When the table is empty it returns null without caching, so each
     * later call queries again until a row exists.
     */
    public static PaintlyInfo queryAppInfoBean() {
        if (sPaintLyInfo == null) {
            if (sPaintLyInfoDao == null) {
                return null;
            }
            List<PaintlyInfo> list = sPaintLyInfoDao.loadAll();
            if (list == null || list.size() <= 0) {
                return null;
            }
            sPaintLyInfo = list.get(0);
        }
        return sPaintLyInfo;
    }

    /**
     * Follows the same lazy pattern as queryAppInfoBean: the first row is cached, and an empty
     * table gives null without caching.
     */
    public static UserPropertyBean queryUserPropertyBean() {
        if (sUserPropertyBean == null) {
            if (sUserPropertyBeanDao == null) {
                return null;
            }
            List<UserPropertyBean> list = sUserPropertyBeanDao.loadAll();
            if (list == null || list.size() <= 0) {
                return null;
            }
            sUserPropertyBean = list.get(0);
        }
        return sUserPropertyBean;
    }

    /**
     * Unlike the other bean getters, this creates and inserts a default row when the table is
     * empty, so it returns non-null whenever the DAO is set.
     */
    public static SpecialEventBean querySpecialEventBean() {
        if (sSpecialEventBeanDao != null) {
            if (sSpecialEventBean == null) {
                List<SpecialEventBean> list = sSpecialEventBeanDao.queryBuilder().list();
                if (list != null && list.size() > 0) {
                    sSpecialEventBean = list.get(0);
                } else {
                    SpecialEventBean bean = new SpecialEventBean();
                    sSpecialEventBeanDao.insert(bean);
                    sSpecialEventBean = bean;
                }
            }
            return sSpecialEventBean;
        }
        return null;
    }

    /**
     * Inserts only the items whose name is not yet stored, running one count query per item, so a
     * name already in the table is never overwritten.
     */
    public static void insertFeatureTemplateInfo(List<TemplateInfo> templateInfoList) {
        if (sTemplateInfoDao != null) {
            for (int i = 0; i < templateInfoList.size(); i++) {
                if (sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.Name.eq(templateInfoList.get(i).getName())
                ).count() == 0) {
                    sTemplateInfoDao.insertOrReplace(templateInfoList.get(i));
                }
            }
        }
    }

    /**
     * For names that already exist, this copies the subscription flag, paint progress, painted and
     * SVG-done flags, and signature from the stored row into the incoming object, so a refresh
     * from the server does not reset the user's state. Everything is then written in one
     * transaction; the false argument stops greenDAO from writing generated keys back into the
     * entities.
     */
    public static void insertLoadMoreData(List<TemplateInfo> templateInfoList) {
        if (sTemplateInfoDao != null) {
            for (TemplateInfo templateInfo : templateInfoList) {
                TemplateInfo templateInfoExist = queryTemplateByName(templateInfo.getName());
                if (templateInfoExist != null) {
                    templateInfo.setIsSubscriptionUsed(templateInfoExist.getIsSubscriptionUsed());
                    templateInfo.setPaintProgress(templateInfoExist.getPaintProgress());
                    templateInfo.setIsPainted(templateInfoExist.getIsPainted());
                    templateInfo.setIsSvgDone(templateInfoExist.getIsSvgDone());
                    templateInfo.setSignature(templateInfoExist.getSignature());
                }
            }
            sTemplateInfoDao.insertOrReplaceInTx(templateInfoList, false);
        }
    }

    /**
     * Clears IsNew on every row currently flagged new, drops incoming items whose name already
     * exists (this mutates the caller's list, so it must be modifiable), then appends the cleared
     * rows and writes everything in one transaction. For example, if A and B are stored as new and
     * B and C arrive, C is inserted as given, and A and B are rewritten with IsNew 0.
     */
    public static void insertNewTemplateList(List<TemplateInfo> list) {
    	if (sTemplateInfoDao != null) {
    		List<TemplateInfo> oldNewList = new ArrayList<>(sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.IsNew.eq(1)).list());
    		for (int i = 0; i < oldNewList.size(); i++) {
    			oldNewList.get(i).setIsNew(0);
    		}
    		Iterator<TemplateInfo> iterator = list.iterator();
    		while (iterator.hasNext()) {
    			TemplateInfo item = iterator.next();
    			TemplateInfo temp = GreenDaoUtils.queryTemplateByName(item.getName());
    			if (temp != null) {
    				iterator.remove();
    			}
    		}
    		list.addAll(oldNewList);
    		sTemplateInfoDao.insertOrReplaceInTx(list, false);
    	}
    }

    /**
     * Removes items whose name already exists from the caller's list, so only new names are
     * inserted and the list is left holding just those.
     */
    public static void insertTemplateInfo(List<TemplateInfo> list) {
        if (sTemplateInfoDao != null) {
            Iterator<TemplateInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TemplateInfo item = iterator.next();
                TemplateInfo temp = GreenDaoUtils.queryTemplateByName(item.getName());
                if (temp != null) {
                    iterator.remove();
                }
            }
            sTemplateInfoDao.insertOrReplaceInTx(list);
        }
    }

    /**
     * Replaces any row with the same key and caches the bean, so updateAppInfoBean works on it
     * right away.
     */
    public static void insertPaintLyInfoBean(PaintlyInfo paintLyInfoBean) {
        if (sPaintLyInfoDao != null && paintLyInfoBean != null) {
            sPaintLyInfoDao.insertOrReplace(paintLyInfoBean);
            sPaintLyInfo = paintLyInfoBean;
        }
    }

    /**
     * Uses a plain insert, so a row that already has the same key makes greenDAO throw instead of
     * replacing it.
     */
    public static void insertUserPropertyInfo(UserPropertyBean userPropertyBean) {
        if (sUserPropertyBeanDao != null && userPropertyBean != null) {
            sUserPropertyBeanDao.insert(userPropertyBean);
        }
    }

    public static void insertTemplate(TemplateInfo templateInfo) {
        if (sTemplateInfoDao != null) {
            sTemplateInfoDao.insertOrReplace(templateInfo);
        }
    }
    /**
     * A null or empty list is skipped before a transaction is opened.
     */
    public static void insertTemplate(List<TemplateInfo> templateInfo) {
        if (sTemplateInfoDao != null && templateInfo!=null && templateInfo.size()>0) {
            sTemplateInfoDao.insertOrReplaceInTx(templateInfo);
        }
    }

    public static void insertUserWorkInfo(UserWorkInfo userWorkInfo) {
        if (sUserWorkInfoDao != null) {
            sUserWorkInfoDao.insertOrReplace(userWorkInfo);
        }
    }

    public static void insertUserWorkInfo(List<UserWorkInfo> userWorkInfo) {
        if (sUserWorkInfoDao != null) {
            sUserWorkInfoDao.insertOrReplaceInTx(userWorkInfo);
        }
    }

    /**
     * When isOnline is set, rows marked IsOffline lose their new flag and are rewritten first.
     * When isUpdate is set, incoming items equal to one of those offline rows are skipped;
     * contains relies on TemplateInfo.equals. If isOnline is false, offlineInfo stays empty and
     * every item is written.
     */
    public static void insertTemplateInfo(List<TemplateInfo> data, boolean isOnline, boolean isUpdate) {
        List<TemplateInfo> offlineInfo = new ArrayList<>();
        if (sTemplateInfoDao != null) {
            // reset the "new" flag of templates stored as offline
            if (isOnline) {
                offlineInfo.addAll(sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.IsOffline.eq(1)).list());
                for (int i = 0; i < offlineInfo.size(); i++) {
                    offlineInfo.get(i).setIsNew(0);
                }
                sTemplateInfoDao.insertOrReplaceInTx(offlineInfo);
            }
            if (isUpdate) {
                if (data.size() > 0) {
                    List<TemplateInfo> updateList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (!offlineInfo.contains(data.get(i))) {
                            updateList.add(data.get(i));
                        }
                    }
                    sTemplateInfoDao.insertOrReplaceInTx(updateList);
                }
            } else {
                sTemplateInfoDao.insertOrReplaceInTx(data);
            }
            // Clears the DAO's identity scope so later queries build fresh entities from the
            // database instead of returning instances cached in memory.
            sTemplateInfoDao.detachAll();
        }
    }

    public static void insertTimeInfo(TimeInfo time) {
        if (sTimeInfoDao != null) {
            sTimeInfoDao.insertOrReplace(time);
        }
    }

    /**
     * Returns every row, hidden ones included, in no set order.
     */
    public static List<TemplateInfo> queryAllTemplate() {
        if (sTemplateInfoDao != null) {
            return sTemplateInfoDao.queryBuilder().list();
        }
        return new ArrayList<>();
    }

    /**
     * Deletes the row and the "<svgFileName>paint" file in the app files directory. The file step
     * runs even when the DAO is not set, and a failed delete is ignored.
     */
    public static void deleteUserWork(UserWorkInfo userWorkInfo) {
        if (sUserWorkInfoDao != null) {
            sUserWorkInfoDao.delete(userWorkInfo);
        }
        File file = new File(App.getInstance().getFilesDir().getAbsolutePath() + "/" + userWorkInfo.getSvgFileName() + "paint");
        if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Same as the one-argument version, but the file is looked up under filesPath.
     */
    public static void deleteUserWork(UserWorkInfo userWorkInfo, String filesPath) {
        if (sUserWorkInfoDao != null) {
            sUserWorkInfoDao.delete(userWorkInfo);
        }
        File file = new File(filesPath + "/" + userWorkInfo.getSvgFileName() + "paint");
        if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Removes three files under filesPath: the bare SVG file name, the name with the "paint"
     * suffix, and the name with ".svg".
     */
    public static void deleteUserWorkAll(UserWorkInfo userWorkInfo, String filesPath) {
        if (sUserWorkInfoDao != null) {
            sUserWorkInfoDao.delete(userWorkInfo);
        }
        File file1 = new File(filesPath + "/" + userWorkInfo.getSvgFileName());
        File file2 = new File(filesPath + "/" + userWorkInfo.getSvgFileName() + "paint");
        File file3 = new File(filesPath + "/" + userWorkInfo.getSvgFileName() + ".svg");
        if (file2.exists()) {
            file2.delete();
        }
        if (file1.exists()) {
            file1.delete();
        }
        if (file3.exists()) {
            file3.delete();
        }
    }

    /**
     * All categories are written in one transaction, and rows with the same key are replaced.
     */
    public static void insertCategory(ServerCategory... categories) {
        if (sServerCategoryDao != null) {
            sServerCategoryDao.insertOrReplaceInTx(categories);
        }
    }

    public static void deleteCategory(ServerCategory category) {
        if (sServerCategoryDao != null) {
            sServerCategoryDao.delete(category);
        }
    }

    /**
     * Loads categories by Sequence and replaces each name with the ServerLanguage text whose Code
     * equals that name and whose Language equals the device language code. If no translation
     * exists, unique returns null and getText throws; if several exist, unique throws. Both cases
     * are caught and the name is kept. The new name is set in memory only and is never saved.
     */
    public static List<ServerCategory> queryCategory() {
        // device language
        String language = Locale.getDefault().getLanguage();
        LogUtils.log("CJY==category", language);

        if (sServerCategoryDao != null) {
            List<ServerCategory> list = sServerCategoryDao.queryBuilder().orderAsc(ServerCategoryDao.Properties.Sequence).list();

            for (ServerCategory category : list) {
                if (sServerLanguageDao != null) {
                    String categoryName = null;
                    try {
                        categoryName = sServerLanguageDao.queryBuilder()
                                .where(ServerLanguageDao.Properties.Code.eq(category.getName()),
                                        ServerLanguageDao.Properties.Language.eq(language)).unique().getText();
                    } catch (Exception e) {
                    }

                    if (!TextUtils.isEmpty(categoryName)) {
                        category.setName(categoryName);
                    }
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Relations are written in one transaction, with same-key rows replaced.
     */
    public static void insertRelation(ServerRelation... relations) {
        if (sServerRelationDao != null) {
            sServerRelationDao.insertOrReplaceInTx(relations);
        }
    }

    public static void deleteRelation(ServerRelation relation) {
        if (sServerRelationDao != null) {
            sServerRelationDao.delete(relation);
        }
    }

    /**
     * Translations are written in one transaction, with same-key rows replaced.
     */
    public static void insertLanguage(ServerLanguage... languages) {
        if (sServerLanguageDao != null) {
            sServerLanguageDao.insertOrReplaceInTx(languages);
        }
    }

    public static void deleteLanguage(ServerLanguage language) {
        if (sServerLanguageDao != null) {
            sServerLanguageDao.delete(language);
        }
    }

    /**
     * Checks for a row by loading the whole table each time and does not touch the cache.
     */
    public static boolean checkPaintLyInfoBeanExist() {
        if (sPaintLyInfoDao == null) {
            return false;
        }
        List<PaintlyInfo> list = sPaintLyInfoDao.loadAll();
        return list != null && list.size() > 0;
    }

    /**
     * With isNew set, returns visible "type_0" rows using categoryIndex as the offset and
     * currentPosition as the limit. An exception is logged and falls through to an empty list.
     * Otherwise, visible rows are joined to ServerRelation on CategoryId equal to symbol. If fewer
     * than currentPosition rows come back, the Category-column query with the same offset and
     * limit is appended. For example, with a limit of 20 and 12 joined rows, up to 20 more are
     * added, giving at most 32.
     */
    public static List<TemplateInfo> queryServerImg(int categoryIndex, int currentPosition, String symbol, boolean isNew) {
        if (sTemplateInfoDao != null) {

            if (isNew) {
                try {
                    QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
                    builder.where(TemplateInfoDao.Properties.IsHide.eq(Boolean.FALSE),
                            TemplateInfoDao.Properties.TypeId.eq("type_0"));
                    builder.orderDesc(TemplateInfoDao.Properties.ActiveTime);
                    builder.orderAsc(TemplateInfoDao.Properties.Weight);
                    List<TemplateInfo> tmpData = builder.offset(categoryIndex).limit(currentPosition).list();
                    return tmpData;
                } catch (Exception e) {
                    LogUtils.log("CJY==updateCategoryQuery", e.getMessage());
                }
            } else {
                QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder()
                        .where(TemplateInfoDao.Properties.IsHide.eq(Boolean.FALSE));
                builder.orderDesc(TemplateInfoDao.Properties.ActiveTime);
                builder.orderAsc(TemplateInfoDao.Properties.Weight);
                builder.join(TemplateInfoDao.Properties.Id, ServerRelation.class, ServerRelationDao.Properties.TemplateId)
                        .where(ServerRelationDao.Properties.CategoryId.eq(symbol));

                List<TemplateInfo> tmpData = builder.offset(categoryIndex).limit(currentPosition).list();
                LinkedList data = new LinkedList<>(tmpData);

                if (data.size() < currentPosition) {
                    List<TemplateInfo> list = queryTemplateList(categoryIndex,currentPosition,symbol);
                    data.addAll(list);
                }
                return data;
            }
        }
        return new ArrayList<>();
    }

    /**
     * greenDAO unique returns null when no row has this name and throws when more than one does.
     * The insert helpers above depend on names being unique.
     */
    public static TemplateInfo queryTemplateByName(String name) {
        if (sTemplateInfoDao != null) {
            return sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.Name.eq(name)).unique();
        }
        return null;
    }

    /**
     * A null template or a DAO that is not set makes this a no-op; otherwise the row is deleted by
     * key.
     */
    public static void deleteTemplate(TemplateInfo templateInfo) {
        if (sTemplateInfoDao != null && templateInfo!=null) {
            sTemplateInfoDao.delete(templateInfo);
        }
    }

}
