/*
 * Shows one pager page per library category and runs the rewarded-video unlock flow. initData
 * wires a ViewPagerAdapter to fragmentList and titleList, which the adapter shares with this
 * fragment, and then calls loadCategories. loadCategories reads categories on an IO thread and
 * runs pageRefreshTask, which rebuilds the pages and translated titles and notifies the adapter.
 * initData uses viewPager and tabLayout, so initViews must have run first. For rewards,
 * showRewardForTemplate or showRewardForResource stores the pending item and shows a popup; a
 * click on id_video_layout requests the ad, and the ad callbacks read rewardRequested to tell a
 * reward from an interstitial.
 */
package com.obtetro.coloringbynumber.fragment.templateMainFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.App;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM;
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM;
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM;
import com.obtetro.coloringbynumber.beanrelation.BeanCategoryRelation;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.event.SpecialEventAdType;
import com.obtetro.coloringbynumber.event.SpecialEventManager;
import com.obtetro.coloringbynumber.fragment.TemplateListFragment;
import com.obtetro.coloringbynumber.fragment.TemplateNewFragment;
import com.obtetro.coloringbynumber.room.DBDataManager;
import com.obtetro.coloringbynumber.room.DBUserManager;
import com.obtetro.coloringbynumber.tools.AppLogger;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.tools.LanguageUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.obtetro.coloringbynumber.tools.UserPrefs2;
import com.obtetro.coloringbynumber.view.FadeOutImageView;
import com.obtetro.coloringbynumber.view.FeatureTabTextView;
import com.obtetro.coloringbynumber.view.GdprPopup;
import com.obtetro.coloringbynumber.view.RewardVideoPopup;
import com.painter.coloring.number.R;
import com.priletec.ads.AdController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import ads.AdManager;

import base.BaseFragment;
import base.BaseMvpFragment;

import paytype.PayTypeCodes;

/**
 * Hosts the category tabs and their pages, and runs the rewarded-ad flow for templates and
 * resources. Ad callbacks (onOpen, onClose, onComplete) arrive here because it is the
 * VideoAdListener.
 */
public class TemplateMainFragment extends BaseMvpFragment<TemplateMainPresenter> implements AdController.VideoAdListener, LifecycleObserver, View.OnClickListener {
    /**
     * Set in onAttach by casting the host context, so the host must be a TemplateActivity or the
     * cast throws ClassCastException.
     */
    private TemplateActivity activity;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Page that receives the next saved record through bindTemplateInfo; refreshFragments clears
     * it after one use, while refreshCurrentFragment leaves it set.
     */
    public BaseFragment currentFragment;
    private FadeOutImageView fadeOutImage;
    /**
     * Carries work back to the UI thread from the coroutine resumption, the save thread and
     * hideLoadingAsync.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Same list instance the adapter reads; it is cleared and refilled in place and only ever
     * created once, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<BaseFragment> fragmentList;
    private List<BeanCategoryDBM> categoryList;
    /**
     * Shared with the adapter the same way as fragmentList, with one title per page at the same
     * index.
     */
    private List<String> titleList;
    private ConstraintLayout loadingView;
    private RelativeLayout rootLayout;
    private FeatureTabTextView featureTab;

    /**
     * Rebuilds the tabs once the categories have been loaded.
     */
    private Runnable pageRefreshTask;
    private RewardVideoPopup rewardPopup;

    /**
     * Resource awaiting a reward; onComplete never clears it, so while it is non-null each
     * completed reward ad starts another save thread.
     */
    private BeanResourceContentsDBM resourceContents;
    /**
     * Template awaiting a reward; onComplete opens it in the editor and then sets it to null.
     */
    private TemplateInfo pendingTemplate;

    private ImageView tabShadowLine;
    private UserPropertyBean userProperty;

    /**
     * True from a reward request until that ad closes; the ad callbacks read it to decide whether
     * the ad was a reward or an interstitial.
     */
    private boolean rewardRequested;

    private ConstraintLayout errorView;
    private boolean isTablet;
    /**
     * Set by both onNext and onError of the category load; refreshTabs returns early until it is
     * true.
     */
    private boolean loadNewDataSuccess = false;
    private boolean loadOldDataSuccess = false;
    private boolean isDeepCategory;
    /**
     * Set only when a category list actually arrives; refreshPresenter checks it before calling
     * the presenter.
     */
    private boolean isDataReady;
    /**
     * Code of the resource last offered for a reward, sent with reward impression events; template
     * rewards leave it unchanged.
     */
    private String contentCode = "";

    /**
     * Queries categories on an IO thread and delivers them on the main thread. On success
     * categoryList and both flags are updated; on error only loadNewDataSuccess is set. After an
     * error refreshTabs therefore rebuilds from the previous categoryList, or from nothing on the
     * first load, which leaves the pager empty.
     */
    private void loadCategories() {
        Observable.just("")
                .map(s -> queryCategories(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BeanCategoryDBM>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLogger.log("Main", "category onSubscribe");
                    }

                    @Override
                    public void onNext(List<BeanCategoryDBM> dataList) {
                        if (dataList != null) {
                            AppLogger.log("Main", "category onNext");
                            loadNewDataSuccess = true;
                            isDataReady = true;
                            categoryList = dataList;
                            // initData calls initRunnable before loadCategories, so the task
                            // exists by the time a result arrives.
                            if (pageRefreshTask != null) {
                                pageRefreshTask.run();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.log("Main", "category onError = " + e.getMessage());
                        loadNewDataSuccess = true;
                        if (pageRefreshTask != null) {
                            pageRefreshTask.run();
                        }
                    }

                    @Override
                    public void onComplete() {
                        AppLogger.log("Main", "category onComplete");
                    }
                });
    }

    /**
     * Rebuilds pages and titles from categoryList. A category with empty default text gets no
     * page, which keeps waitingTranslateList and pages index-aligned. Example: default texts A, an
     * empty one, and B give two pages titled A and B; if the translation map holds only A mapped
     * to X, the titles become X and B.
     */
    private void refreshTabs() {
        AppLogger.log("Main", "createRunnable loadNewDataSuccess = " + loadNewDataSuccess + "  loadOldDataSuccess=" + loadOldDataSuccess);
        // Nothing is rebuilt until a category result or error has arrived.
        if (!loadNewDataSuccess) {
            return;
        }
        List<String> waitingTranslateList = new ArrayList<>();
        List<BaseFragment> pages = new ArrayList<>();
        if(categoryList!=null&&!categoryList.isEmpty()){
            for(BeanCategoryDBM beanCategoryDBM:categoryList){
                String value =beanCategoryDBM.getDefaultText();
                if(!TextUtils.isEmpty(value)) {
                    waitingTranslateList.add(value);
                    // Fresh page instances are created on every rebuild; the old ones leave
                    // fragmentList when resumeWith replaces its contents.
                    pages.add(TemplateNewFragment.Companion.newInstance(beanCategoryDBM.getId(),beanCategoryDBM.getDefaultText()));
                }
            }
        }
        // The suspend function is called from Java through a hand-built Continuation. Kotlin
        // either returns the Map at once or passes resumeWith the Map or a boxed failure on a
        // worker thread. The pages and titles change together on the main thread, then the pager
        // is told.
        Continuation<Map<String, String>> onTitles = new Continuation<Map<String, String>>() {

            @NonNull
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NonNull Object o) {
                // Resumption may come on a worker thread, so the same result object is reposted to
                // the main handler and handled there.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post(() -> resumeWith(o));
                    return;
                }
                AppLogger.log("FindPage", "object = " + o);
                // The lists are cleared and refilled in place because the adapter holds these same
                // instances.
                fragmentList.clear();
                fragmentList.addAll(pages);
                titleList.clear();
                // An empty map, or a failure object that is not a Map, falls back to the
                // untranslated default texts.
                if (o instanceof Map) {
                    Map<String, String> dataMap = (Map<String, String>) o;
                    if (dataMap.size() == 0) {
                        titleList.addAll(waitingTranslateList);
                    } else {
                        // A text missing from the map keeps its default, so titleList always ends
                        // up with one entry per page.
                        for (String item : waitingTranslateList) {
                            if (dataMap.containsKey(item)) {
                                titleList.add(dataMap.get(item));
                            } else {
                                titleList.add(item);
                            }
                        }
                    }
                } else {
                    titleList.addAll(waitingTranslateList);
                }

                AppLogger.log("Main", "createRunnable mImgTitle.size = " + titleList.size() + "  mImgFragment.size=" + fragmentList.size());
                // Because getItemPosition returns POSITION_NONE, this recreates every page rather
                // than matching the old ones.
                pagerAdapter.notifyDataSetChanged();
                // TabLayout repopulates its tabs when the adapter changes, so the edge margins are
                // reapplied after the notify.
                adjustTabMargins();
                hideLoadingAsync();
                // Horizontal tab scroll is reset only when the first tab is the selected one.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    tabLayout.scrollTo(0, 0);
                }
            }
        };
        Object titles = LanguageUtils.INSTANCE.translateList(waitingTranslateList, onTitles);
        // On the suspended path Kotlin calls onTitles itself later, so calling it here as well
        // would rebuild the pages twice.
        if (titles != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            onTitles.resumeWith(titles);
        }
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }
    /**
     * Reads the category relations stored under the fixed key and maps each one to its category,
     * keeping query order; it runs on the IO scheduler from loadCategories.
     */
    private static List<BeanCategoryDBM> queryCategories(String code) throws Exception {
        return DBDataManager.Companion.getINSTANCE().getResourceContentsDao().queryByKey("LIBARARYCATEGORY").stream().map(BeanCategoryRelation::getCategory).collect(Collectors.toList());
    }

    /**
     * Hides the error view and repeats initData, which clears the pages and reloads the
     * categories.
     */
    private void onRetryClick(View view) {
        hideErrorView();
        initData();
    }

    /**
     * Shows the GDPR popup only in EU countries and only once; the flag is saved before the popup
     * opens, so a repeated call does not show it again.
     */
    private void showWelcomePopup() {
        if (getActivity() != null) {
            if (CommonUtils.isEuCountry()) {
                if (!UserPrefs2.isShowGdpr(getActivity())) {
                    UserPrefs2.setShowGdpr(getActivity(), true);
                    new GdprPopup(getActivity()).showAtLocation(rootLayout, 0, 0, 0);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }

    /**
     * Binds the saved record to the current page and, when that page is a TemplateNewFragment,
     * also opens the pending resource; other page types are left unchanged.
     */
    private void refreshCurrentFragment(BeanTemplateInfoDBM templateInfoDBM) {
        if (currentFragment != null) {
            if (currentFragment instanceof TemplateNewFragment) {
                currentFragment.bindTemplateInfo(templateInfoDBM);
                ((TemplateNewFragment) currentFragment).openResource(resourceContents);
            }
        }
    }

    /**
     * Runs on a worker thread started by startSaveThread, because it inserts into the database.
     * The page refresh is posted back to the UI thread, and runs only if the fragment is still
     * attached at that point.
     */
    private void saveNewTemplate() {
        // The new record is stamped with the current time and linked to the pending resource's id
        // and package, using an empty package id when the resource has none.
        BeanTemplateInfoDBM bannerTemplateInfoDBM = new BeanTemplateInfoDBM();
        bannerTemplateInfoDBM.setUpdateTime(System.currentTimeMillis());
        bannerTemplateInfoDBM.setPainted(0);
        bannerTemplateInfoDBM.setRewardStatus(2);
        if (resourceContents != null) {
            bannerTemplateInfoDBM.setPackageResourceId(resourceContents.getId());
            bannerTemplateInfoDBM.setPackageId(resourceContents.getBusinessPackageId() != null ? resourceContents.getBusinessPackageId() : "");
        }
        bannerTemplateInfoDBM.setUserId("0");
        bannerTemplateInfoDBM.setSvgDone(0);
        DBUserManager.Companion.getInstance().getBeanTemplateInfoDao().insertRecord(bannerTemplateInfoDBM);
        mainHandler.post(() -> {
            if (isAdded()) {
                refreshCurrentFragment(bannerTemplateInfoDBM);
            }
        });
    }

    /**
     * Each call starts a separate thread, so repeated completions insert separate records.
     */
    private void startSaveThread() {
        new Thread(this::saveNewTemplate).start();
    }

    /**
     * rewardRequested is set before checking whether an ad is ready. It is cleared again when no
     * ad is ready or when the reward ad closes.
     */
    private void requestRewardAd() {
        rewardRequested = true;
        CommonUtils.noOp("gljz9r");
        EventUtils.trackRewardTrigger(context, "picture");
        EventUtils.trackSimpleEvent("reward_request");
        if (AdManager.getInstance().isRewardReady(activity)) {
            EventUtils.trackSimpleEvent("reward_rq_success");
            AdManager.getInstance().showRewardVideo(activity, this);
        } else {
            rewardRequested = false;
            EventUtils.trackEvent(context, "reward_rq_failed", "ad_failed_why", "network anomaly");
            CommonUtils.showToast(R.string.please_wait);
        }
    }

    /**
     * The analytics category is the template's category name, or its type name when the category
     * name is empty. Templates whose type name matches type_11, whose category is Texture, or
     * whose name starts with t open TexturePathActivity; all others open PathActivity with the svg
     * name and the reward flag.
     */
    private void openEditor(TemplateInfo templateInfo, boolean rewardSuccess) {
        if (activity != null) {
            Bundle params1 = new Bundle();
            if (TextUtils.isEmpty(templateInfo.getCategoryName())) {
                params1.putString("category", templateInfo.getTypeName());
            } else {
                params1.putString("category", templateInfo.getCategoryName());
            }
            CommonUtils.logFirebaseEvent(activity, "fu_lib_2_editor", params1);
            if (CommonUtils.getString2(R.string.type_11).equalsIgnoreCase(templateInfo.getTypeName()) || "Texture".equalsIgnoreCase(templateInfo.getCategoryName()) || templateInfo.getName().startsWith("t")) {
                TexturePathActivity.launchWithReward(activity, templateInfo.getName(), rewardSuccess);
            } else {
                Intent intent = new Intent(activity, PathActivity.class);
                intent.putExtra("svg_path", templateInfo.getName());
                intent.putExtra("enter_with_reward", rewardSuccess);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Called after each rebuild to inset the outer tabs; it does nothing when there are no tabs.
     */
    private void adjustTabMargins() {
        if (tabLayout.getTabCount() > 0) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            if (firstTab != null) {
                View firstTabView = firstTab.view;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(firstTabView.getLayoutParams());
                // Inset the first tab from the start edge
                params.leftMargin = CommonUtils.dpToPx(context, 19f);
                firstTabView.setLayoutParams(params);
            }
            TabLayout.Tab lastTab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
            if (lastTab != null) {
                View lastTabView = lastTab.view;
                LinearLayout.LayoutParams paramsLast = new LinearLayout.LayoutParams(lastTabView.getLayoutParams());
                // Inset the last tab from the end edge
                paramsLast.rightMargin = CommonUtils.dpToPx(context, 19f);
                lastTabView.setLayoutParams(paramsLast);
            }
        }
    }

    /**
     * Wraps refreshTabs so that the category load can trigger a rebuild through pageRefreshTask.
     */
    private void initRunnable() {
        pageRefreshTask = () -> {
            refreshTabs();
        };
    }

    /**
     * Logs the close events whenever a popup exists, even if it was not currently showing.
     */
    private void dismissRewardPopup() {
        if (rewardPopup != null) {
            rewardPopup.dismiss();
            CommonUtils.logAdEvent(context, "ad_reward_pic_close");
            CommonUtils.logFacebookEvent(context,"ad_reward_pic_close");
        }
    }
    /**
     * The lists and adapter are created once and reused across retries. Clearing them before
     * setAdapter means the pager starts empty until the categories load.
     */
    @Override
    protected void initData() {
        initRunnable();
        userProperty = GreenDaoUtils.queryUserPropertyBean();
        FragmentManager manager = getChildFragmentManager();
        if (fragmentList == null) {
            fragmentList = new LinkedList<>();
        }
        if (titleList == null) {
            titleList = new LinkedList<>();
        }
        if (pagerAdapter == null) {
            // With this behavior only the visible page is resumed; the other pages the adapter
            // keeps stay started.
            pagerAdapter = new ViewPagerAdapter(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList, titleList);
        }
        fragmentList.clear();
        titleList.clear();
        viewPager.setAdapter(pagerAdapter);
        // Tabs take their titles from the adapter, so each later notifyDataSetChanged rebuilds
        // them.
        tabLayout.setupWithViewPager(viewPager);

        loadCategories();
    }

    @Override
    protected void initViews() {
        getLifecycle().addObserver(this);
        rootLayout = rootView.findViewById(R.id.rl_fg_main_root);
        isTablet = CommonUtils.isTablet(context);
        errorView = rootView.findViewById(R.id.error_view);
        Button btnTryAgain = rootView.findViewById(R.id.btn_try_again);
        tabLayout = rootView.findViewById(R.id.template_tab_layout);
        viewPager = rootView.findViewById(R.id.template_view_pager);
        // Keeps up to 12 pages on each side of the current one alive, so switching among nearby
        // categories does not recreate them.
        viewPager.setOffscreenPageLimit(12);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.fragment_library_collapsing);
        collapsingToolbarLayout.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        loadingView = rootView.findViewById(R.id.loading_view);
        fadeOutImage = rootView.findViewById(R.id.fade_out_img);
        tabShadowLine = rootView.findViewById(R.id.tab_shadow_line);
        tabShadowLine.setAlpha(0.0f);
        btnTryAgain.setOnClickListener(this::onRetryClick);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection is logged; a tab titled SHOP MORE, in any letter case, also logs
                // a shop entry.
                if (context != null) {
                    EventUtils.trackEvent(context, "check_subcatagory", "catagory", tab.getText());
                    if (tab.getText() != null) {
                        if ("SHOP MORE".equalsIgnoreCase(tab.getText().toString())) {
                            EventUtils.trackEvent(context, "enter_shop", "enter_from", "category_tab");
                        }
                    }
                }
                // In deep-category mode the first tab's feature view is reset and turns white when
                // selected, and turns grey when left; nothing changes while featureTab is null.
                if (isDeepCategory) {
                    int tabIndex = tab.getPosition();
                    if (tabIndex == 0) {
                        if (featureTab != null) {
                            EventUtils.trackEvent(CommonUtils.getApplication(), "deep_category_show");
                            featureTab.reset();
                            featureTab.setTitleTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (isDeepCategory) {
                    int tabIndex = tab.getPosition();
                    if (tabIndex == 0) {
                        if (featureTab != null) {
                            featureTab.setTitleTextColor(Color.parseColor("#8e8e8e"));
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Posting defers the popup until rootLayout is attached to a window, which showAtLocation
        // needs because it anchors on that view.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                showWelcomePopup();
            }
        });
    }


    /**
     * Acts only for reward ads. It counts the watch and then handles whichever items are pending:
     * a pending template opens in the editor with the reward flag and is then cleared. A pending
     * resource starts a background save but stays set. If both are pending, both branches run.
     */
    @Override
    public void onComplete() {
        if (rewardRequested) {
            SpecialEventManager.updateRevenueLevel(App.getInstance(), SpecialEventAdType.REWARD);
            EventUtils.trackRewardLocationWithPic("reward_impression", "picture", contentCode);
            EventUtils.trackRewardLocation("reward_callback", "picture");
            if (userProperty != null) {
                // The watch count is incremented on the in-memory userProperty and the new value
                // is sent as a user property.
                userProperty.setReward_watched(userProperty.getReward_watched() + 1);
                EventUtils.setUserProperties(CommonUtils.getApplication(), "reward_watched", userProperty.getReward_watched() + "");
            }
            if (pendingTemplate != null) {
                EventUtils.trackEvent(context, "reward_pic", EventUtils.buildTemplateParams(pendingTemplate));
                dismissRewardPopup();
                openEditor(pendingTemplate, true);
                // Must run before pendingTemplate is cleared on the next line; it marks sale type
                // B or C templates as used and updates the list pages.
                notifyTemplateSaleChanged(pendingTemplate);
                pendingTemplate = null;
            }
            if (resourceContents != null) {
                dismissRewardPopup();
                startSaveThread();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (TemplateActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Only the reward-video view triggers a request, and the tap events are logged after the
        // request is made; any other click is ignored.
        if (v.getId() == R.id.id_video_layout) {
            requestRewardAd();
            if (activity != null) {
                CommonUtils.logAdEvent(activity, "ad_reward_pic_tap");
                CommonUtils.logFacebookEvent(activity,"ad_reward_pic_tap");
                EventUtils.trackRewardTrigger(activity, "pic");
            }
        }
    }

    /**
     * Hiding goes through the main handler, so the call works from any thread and runs after the
     * current message.
     */
    public void hideLoadingAsync() {
        if (loadingView != null) {
            mainHandler.post(this::hideLoadingView);
        }
    }

    /**
     * Returns true only when a showing popup was dismissed, so a caller can tell whether anything
     * was closed.
     */
    public boolean dismissPopupIfShowing() {
        if (rewardPopup != null && rewardPopup.isShowing()) {
            rewardPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Sale types B and C are flagged as subscription-used and saved before every
     * TemplateListFragment page in fragmentList receives the updated info.
     */
    public void notifyTemplateSaleChanged(final TemplateInfo templateInfo) {
        if (templateInfo.getSaleType() == PayTypeCodes.SALE_TYPE_B || templateInfo.getSaleType() == PayTypeCodes.SALE_TYPE_C) {
            templateInfo.setIsSubscriptionUsed(1);
            GreenDaoUtils.updateTemplateInfo(templateInfo);
        }
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int index = 0; index < fragmentList.size(); index++) {
                if (fragmentList.get(index) != null && fragmentList.get(index) instanceof TemplateListFragment) {
                    ((TemplateListFragment) fragmentList.get(index)).updateTemplateInfo(templateInfo);
                }
            }
        }
    }

    /**
     * When a current page is set, only that page is updated and the reference is cleared. The next
     * call therefore updates every TemplateNewFragment page instead.
     */
    public void refreshFragments(BeanTemplateInfoDBM bannerTemplateInfoDBM) {
        AppLogger.log("TemplateMain", "curFragment is null = " + (currentFragment == null));
        if (currentFragment != null) {
            currentFragment.bindTemplateInfo(bannerTemplateInfoDBM);
            currentFragment = null;
            AppLogger.log("TemplateMain", "curFragment refresh finish is null = " + (currentFragment == null));
            return;
        }
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) != null && fragmentList.get(i) instanceof TemplateNewFragment) {
                    ((TemplateNewFragment) fragmentList.get(i)).bindTemplateInfo(bannerTemplateInfoDBM);
                }
            }
        }
    }

    /**
     * Stores the resource and its content code for the reward flow; getContentSnapshot must return
     * non-null here. The popup is created once and reused by both show methods.
     */
    public void showRewardForResource(BeanResourceContentsDBM resourceContents) {
        this.contentCode = resourceContents.getContentSnapshot().getCode();
        this.resourceContents = resourceContents;
        if (rewardPopup == null) {
            rewardPopup = new RewardVideoPopup(context, this);
        }
        rewardPopup.showWithResource(rootLayout, resourceContents);
    }

    /**
     * Stores the template that onComplete will open when the reward finishes; the popup instance
     * is shared with showRewardForResource.
     */
    public void showRewardForTemplate(TemplateInfo templateInfo) {
        this.pendingTemplate = templateInfo;
        if (rewardPopup == null) {
            rewardPopup = new RewardVideoPopup(context, this);
        }
        rewardPopup.showWithTemplate(rootLayout, templateInfo);
    }

    /**
     * A close without a pending reward request counts toward interstitial revenue. After a reward
     * it logs the impression and clears rewardRequested, so later ads are treated as
     * interstitials.
     */
    @Override
    public void onClose() {
        if (!rewardRequested) {
            SpecialEventManager.updateRevenueLevel(App.getInstance(), SpecialEventAdType.INTERSTITIAL);
        } else {
            EventUtils.trackRewardLocationWithPic("reward_impression", "picture", contentCode);
            rewardRequested = false;
        }
    }

    /**
     * A reward ad opening logs its show events; any other ad opening increments
     * interstitial_watched and sends the new count.
     */
    @Override
    public void onOpen() {
        LogUtils.log("CJY==templateFragment", "onRewardAdOpened");
        if (rewardRequested) {
            if (activity != null) {
                CommonUtils.logAdEvent(activity, "ad_reward_show");
                CommonUtils.logFacebookEvent(activity,"ad_reward_show");
                CommonUtils.logAdEvent(activity, "ad_reward_pic_show");
                CommonUtils.logFacebookEvent(activity,"ad_reward_pic_show");
                EventUtils.trackRewardLocation("reward_play", "pic");
            }
        } else {
            if (userProperty != null) {
                userProperty.setInterstitial_watched(userProperty.getInterstitial_watched() + 1);
                EventUtils.setUserProperties(CommonUtils.getApplication(), "interstitial_watched", userProperty.getInterstitial_watched() + "");
            }
        }
    }

    /**
     * Reads the fragment's own lists directly, so the count and titles reflect in-place changes
     * once notifyDataSetChanged is called.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<BaseFragment> fragmentList;
        private final List<String> titleList;

        public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior, List<BaseFragment> fragmentList, List<String> titleList) {
            super(fm, behavior);
            this.fragmentList = fragmentList;
            this.titleList = titleList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            AppLogger.log("Adapter", "Fragment getItem position = " + position);
            // With an empty list getCount is 0, so the pager does not ask for any position and the
            // null branch is not reached through it.
            if (fragmentList.size() > 0) {
                return fragmentList.get(position);
            }
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (titleList.size() > 0) {
                return titleList.get(position);
            }
            return "";
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager destroy and re-request every page on each notify, which the full
            // rebuild in refreshTabs relies on.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected TemplateMainPresenter createPresenter() {
        return new TemplateMainPresenter();
    }

    /**
     * Refreshes only when the fragment is attached, a presenter exists and a category list has
     * arrived at least once.
     */
    public void refreshPresenter() {
        if (isAdded()) {
            if (presenter != null) {
                if (isDataReady) {
                    presenter.refresh();
                }
            }
        }
    }


    /**
     * Does nothing until initViews has looked up the error view.
     */
    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
