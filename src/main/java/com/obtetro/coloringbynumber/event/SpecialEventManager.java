/*
 * Keeps counters for ad impressions, entered and finished pictures, and received and used hints on
 * a single SpecialEventBean loaded lazily from the database. When a count or the estimated ad
 * revenue reaches a milestone, it sends an analytics event through CommonUtils.logAdEvent. Every
 * public entry point first runs initialize once, which reads four per-ad-type rates from
 * UserPrefs2 and loads the bean; if the bean is null, the call returns without counting anything.
 * updateRevenueLevel adds one impression and maps the running revenue to a tier, storing that tier
 * on the bean so a tier is sent only when revenue moves into it. The other entry points
 * pre-increment one counter and send the event whose suffix equals the new count, up to 10, or up
 * to 3 for used hints.
 */
package com.obtetro.coloringbynumber.event;

import android.content.Context;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.SpecialEventBean;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.obtetro.coloringbynumber.tools.UserPrefs2;

/**
 * All state is static, so one set of rates and one bean are shared by every caller for as long as
 * the class stays loaded.
 */
public class SpecialEventManager {
    /*
     * Reports "fr_"-prefixed special events:
     * - revenue tiers from the estimated ad revenue (ad counts times eCPM / 1000),
     * - the first ten entered pictures (Level_2) and entered non-free pictures (Level_3),
     * - the first ten finished pictures (Level_4),
     * - the first ten received hints (Get_h) and the first three used hints (Use_h).
     */


    private static float interstitialRate = 0;
    /**
     * Each rate stays 0 until initialize runs and is never re-read afterward. If every rate is 0,
     * revenue stays 0 and no tier is ever reached.
     */
    private static float rewardRate = 0;
    private static float bannerRate = 0;
    private static float nativeRate = 0;

    /**
     * Set before the bean is queried, so a null result is never retried: every later call returns
     * early while the class stays loaded.
     */
    private static boolean initialized = false;

    /**
     * Holds all the counters and the last reported revenue tier; each entry point changes it in
     * place rather than replacing it.
     */
    private static SpecialEventBean eventBean = null;

    /**
     * Increments the counter for the given ad type, then recomputes the total over all four
     * counters, each weighted by its rate and divided by 1000. For example, with interstitialRate
     * 5 and rewardRate 20, after 10 interstitials and 5 rewards it returns (50 + 100) / 1000 =
     * 0.15. Callers must have checked eventBean for null, and the type must not be null, because
     * switching on a null enum throws a NullPointerException.
     */
    private static float computeAdRevenue(SpecialEventAdType type){
        switch (type){
            case INTERSTITIAL:
                eventBean.interstitialCount++;
                break;
            case NATIVE:
                eventBean.nativeCount++;
                break;
            case BANNER:
                eventBean.bannerCount++;
                break;
            case REWARD:
                eventBean.rewardCount++;
                break;
            // Reached only if a new constant is added to SpecialEventAdType. It returns 0 before
            // any counter changes, which is below every tier, so nothing is reported.
            default:
                return 0;
        }

        LogUtils.log("TMW==special==ad",eventBean.interstitialCount + "==banner==" + eventBean.bannerCount + "==native==" + eventBean.nativeCount + "==reward==" + eventBean.rewardCount);

        // The result is cumulative rather than per ad. Rates are fixed after initialize and
        // counters only grow here, so with non-negative rates the returned revenue never decreases
        // between calls.
        return (interstitialRate * eventBean.interstitialCount + bannerRate * eventBean.bannerCount + nativeRate * eventBean.nativeCount + rewardRate * eventBean.rewardCount) / 1000;
    }

    private static float getUserRevenueLevel(){
        return eventBean.userRevenueLevel;
    }

    /**
     * Called lazily by the first entry point to run. It must finish before any counting, because
     * computeAdRevenue reads the rates and every method writes to the bean.
     */
    private static void initialize(Context context){
        initialized = true;

        //get rate
        interstitialRate = UserPrefs2.getEcpmInterstitial(context);
        rewardRate = UserPrefs2.getEcpmReward(context);
        bannerRate = UserPrefs2.getEcpmBanner(context);
        nativeRate = UserPrefs2.getEcpmNative(context);

        //get bean
        eventBean = GreenDaoUtils.querySpecialEventBean();

    }

    /**
     * Call this once per ad shown, passing that ad's type. It counts the impression, then sends
     * the REV event for whichever revenue tier the new total falls in, unless that tier was
     * already the stored one.
     */
    public static void updateRevenueLevel(Context context,SpecialEventAdType adType){
        // A null context ends the call before initializing or counting, so that impression is lost
        // rather than counted later.
        if(context == null){
            return;
        }
        if(!initialized){
            initialize(context);
        }
        if(eventBean == null){
            return;
        }


        float revenue = computeAdRevenue(adType);

        // Read after computeAdRevenue, which changes only the counters and never the stored level,
        // so this is the tier reported before this impression.
        float userLevel = getUserRevenueLevel();

        LogUtils.log("TMW==special==ad",revenue + "==level==" + userLevel);

        // Each branch is a half-open range, including its lower bound and excluding its upper
        // bound. Revenue below 0.2 matches no branch, so nothing is sent and the stored level
        // stays as it was. For example, 0.45 falls in the second branch and sends REV2.
        if(revenue >= 0.2d && revenue < 0.4d){
            // The stored level is set to the tier's lower bound, so later impressions that stay in
            // the same tier send nothing. Tiers can be skipped: with only rewardRate 300, the
            // first reward gives 0.3 and sends REV1, and the second gives 0.6 and sends REV3, so
            // REV2 is never sent.
            if(userLevel != 0.2f){
                eventBean.userRevenueLevel = 0.2f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV1.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV1.getToken());
            }
        }else if(revenue >= 0.4d && revenue < 0.6d){
            if(userLevel != 0.4f){
                eventBean.userRevenueLevel = 0.4f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV2.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV2.getToken());
            }
        }else if(revenue >= 0.6d && revenue < 0.7d){
            if(userLevel != 0.6f){
                eventBean.userRevenueLevel = 0.6f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV3.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV3.getToken());
            }
        }else if(revenue >= 0.7d && revenue < 0.8d){
            if(userLevel != 0.7f){
                eventBean.userRevenueLevel = 0.7f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV3_5.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV3_5.getToken());
            }
        }else if(revenue >= 0.8d && revenue < 0.9d){
            if(userLevel != 0.8f){
                eventBean.userRevenueLevel = 0.8f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV4.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV4.getToken());
            }
        }else if(revenue >= 0.9d && revenue < 1.0f){
            if(userLevel != 0.9f){
                eventBean.userRevenueLevel = 0.9f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV4_5.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV4_5.getToken());
            }
        }else if(revenue >= 1.0f && revenue < 1.2d){
            if(userLevel != 1.0f){
                eventBean.userRevenueLevel = 1.0f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV5.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV5.getToken());
            }
        }else if(revenue >= 1.2d && revenue < 1.4d){
            if(userLevel != 1.2f){
                eventBean.userRevenueLevel = 1.2f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV6.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV6.getToken());
            }
        }else if(revenue >= 1.4d && revenue < 1.6d){
            if(userLevel != 1.4f){
                eventBean.userRevenueLevel = 1.4f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV7.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV7.getToken());
            }
        }else if(revenue >= 1.6d){
            if(userLevel != 1.6f){
                eventBean.userRevenueLevel = 1.6f;

                CommonUtils.logAdEvent(context,SpecialEventEnum.REV8.getEventName());
                CommonUtils.noOp(SpecialEventEnum.REV8.getToken());
            }
        }
    }

    /**
     * Call this each time a picture is opened. Every call counts toward the Level_2 events, and
     * calls with isFree false also count toward the Level_3 events.
     */
    public static void onPicEntered(Context context,boolean isFree){
        if(!initialized){
            initialize(context);
        }
        if(eventBean == null){
            return;
        }
        // The pre-increment sits inside the log argument, so removing or changing this log call
        // would stop the counter from growing.
        LogUtils.log("TMW==special==enter",++eventBean.enterPicCount);
        // This counter grows only when isFree is false, so it never exceeds enterPicCount.
        if(!isFree){
            LogUtils.log("TMW==special==enter==not==free",++eventBean.enterNotFreePicCount);
        }
        // The nth entered picture sends Level_2_n for n from 1 to 10. After the tenth, counting
        // continues but the default branch sends nothing.
        switch (eventBean.enterPicCount){
            case 1:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_1.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_1.getToken());
                break;
            case 2:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_2.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_2.getToken());
                break;
            case 3:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_3.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_3.getToken());
                break;
            case 4:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_4.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_4.getToken());
                break;
            case 5:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_5.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_5.getToken());
                break;
            case 6:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_6.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_6.getToken());
                break;
            case 7:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_7.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_7.getToken());
                break;
            case 8:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_8.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_8.getToken());
                break;
            case 9:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_9.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_9.getToken());
                break;
            case 10:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_2_10.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_2_10.getToken());
                break;
            default:
                break;
        }

        // One call can send two events. For example, if the third picture entered is the first
        // non-free one, the call sends Level_2_3 and also Level_3_1.
        if(!isFree){
            switch (eventBean.enterNotFreePicCount){
                case 1:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_1.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_1.getToken());
                    break;
                case 2:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_2.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_2.getToken());
                    break;
                case 3:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_3.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_3.getToken());
                    break;
                case 4:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_4.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_4.getToken());
                    break;
                case 5:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_5.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_5.getToken());
                    break;
                case 6:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_6.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_6.getToken());
                    break;
                case 7:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_7.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_7.getToken());
                    break;
                case 8:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_8.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_8.getToken());
                    break;
                case 9:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_9.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_9.getToken());
                    break;
                case 10:
                    CommonUtils.logAdEvent(context,SpecialEventEnum.Level_3_10.getEventName());
                    CommonUtils.noOp(SpecialEventEnum.Level_3_10.getToken());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Call this once per finished picture: the nth call sends Level_4_n for n from 1 to 10, and
     * later calls only count.
     */
    public static void onPicFinished(Context context){
        if(!initialized){
            initialize(context);
        }
        if(eventBean == null){
            return;
        }
        // As in onPicEntered, the increment happens inside the log argument, so the log call also
        // does the counting.
        LogUtils.log("TMW==special==finish",++eventBean.finishPicCount);
        switch (eventBean.finishPicCount){
            case 1:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_1.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_1.getToken());
                break;
            case 2:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_2.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_2.getToken());
                break;
            case 3:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_3.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_3.getToken());
                break;
            case 4:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_4.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_4.getToken());
                break;
            case 5:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_5.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_5.getToken());
                break;
            case 6:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_6.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_6.getToken());
                break;
            case 7:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_7.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_7.getToken());
                break;
            case 8:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_8.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_8.getToken());
                break;
            case 9:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_9.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_9.getToken());
                break;
            case 10:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Level_4_10.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Level_4_10.getToken());
                break;
            default:
                break;
        }
    }

    /**
     * Call this once per received hint: the nth call sends Get_h_n for n from 1 to 10, and later
     * calls only count.
     */
    public static void onHintGot(Context context){
        if(!initialized){
            initialize(context);
        }
        if(eventBean == null){
            return;
        }
        LogUtils.log("TMW==special==getHint",++eventBean.hintGetCount);
        switch (eventBean.hintGetCount){
            case 1:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_1.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_1.getToken());
                break;
            case 2:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_2.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_2.getToken());
                break;
            case 3:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_3.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_3.getToken());
                break;
            case 4:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_4.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_4.getToken());
                break;
            case 5:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_5.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_5.getToken());
                break;
            case 6:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_6.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_6.getToken());
                break;
            case 7:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_7.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_7.getToken());
                break;
            case 8:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_8.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_8.getToken());
                break;
            case 9:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_9.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_9.getToken());
                break;
            case 10:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Get_h_10.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Get_h_10.getToken());
                break;
            default:
                break;
        }
    }

    /**
     * Call this once per used hint. Only the first three uses send an event (Use_h_1 to Use_h_3),
     * while the counter keeps growing after that.
     */
    public static void onHintUsed(Context context){
        if(!initialized){
            initialize(context);
        }
        if(eventBean == null){
            return;
        }
        LogUtils.log("TMW==special==useHint",++eventBean.hintUseCount);
        switch (eventBean.hintUseCount){
            case 1:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Use_h_1.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Use_h_1.getToken());
                break;
            case 2:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Use_h_2.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Use_h_2.getToken());
                break;
            case 3:
                CommonUtils.logAdEvent(context,SpecialEventEnum.Use_h_3.getEventName());
                CommonUtils.noOp(SpecialEventEnum.Use_h_3.getToken());
                break;
            default:
                break;
        }
    }



}
