/*
 * Defines distinct int event codes from 1000 to 1006 as compile-time constants; no constant here
 * has 1004, and 1006 is declared before 1003 and 1005.
 */
package com.obtetro.coloringbynumber.database;

public class MessageCode {
    /**
     * Constants like these are inlined at compile time, so callers must be rebuilt after a value
     * changes.
     */
    public static final int EVENT_REFRESH_USER_WORK = 1000;

    public static final int EVENT_REFRESH_USER_WORK_THEME = 1001;

    /**
     * 刷新模板遮照界面
     */
    public static final int EVENT_REFRESH_MAIN_TEMPLATE = 1002;

    /**
     * 刷新内购包弹窗的显示
     */
    public static final int EVENT_PACKAGE_BOUGHT_SUCCESS = 1006;

    /**
     * 显示评分窗口
     */
    public static final int EVENT_SHOW_RATEUS_WINDOW = 1003;


    /**
     * 显示推荐tap动画
     */
    public static final int EVENT_SHOW_RECOMMEND_TAP_UPWARD = 1005;

}
