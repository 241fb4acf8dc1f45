/*
 * Keeps app-wide flags, counters, timestamps and saved strings as properties of one singleton
 * object. Each property is delegated to a typed helper (booleanPref, intPref, longPref or
 * stringPref) from SPFDelegate, and the argument is its default. Callers read and assign the
 * properties directly, and every property shares the name returned by getPreferencesName.
 */
package com.obtetro.coloringbynumber.spf

/**
 * Being an object, there is only one instance, so every caller reads and writes the same values.
 */
object AppInfoPrefs : SPFDelegate() {

    /**
     * This defaults to true, so it reads true until something assigns it.
     */
    var versionUpdate: Boolean by booleanPref(true)

    //是否展示权限
    var isShowPermission: Boolean by booleanPref(true)

    //存储跟ExtensionTip相关的列表时间
    var timeStampExtensionCategoryList: Long by longPref()

    //存储跟Tip相关的列表时间
    var timeStampCategoryList: Long by longPref()

    //存储跟DetailTips相关的列表时间
    var timeStampBusinessList: Long by longPref()

    //存储跟LanguageTips相关的列表时间
    var timeStampLanguageList: Long by longPref()

    //存储跟com.obtetro.coloringbynumber.BannerInfo相关的列表时间
    var timeStampBannerInfoList: Long by longPref()

    //存储跟ForYou相关的掉页数Offset
    var discoverForYouOffset: Int by intPref()

    //存储跟ForYou相关的一次拉取后台下载信息的阈值
    var discoverForYouLimit: Int by intPref(11)

    //绘画界面paint按钮上颜色提示数字次数
    var mPaintColorHintCount: Int by intPref(3)

    //版本号
    var version: Int by intPref(-1)

    //是否展示favorite label(心)
    var isShowFavoritesLabel: Boolean by booleanPref(true)

    //第一次强引导展示第一次解锁的popWindow
    var firstShowPopupWindow: Boolean by booleanPref(true)

    //第一次强引导展示第一次解锁的视频广告
    var firstShowInterstitialVideo: Int by intPref(0)

    // 用户自己创作图片第一次进入的时间
    var userCreativeTime: Long by longPref()
    var time: String? by stringPref(null)
    /**
     * It passes no argument, so its default comes from intPref's own parameter default.
     */
    var shuffleCount: Int by intPref()

    /**
     * These three strings default to null, so callers must handle the unset case.
     */
    var saveTheDayVoteProductId: String? by stringPref(null)
    var saveVoteCurDate: String? by stringPref(null)
    var saveCurPaintProductId: String? by stringPref(null)

    //-1 : 没有奖品 0:有毯子奖品 1:有其他奖品
    var saveActivityAwardStatus: Int by intPref(-1)

    //存储 VIP 截止日期
    // -1:没有VIP 0:永久VIP 其他:VIP 到期的时间戳
    var saveAwardVipDeadline: Long by longPref(-1)

    /** 免费买断 status
     * -1：过期情况下会自动关闭
     * 0: 初始状态，设置为off
     * 1: 设置为ON，当用户做图是需要让他cancel
     * */
    var subStatus: Int by intPref()

    /**是否移除广告*/
    var removeAdv: Boolean by booleanPref(false)

    /** 订阅信息 */
    var userSubInfo: String? by stringPref()

    /**活动开始时间*/
    var activityWarmUpTime: Long by longPref(1665201600000L)//10.8 00:00
    /**
     * The defaults ascend: warm-up is 4 days before the start (345,600,000 ms), the start is 12
     * days before publish (1,036,800,000 ms), and publish is 3 days before the finish (259,200,000
     * ms).
     */
    var activityStartTime: Long by longPref(1665547200000L)//10.12 00:00
    var activityPublishTime: Long by longPref(1666584000000L)//10.24 00:00
    var activityFinishTime: Long by longPref(1666843200000L)//10.27 00:00

    /**活动期间最新上架的作品启用时间戳*/
    var activityNewestProductTimeStamp: Long by longPref(0)

    /** 调试模式 */
    var testMode: Boolean by booleanPref(false)

    /**用户投票喜欢的tagId*/
    var saveUserLikeTagId: String? by stringPref(null)

    /**保存用户已经展示过的Id*/
    var saveAlreadyShowIdList: String? by stringPref(null)

    /**每次有更新的本地日期*/
    var curUpdateClickTime: String? by stringPref(null)

    /** 是否显示单手涂色*/
    var showPaintingButton: Boolean by booleanPref(true)

    /** 是否显示滑动涂色*/
    var showSwipePaint: Boolean by booleanPref(false)

    /** 是否显示新找同款提示*/
    var showNewFindTips: Boolean by booleanPref(false)

    var longPressPreviewTime: Long by longPref(0)
    var previewTemplateId: String? by stringPref(null)

    /** 上次长按预览展示tips的时间，*/
    var lastLongPressPreviewShowTipsTime: Long by longPref(0)

    /** 长按预览是否展示tips*/
    var longPressPreviewShowTips: Boolean by booleanPref(false)

    /** 取消广告弹窗弹窗的时间*/
    var removeAdvShowTime: Long by longPref(0)

    /** 插屏广告次数*/
    var showInterstitialAdvTimes: Int by intPref(0)

    /** 当天免广告进入涂色页的次数，只在 adFreeEnterTime 当天有效 */
    var adFreeEnterCount: Int by intPref(0)
    /**
     * This is paired with adFreeEnterCount, which is only meaningful on the day held here; 0 means
     * no day has been recorded.
     */
    var adFreeEnterTime: Long by longPref(0)

    /** 用户已经购买作品放入涂色页*/
    var insertedBoughtPackage: Boolean by booleanPref(false)

    /**
     * Returns the fixed name "spf_appInfo" for this object's preference group.
     */
    override fun getPreferencesName(): String  = "spf_appInfo"
}
