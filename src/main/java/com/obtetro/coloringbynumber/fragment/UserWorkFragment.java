/*
 * Shows the user's unfinished paintings in one grid that mixes two kinds of rows: resource-based
 * template items delivered through a shared view model's LiveData, followed by pages of
 * UserWorkInfo records queried from GreenDao on an IO thread. onResume and onUserWorksLoaded
 * reload user works from offset zero, and onLoadMoreRequested appends the next page starting at
 * loadedCount. The refreshing flag makes the first page of a refresh rebuild the adapter from
 * templateItems before appending, so stale rows are replaced. Tapping a row opens a reusable popup
 * with progress and preview, whose continue, restart and delete actions branch on isResourceItem.
 * After each load the adapter's row count is reported to a parent UserLibraryFragment.
 */
package com.obtetro.coloringbynumber.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtetro.coloringbynumber.activity.ChallengePathActivity;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.adapter.AdapterUserWorkNew;
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM;
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM;
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.MessageCode;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.room.DBUserManager;
import com.obtetro.coloringbynumber.tools.AppLogger;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.tools.ImageStorageUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.obtetro.coloringbynumber.tools.UserPrefs2;
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker;
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;
import com.obtetro.coloringbynumber.viewModel.ViewModelUserWorkSecondary;
import com.painter.coloring.number.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.glide.api.GlideContexts;
import app.glide.api.TemplateSizes;

import com.bumptech.glide.signature.ObjectKey;

import base.BaseFragment;

public class UserWorkFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    /**
     * 数据
     */
    private ArrayList<BeanResourceRelationTemplateInfo> templateItems = new ArrayList<>();
    /**
     * User works received since the last offset-zero load; its size decides how many rows a reload
     * asks for, and it is cleared before each reload from zero.
     */
    private ArrayList<UserWorkInfo> userWorks = new ArrayList<>();
    private AdapterUserWorkNew adapter;
    private View loadingView;
    /**
     * Both popups are built on first use and then reused, so their child views and click listeners
     * are bound only once.
     */
    private PopupWindow challengeFinishPopup, incompletePopup;
    private TextView endTimeText;
    /**
     * Computed once, when the incomplete-work popup view is first inflated, and applied to both
     * the width and the height of the preview card.
     */
    private int cardSize;
    private View incompletePopupView;
    private RelativeLayout restartLayout, deleteLayout;
    private ImageView previewImage;
    private ViewModelUserWorkSecondary userWorkViewModel;
    private TemplateActivity activity;
    /**
     * loadedCount is the number of user works received since the last query at offset zero, and it
     * is the start offset of the next page.
     */
    private int page = 0, loadedCount = 0;
    /**
     * loading stays true while a GreenDao query is running; it blocks load-more requests and the
     * top-up fill in onUserWorksLoaded.
     */
    private boolean loading, loadingMore, autoLoad = true;
    private ImgInfoProgressView progressView;
    private TextView progressText;
    /**
     * The row from the last tap: selectedWork is set for UserWorkInfo rows, and selectedPosition
     * is the adapter index that the delete and restart handlers remove.
     */
    private UserWorkInfo selectedWork;
    private int selectedPosition;
    private List<String> codes = new ArrayList<>();
    private List<BeanTemplateInfoDBM> templateInfos = new ArrayList<>();

    /**
     * True from onResume until the LiveData delivers; while it is true, each page result first
     * resets the adapter to templateItems and then appends, because onResume clears userWorks but
     * leaves the old rows in the adapter.
     */
    private boolean refreshing = false;
    private boolean paintPending;

    /**
     * Set by onItemClick; every popup handler uses it to choose between the selectedResource path
     * and the selectedWork path.
     */
    private boolean isResourceItem = false;

    private BeanResourceRelationTemplateInfo selectedResource = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_work;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a TemplateActivity; any other host throws
        // ClassCastException here.
        activity = (TemplateActivity) context;
    }

    /**
     * Reloads user works from offset zero and asks for at least as many rows as were shown before,
     * so the list does not shrink after returning from an editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (context == null) {
            return;
        }

        // Makes the first result of this reload replace the adapter contents with templateItems
        // instead of appending to the old rows.
        refreshing = true;
        int currentSize = userWorks.size();
        userWorks.clear();
        loadedCount = 0;
        int maxTemplateCount = TemplateSizes.maxTemplateCount;
        // Example: with 45 rows shown and a maximum of 30 the reload asks for 45; with 10 rows
        // shown it asks for 30.
        if(currentSize > maxTemplateCount) {
            loadUserWorks(false, 0, currentSize);
        }
        else {
            loadUserWorks(false, 0, maxTemplateCount);
        }

    }

    @Override
    protected void initViews() {
        // The guard is needed because EventBus throws if the same subscriber is registered twice;
        // onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadingView = rootView.findViewById(R.id.uw_data_pb);
        // The view model is scoped to the activity, so this fragment shares it, and its LiveData,
        // with anything else that asks the same activity for it.
        userWorkViewModel = new ViewModelProvider(requireActivity()).get(ViewModelUserWorkSecondary.class);
        AppLogger.log("Complete", "Complete viewModelUserWork = " + userWorkViewModel.hashCode());

        recyclerView = rootView.findViewById(R.id.user_work_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, TemplateSizes.spanCount));
        recyclerView.setHasFixedSize(true);

        /**
         * 设置适配器
         */
        if (adapter == null) {
            // The adapter outlives view recreation; it starts with no data and shows the empty
            // layout until rows arrive.
            adapter = new AdapterUserWorkNew(null);
            View emptyUserWorkView = LayoutInflater.from(context).inflate(R.layout.empty_uesr_work, recyclerView, false);
            adapter.setEmptyView(emptyUserWorkView);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        View foot = LayoutInflater.from(context).inflate(R.layout.recyclerview_footview, null,false);
        adapter.addFooterView(foot);
        // Ties load-more to this RecyclerView, so scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void initListeners() {
        if (context == null) {
            return;
        }
        /**
         * 发现model更新数据时
         */
        userWorkViewModel.getTemplateListLiveData().observe(this, this::onUserWorksLoaded);

        if (adapter != null) {
            // The query is started only once the adapter exists, and onUserWorksLoaded is the
            // method that handles the LiveData updates.
            userWorkViewModel.queryAllTemplateEditInfo(1, requireActivity());
        }
        // The tracker calls reportFeedShown with the adapter position of each row that becomes
        // visible.
        itemVisibilityTracker = new ItemVisibilityTracker(recyclerView, this::reportFeedShown, false);

    }

    /**
     * Reports only resource-based rows; pic_id and feed_status stay empty when the content or its
     * snapshot is missing, and the position is sent 1-based, so row 0 is reported as "1".
     */
    private void reportFeedShown(int pos) {
        // Guards against a visible position that is past the end of the current data, for example
        // after a reset shrank the list.
        if (adapter.getData().size() > pos) {
            String pic_id = "";
            String feed_status = "";
            String feed_pos = (pos + 1) + "";
            String location = "my";

            final Object item = adapter.getData().get(pos);
            if(item instanceof BeanResourceRelationTemplateInfo) {
                final BeanResourceContentsDBM contentWithBusinessIncluded = ((BeanResourceRelationTemplateInfo) item).getBeanResourceContents();
                if (contentWithBusinessIncluded != null && contentWithBusinessIncluded.getContentSnapshot() != null) {
                    pic_id = contentWithBusinessIncluded.getContentSnapshot().getCode();
                }
                if (contentWithBusinessIncluded != null) {
                    feed_status = contentWithBusinessIncluded.getPayTypeCode();
                }
                EventUtils.trackEvent(context, "show_feed", "feed_pos", feed_pos, "pic_id", pic_id, "feed_status", feed_status, "location", location);

            }
        }
    }

    /**
     * Puts the template items first, then refills user works: it reloads the same count if some
     * were shown, otherwise it tops the list up to 20 rows.
     */
    private void onUserWorksLoaded(List<BeanResourceRelationTemplateInfo> beanTemplateInfoList) {
        // Cleared here so that later page results append instead of resetting the adapter a second
        // time.
        refreshing = false;
        templateItems.clear();
        templateItems.addAll(beanTemplateInfoList);
        // The adapter holds mixed row types, so the typed list is copied into a List<Object>
        // before setNewData.
        ArrayList<Object> beanTemplateInfos=new ArrayList<>(beanTemplateInfoList);
        if(adapter!=null){
            adapter.setNewData(beanTemplateInfos);
        }
        if(userWorks != null && userWorks.size() > 0) {
            int currentSize = userWorks.size();
            userWorks.clear();
            loadUserWorks(false, 0, currentSize);
        }
        else if (!loading) {
            // Example: with 12 template items this loads 8 user works; with 20 or more no query
            // runs, so the spinner is hidden and load-more is completed here instead.
            if(templateItems.size() < 20) {
                loadUserWorks(false, 0, 20 - templateItems.size());
            }
            else {
                loadingView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.loadMoreComplete();
                    notifyParentCount();
                }
            }
        }
    }

    /**
     * Runs the GreenDao query on an IO thread and handles the result on the main thread; fetchMore
     * is only logged. onComplete clears loading and hides the spinner, while onError only clears
     * loading.
     */
    private void loadUserWorks(boolean fetchMore, int start, int size) {
        LogUtils.log("CJY==inComplete", "loadData==" + fetchMore);
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        // The cast selects the ObservableOnSubscribe form; queryUserWorksPage emits one list and
        // then completes.
        Observable.create((ObservableOnSubscribe<List<UserWorkInfo>>) emitter -> queryUserWorksPage(start, size, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UserWorkInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<UserWorkInfo> userWorkInfoList) {
                        AppLogger.log("CompleteFragment", "Green query list = " + userWorkInfoList.size());
                        // During a refresh the adapter is first reset to just the template items,
                        // so the user works appended below replace the previous ones.
                        if (refreshing) {
                            if(adapter != null) {
                                ArrayList<Object> beanTemplateInfos=new ArrayList<>(templateItems);
                                adapter.setNewData(beanTemplateInfos);
                            }
                        }

                        // Example: a first page of 30 at start 0 sets the count to 30; a next page
                        // of 12 at start 30 raises it to 42.
                        if (start == 0) {
                            loadedCount = userWorkInfoList.size();
                        } else {
                            loadedCount += userWorkInfoList.size();
                        }
                        userWorks.addAll(userWorkInfoList);
                        if (adapter != null) {
                            // An empty page ends load-more, and true passed to loadMoreEnd hides
                            // the load-more view.
                            if(userWorkInfoList.isEmpty()) {

                                adapter.loadMoreEnd(true);
                            }
                            else {
                                adapter.addData(userWorkInfoList);
                                adapter.loadMoreComplete();
                            }
                            notifyParentCount();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.log("CJY==inComplete", "onComplete");
                        loading = false;
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    static UserWorkFragment newInstance() {
        UserWorkFragment userWorkFragment = new UserWorkFragment();

        return userWorkFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends the next page after the rows already received; a request that arrives while a query
     * is running is dropped.
     */
    @Override
    public void onLoadMoreRequested() {
        if (adapter == null) {
            return;
        }
        if (loading) {
            return;
        }
        loadingMore = true;
        // Cleared so that this page is appended and does not reset the adapter to the template
        // items.
        refreshing = false;
        loadUserWorks(true, loadedCount, TemplateSizes.maxTemplateCount);
    }

    /**
     * Runs on the IO scheduler; the result is copied into a new ArrayList and emitted once. An
     * exception thrown by the query is routed by Observable.create to the observer's onError.
     */
    private static void queryUserWorksPage(int start, int size, ObservableEmitter emitter) throws Exception {
        emitter.onNext(new ArrayList<>(GreenDaoUtils.queryUserWork(start, size, 0)));
        emitter.onComplete();
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // An EVENT_REFRESH_USER_WORK event clears paintPending.
        if (event.getCode() == MessageCode.EVENT_REFRESH_USER_WORK) {
            paintPending = false;
        }
    }

    /**
     * Logs the tap to three analytics channels, starts the challenge editor for the same SVG, and
     * then closes the finish popup.
     */
    private void onChallengeAgainClick(View v) {
        CommonUtils.logFacebookEvent(activity, "usage_challenge");
        CommonUtils.logAdEvent(activity, "usage_challenge");
        EventUtils.trackEvent(activity, "usage_challenge");
        Intent intent = new Intent(activity, ChallengePathActivity.class);
        intent.putExtra("svg_path", selectedWork.getSvgFileName());
        startActivity(intent);
        if (challengeFinishPopup != null) {
            challengeFinishPopup.dismiss();
        }
    }

    private void onShareClick(LinearLayout llChallengeShare, View v) {
        // Sharing happens only if the share layout could be saved as an image first; on failure
        // the method returns without sharing.
        if (!ImageStorageUtils.saveViewAsImage(getActivity(), llChallengeShare, selectedWork.getSvgFileName())) {
            return;
        }
        String shareUrl = UserPrefs2.getChallengeUrl(getActivity());
        CommonUtils.shareToSocialApp(activity, "fb", shareUrl);
    }

    /**
     * Closes the finish popup and switches the host to its find tab; nothing happens if the popup
     * was never built.
     */
    private void onChallengeFinishClick(View v) {
        if (challengeFinishPopup != null) {
            challengeFinishPopup.dismiss();
            if (activity != null) {
                activity.selectFindPageTab();
            }
        }
    }

    /**
     * Handles three cases: a resource row with template info is reset and then reopened; a
     * resource row without it is reopened as is; a UserWorkInfo row is deleted, its template flags
     * are reset, the row is removed and the editor is reopened.
     */
    private void onRestartOkClick(View v) {

        restartLayout.setVisibility(View.GONE);

        if(isResourceItem) {
            if(selectedResource.getBeanTemplateInfo() != null) {
                // The reset runs off the UI thread, and the editor opens once it has finished.
                BeanResourceRelationTemplateInfo resource = selectedResource;
                if (getActivity() instanceof TemplateActivity) {
                    ((TemplateActivity) getActivity()).setPackageIdAndCallback(resource.getBeanResourceContents().getBusinessPackageId(), null);
                }
                new Thread(() -> {
                    resetPaintingData(resource);
                    activity.runOnUiThread(() -> openResourcePaint(resource.getBeanResourceContents(), "again_pic"));
                }).start();
                this.incompletePopup.dismiss();
            }
            else {
                // Nothing is reset on this path, and the incomplete popup is not dismissed here.
                openResourcePaint(selectedResource.getBeanResourceContents(), "again_pic");
            }
        }
        else {
            if (activity != null) {
                // Removes the stored user work together with its files under the app's files
                // directory before the template's painted state is cleared.
                GreenDaoUtils.deleteUserWork(selectedWork, activity.getFilesDir().getAbsolutePath());
                TemplateInfo templateInfo = GreenDaoUtils.queryTemplateByName(selectedWork.getSvgFileName());
                if (templateInfo != null) {
                    // Resets subscription use, progress and painted state so that the template
                    // counts as unpainted again.
                    templateInfo.setIsSubscriptionUsed(0);
                    templateInfo.setPaintProgress(0f);
                    templateInfo.setIsPainted(0);
                    GreenDaoUtils.updateTemplateInfo(templateInfo);
                }
                this.incompletePopup.dismiss();
                this.activity.refreshTemplate(selectedWork.getSvgFileName());
                if(adapter != null) {
                    adapter.remove(selectedPosition);
                }

                // After the reset this routes to the challenge popup or to the matching editor for
                // the same SVG name.
                openUserWork(selectedWork);
            }
        }

    }

    /**
     * Having a click listener makes the overlay clickable, so taps on it are consumed and do not
     * reach the views underneath.
     */
    private static void onRestartLayoutClick(View v) {
        //do nothing
    }

    private void onDeleteClick(View v) {
        deleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resource rows are reset in the background and are not removed from the adapter; a resource
     * row without template info only hides the confirmation. UserWorkInfo rows are deleted, reset
     * and removed, but not reopened.
     */
    private void onDeleteOkClick(View v) {
        deleteLayout.setVisibility(View.GONE);
        if(isResourceItem) {
            if(this.activity != null) {
                if(selectedResource.getBeanTemplateInfo() != null) {
                    restartPaintingAsync(selectedResource);
                    this.incompletePopup.dismiss();
                }
            }
        }
        else {
            if (activity != null) {
                GreenDaoUtils.deleteUserWork(selectedWork, activity.getFilesDir().getAbsolutePath());
                TemplateInfo templateInfo = GreenDaoUtils.queryTemplateByName(selectedWork.getSvgFileName());
                if (templateInfo != null) {
                    templateInfo.setIsSubscriptionUsed(0);
                    templateInfo.setPaintProgress(0f);
                    templateInfo.setIsPainted(0);
                    GreenDaoUtils.updateTemplateInfo(templateInfo);
                }
                this.incompletePopup.dismiss();
                if (activity != null) {
                    activity.refreshTemplate(selectedWork.getSvgFileName());
                }
                if(adapter != null) {
                    adapter.remove(selectedPosition);
                }
            }
        }

    }

    private void onDeleteCancelClick(View v) {
        deleteLayout.setVisibility(View.GONE);
    }

    /**
     * Like onRestartLayoutClick, it only makes the delete overlay consume taps.
     */
    private static void onDeleteLayoutClick(View v) {
        //do nothing
    }

    private void onPopupDismissClick(View v) {
        this.incompletePopup.dismiss();
    }

    /**
     * Resource rows open the editor with the "doing_pic" action; UserWorkInfo rows log the tap and
     * then route through openUserWork.
     */
    private void onContinueClick(View v) {
        incompletePopup.dismiss();
        if(isResourceItem) {
            openResourcePaint(selectedResource.getBeanResourceContents(), "doing_pic");
        }
        else {
            EventUtils.trackEvent(context, "tap_pic", "location", "my");
            openUserWork(selectedWork);
        }
    }

    private void onRestartClick(View v) {
        restartLayout.setVisibility(View.VISIBLE);
    }

    private void onRestartCancelClick(View v) {
        restartLayout.setVisibility(View.GONE);
    }

    /**
     * Returns before the reset finishes; the package id is set on the host first, with a null
     * callback.
     */
    private void restartPaintingAsync(BeanResourceRelationTemplateInfo resourceRelationTemplateInfo) {

        if(resourceRelationTemplateInfo.getBeanTemplateInfo() != null) {
            if (getActivity() != null && getActivity() instanceof TemplateActivity) {
                TemplateActivity hostActivity = (TemplateActivity) getActivity();
                hostActivity.setPackageIdAndCallback(resourceRelationTemplateInfo.getBeanResourceContents().getBusinessPackageId(), null);
            }

            //重置画布...
            new Thread(() -> resetPaintingData(resourceRelationTemplateInfo)).start();

        }

    }

    /**
     * Clears every stored painting field, sets progress to 0 and stamps the update time; it runs
     * on a worker thread.
     */
    private void resetPaintingData(BeanResourceRelationTemplateInfo resourceRelationTemplateInfo) {
        BeanTemplateInfoDBM beanTemplateInfoDBM = resourceRelationTemplateInfo.getBeanTemplateInfo();
        beanTemplateInfoDBM.setPainted(0);
        beanTemplateInfoDBM.setPaintPathJson(null);
        beanTemplateInfoDBM.setApplyToAllMaterial(false);
        beanTemplateInfoDBM.setBlockAboutCustomColor(null);
        beanTemplateInfoDBM.setBlockAboutMaterialNameList(null);
        beanTemplateInfoDBM.setColorListAboutCustomColor(null);
        beanTemplateInfoDBM.setColorListAboutOriginalColor(null);
        beanTemplateInfoDBM.setColorListAboutMaterialNameList(null);
        beanTemplateInfoDBM.setPaintProgress(0f);
        // The new update time also becomes the Glide signature in onItemClick, so a later preview
        // is not served from the image cache.
        beanTemplateInfoDBM.setUpdateTime(System.currentTimeMillis());
        DBUserManager.Companion.getInstance().getBeanTemplateInfoDao().saveRecord(beanTemplateInfoDBM);

        if(resourceRelationTemplateInfo.getBeanResourceContents().getContentSnapshot() != null) {
            String code = resourceRelationTemplateInfo.getBeanResourceContents().getContentSnapshot().getCode();
            // The saved painting lives at <filesDir>/<code>paint, built here from the full
            // snapshot code.
            String paintFilePath = context.getFilesDir().getAbsolutePath() + "/" + code +"paint";
            File paintPath = new File(paintFilePath);
            if(paintPath.exists()) {
                paintPath.delete();
            }
        }
    }

    /**
     * Clears the previous selection, records the tapped row and its file code, builds the popup on
     * first use, then fills in progress and preview and shows the popup.
     */
    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int pos) {
        if (context == null) {
            return;
        }
        selectedResource = null;
        selectedWork = null;
        isResourceItem = false;
        String code = null;
        BeanTemplateInfoDBM beanTemplateInfoDBM = null;
        if(quickAdapter.getItem(pos) instanceof UserWorkInfo) {
            UserWorkInfo userWorkInfo = (UserWorkInfo) quickAdapter.getItem(pos);
            if (userWorkInfo == null) {
                return;
            }
            EventUtils.trackEvent(context, "tap_user_pic", EventUtils.buildUserWorkParams(userWorkInfo, false));
            selectedWork = userWorkInfo;
            selectedPosition = pos;
            code = selectedWork.getSvgFileName();
        }
        else if(quickAdapter.getItem(pos) instanceof BeanResourceRelationTemplateInfo) {
            BeanResourceRelationTemplateInfo beanResourceRelationTemplateInfo = (BeanResourceRelationTemplateInfo) quickAdapter.getItem(pos);
            if(beanResourceRelationTemplateInfo == null) return;
            isResourceItem = true;
            EventUtils.trackEvent(context, "tap_user_pic", "status", "false");
            selectedResource = beanResourceRelationTemplateInfo;
            selectedPosition = pos;
            if(selectedResource.getBeanResourceContents().getContentSnapshot() != null) {
                code = selectedResource.getBeanResourceContents().getContentSnapshot().getCode();
                if(code != null) {
                    // Keeps only the part after the last underscore, for example "abc_123" becomes
                    // "123"; that part names the paint file read below.
                    if(code.contains("_")) {
                        code = code.substring(code.lastIndexOf("_") + 1);
                    }
                }
            }
            beanTemplateInfoDBM = selectedResource.getBeanTemplateInfo();
        }

        if(activity == null) return;

        // Example: on a phone 1080 px wide at density 3, cardSize is 1080 - 276 = 804 px; tablets
        // subtract a fixed 464 px instead.
        if (incompletePopupView == null) {
            if (CommonUtils.isTablet(activity)) {
                cardSize = CommonUtils.getScreenWidth(activity) - 464;
                incompletePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_incomplete_user_work, null);
            } else {
                cardSize = CommonUtils.getScreenWidth(activity) - CommonUtils.dpToPx(activity, 92.0F);
                incompletePopupView = View.inflate(activity, R.layout.popupwindow_incomplete_user_work, null);
            }
        }
        if (incompletePopup == null) {
            // Full-screen popup with clipping disabled, so it can also cover the status bar area.
            incompletePopup = new PopupWindow(incompletePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            incompletePopup.setClippingEnabled(false);
            incompletePopup.setAnimationStyle(R.style.anim_popupWindow);
            restartLayout = incompletePopupView.findViewById(R.id.rl_restart);
            deleteLayout = incompletePopupView.findViewById(R.id.rl_delete);
            progressView = incompletePopupView.findViewById(R.id.paint_progress_iv);
            progressText = incompletePopupView.findViewById(R.id.user_work_progress);
            previewImage = incompletePopupView.findViewById(R.id.id_img);
            CardView cardView = incompletePopupView.findViewById(R.id.id_card);
            cardView.getLayoutParams().width = cardSize;
            cardView.getLayoutParams().height = cardSize;
            /**
             * 点击时间绑定
             */
            incompletePopupView.findViewById(R.id.delete_ok).setOnClickListener(this::onDeleteOkClick);
            incompletePopupView.findViewById(R.id.delete_cancel).setOnClickListener(this::onDeleteCancelClick);
            incompletePopupView.findViewById(R.id.id_pop_dismiss).setOnClickListener(this::onPopupDismissClick);
            incompletePopupView.findViewById(R.id.tv_continue).setOnClickListener(this::onContinueClick);
            incompletePopupView.findViewById(R.id.tv_uw_restart).setOnClickListener(this::onRestartClick);
            incompletePopupView.findViewById(R.id.rl_restart).setOnClickListener(UserWorkFragment::onRestartLayoutClick);
            incompletePopupView.findViewById(R.id.tv_uw_restart_cancel).setOnClickListener(this::onRestartCancelClick);
            incompletePopupView.findViewById(R.id.tv_uw_restart_ok).setOnClickListener(this::onRestartOkClick);
            incompletePopupView.findViewById(R.id.tv_uw_delete).setOnClickListener(this::onDeleteClick);
            incompletePopupView.findViewById(R.id.rl_delete).setOnClickListener(UserWorkFragment::onDeleteLayoutClick);
        }
        if(isResourceItem) {
            if(beanTemplateInfoDBM != null) {
                // Progress is shown clamped to 1..99: a rounded 100 is shown as "99%" and 0 as
                // "1%"; for example 0.456 becomes "46%" and 0.004 becomes "1%".
                if (Math.round(beanTemplateInfoDBM.getPaintProgress() * 100) == 100) {
                    progressText.setText("99%");
                } else if (Math.round(beanTemplateInfoDBM.getPaintProgress() * 100) == 0) {
                    progressText.setText("1%");
                } else {
                    progressText.setText(Math.round(beanTemplateInfoDBM.getPaintProgress() * 100) + "%");
                }
            }
        }
        else {
            // Same clamping for UserWorkInfo rows, using the record's own progress value.
            if (Math.round(selectedWork.getPaintProgress() * 100) == 100) {
                progressText.setText("99%");
            } else if (Math.round(selectedWork.getPaintProgress() * 100) == 0) {
                progressText.setText("1%");
            } else {
                progressText.setText(Math.round(selectedWork.getPaintProgress() * 100) + "%");
            }
        }


        // The preview is loaded only if the saved painting file exists.
        File paintFile = new File(activity.getFilesDir().getAbsolutePath() + "/" + code +"paint");
        if (paintFile.exists()) {
            String signature = null;
            if(isResourceItem) {
                if(beanTemplateInfoDBM != null) {
                    signature=beanTemplateInfoDBM.getUpdateTime()+"";
                }
            }
            else {
                // Combines the stored signature with the paint time, so a newer save changes the
                // cache key.
                signature=selectedWork.getSignature() + selectedWork.getPaintTime();
            }

            if(signature == null) {
                // Without a known signature the current time is used, which forces a fresh load
                // instead of a cached image.
                signature = System.currentTimeMillis() + "";
            }
            GlideContexts
                    .with(activity)
                    .load(paintFile)
                    .signature(new ObjectKey(signature))
                    .into(previewImage);
        }
        // Shown centered over the activity's decor view.
        incompletePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void openResourcePaint(BeanResourceContentsDBM beanResourceContentsDBM, String pssAction) {
        // Only a TemplateActivity host can open resource content; under any other host this does
        // nothing.
        if (getActivity() != null && getActivity() instanceof TemplateActivity) {
            TemplateActivity hostActivity = (TemplateActivity) getActivity();
            hostActivity.openResourceContent(beanResourceContentsDBM, "my", pssAction, false);
        }
    }

    /**
     * The challenge check runs first. Otherwise the texture type name, the "Texture" category or
     * an SVG name starting with "t" selects the texture editor, and every other work opens in the
     * path editor.
     */
    private void openUserWork(UserWorkInfo userWorkInfo) {
        if ("challenge".equals(userWorkInfo.getCategoryName())) {//挑战赛
            showChallengeFinishPopup(userWorkInfo);
        } else if (getString(R.string.type_11).equalsIgnoreCase(userWorkInfo.getTypeName())
                || "Texture".equals(userWorkInfo.getCategoryName())
                || userWorkInfo.getSvgFileName().startsWith("t")) {
            TexturePathActivity.launchWithReward(activity, userWorkInfo.getSvgFileName(), false);
        } else {
            PathActivity.launch(activity,userWorkInfo.getSvgFileName());
        }
    }



    /**
     * Builds the popup on first use and then refreshes the time and preview on every show. The
     * time is formatted as mm:ss with the colon replaced by an apostrophe and a double quote
     * appended, so 03:25 becomes 03'25".
     */
    private void showChallengeFinishPopup(UserWorkInfo userWorkInfo) {
        selectedWork = userWorkInfo;
        String endTime = CommonUtils.formatDate(userWorkInfo.getChallengeFinishTime(), "mm:ss").replace(":", "'") + "\"";
        if (challengeFinishPopup == null) {
            View popupwindow;
            if (CommonUtils.isTablet(activity)) {
                popupwindow = LayoutInflater.from(activity).inflate(R.layout.popupwindow_challenge_finish_pad, null);
            } else {
                popupwindow = LayoutInflater.from(activity).inflate(R.layout.popupwindow_challenge_finish, null);
            }
            challengeFinishPopup = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            challengeFinishPopup.setClippingEnabled(false);

            LinearLayout llChallengeShare = popupwindow.findViewById(R.id.ll_challenge_share);
            TextView btnChallengeAgain = popupwindow.findViewById(R.id.btn_challenge_again);
            btnChallengeAgain.setOnClickListener(this::onChallengeAgainClick);
            // The lambda captures this popup's share layout, which onShareClick saves as the image
            // to share.
            popupwindow.findViewById(R.id.btn_share_and_save).setOnClickListener(v -> this.onShareClick(llChallengeShare, v));
            popupwindow.findViewById(R.id.btn_challenge_finish).setOnClickListener(this::onChallengeFinishClick);
            endTimeText = popupwindow.findViewById(R.id.tv_end_time);
            // The same asset font is applied to the end time and the title text.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/OleoScript-Bold.ttf");
            endTimeText.setText(endTime);
            endTimeText.setTypeface(typeface);
            TextView tvSpeedColoringChallenge = popupwindow.findViewById(R.id.tv_speed_coloring_challenge);
            tvSpeedColoringChallenge.setTypeface(typeface);
            ImageView previewImg = popupwindow.findViewById(R.id.iv_finish);
            previewImg.setScaleType(ImageView.ScaleType.FIT_XY);
            challengeFinishPopup.setAnimationStyle(R.style.anim_popupWindow);
        }
        // Looked up on every show because the popup is reused across different works.
        ImageView previewImg = challengeFinishPopup.getContentView().findViewById(R.id.iv_finish);
        String path = activity.getFilesDir().getAbsolutePath() + "/" + userWorkInfo.getSvgFileName() +"paint";
        File imgFile = new File(path);
        if (imgFile.exists()) {
            // Rounded corners of 16 px, resized to 234 by 234.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(16)).override(234, 234);
            Glide.with(activity).load(imgFile).apply(requestOptions).into(previewImg);
        } else {
            // Clears the image when no paint file exists, so a previous work's preview does not
            // stay visible.
            Glide.with(activity).clear(previewImg);
        }
        if (endTimeText != null) {
            endTimeText.setText(endTime);
        }
        challengeFinishPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * The count includes template rows as well as user works, and it is sent only when the parent
     * is a UserLibraryFragment.
     */
    private void notifyParentCount() {
        if (getParentFragment() instanceof UserLibraryFragment) {
            ((UserLibraryFragment) getParentFragment()).updateUnfinishedCount(adapter.getData().size());
        }
    }

    /**
     * Closes one layer per call: the delete confirmation first, then the restart confirmation,
     * then the popup itself; it returns true if something was closed and false if nothing was
     * showing.
     */
    boolean dismissPopupsIfShowing() {
        if(deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE) {
            deleteLayout.setVisibility(View.GONE);
            return true;
        }
        else if(restartLayout != null && restartLayout.getVisibility() == View.VISIBLE) {
            restartLayout.setVisibility(View.GONE);
            return true;
        }
        else if (incompletePopup != null && incompletePopup.isShowing()) {
            incompletePopup.dismiss();
            return true;
        }
        return false;
    }

}
