/*
 * Shows one category's coloring templates in a paged grid and sends taps either to an editor or to
 * a reward prompt. initView reads the stored user property and binds the loading, error and grid
 * views, which initData then needs: it builds the adapter and grid and asks for the first page.
 * Pages are queried through GreenDaoUtils on an io thread and land on the main thread in
 * showTemplates, which appends to or replaces the adapter data. onItemClick records analytics,
 * then either opens an editor or hands the template to the parent TemplateMainFragment, and the
 * grid is redrawn whenever the app's foreground live data emits.
 */
package com.obtetro.coloringbynumber.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtetro.coloringbynumber.App;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment;
import com.obtetro.coloringbynumber.spf.AppInfoPrefs;
import com.obtetro.coloringbynumber.tools.AppLogger;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.obtetro.coloringbynumber.tools.UserPrefs2;
import com.obtetro.coloringbynumber.view.GridSpacingDecoration2;
import com.painter.coloring.number.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import paytype.PayTypeCodes;

public class TemplateListFragment
        extends BaseFragment
        implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private AdapterTemplateDetail adapter;
    private View errorView;
    private View loadingView;

    /**
     * True when the category argument is "-1", which asks for templates of every category.
     */
    private boolean isAllCategory;
    private String category;
    private int pageIndex = 1;
    private int pageSize = 30;
    /**
     * Loaded in initView and may be null, in which case tap counting and the tap_pic event are
     * skipped.
     */
    private UserPropertyBean userProperty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_template;
    }

    @Override
    protected void initData() {
        // Without arguments or a context nothing is built, so the adapter stays null and the
        // public update methods do nothing.
        if (getArguments() == null || context == null)
            return;

        category = getArguments().getString("category");
        if ("-1".equalsIgnoreCase(category)) {
            isAllCategory = true;
        }

        // Starts empty; the first page arrives later from loadTemplates(0, ...).
        adapter = new AdapterTemplateDetail(null);
        adapter.setOnItemClickListener(this);;
        int gridCount;
        // Tablets get three columns and phones two; the same count feeds both the spacing
        // decoration and the layout manager.
        if (CommonUtils.isTablet(context)) {
            gridCount = 3;
        } else {
            gridCount = 2;
        }
        recyclerView.addItemDecoration(new GridSpacingDecoration2(gridCount, CommonUtils.dpToPx(context, 12.0F)));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The number of items already shown is passed as startPage, so with 20 loaded the
                // next query is made with 20.
                loadTemplates(adapter.getData().size(), category, isAllCategory);
            }
        }, recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, gridCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The load-more footer spans two columns, and every template cell spans one.
                if (position == adapter.getLoadMoreViewPosition()) {
                    return 2;
                }
                return 1;
            }
        });

        // startPage 0 marks the first load, which replaces the data instead of appending it.
        loadTemplates(0, category, isAllCategory);

    }

    @Override
    protected void initView() {
        // Kept for the fragment's life; onItemClick raises its tap counter in memory and reports
        // the new value.
        userProperty = GreenDaoUtils.queryUserPropertyBean();

        loadingView = rootView.findViewById(R.id.loading_view);
        errorView = rootView.findViewById(R.id.error_view);

        rootView.findViewById(R.id.btn_try_again).setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.template_recycler);

        // Tied to the activity's lifecycle rather than the fragment's; each emission redraws the
        // grid whatever the value is.
        App.getInstance().getForegroundLiveData().observe(requireActivity(), this::onSubscriptionChanged);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_try_again:
                // Retry reads the first 30 local templates and replaces the grid, hiding the
                // status views on success.
                reloadLocalTemplates();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        TemplateInfo info = (TemplateInfo) adapter.getItem(i);
        if (info == null || context == null)
            return;

        EventUtils.setClickContext(info, EventUtils.ClickPosition.TEMPLATE);
        // The first tap in the app sends first_tap_pic and clears the flag; later taps send
        // tap_pic tagged with the count so far, so a count of 4 gives location library_4.
        if (UserPrefs2.isFirstTapPic(context)) {
            UserPrefs2.setFirstTapPic(context, false);
            EventUtils.trackEvent(context, "first_tap_pic", EventUtils.buildTemplateParams(info));
        } else if (userProperty != null) {
            EventUtils.trackEvent(context, "tap_pic", EventUtils.buildTemplateParams(info),
                    "location", "library_" + userProperty.getPic_taped()
            );
        }
        // The counter rises after the event is sent, so the location above carries the count from
        // before this tap.
        if (userProperty != null) {
            userProperty.setPic_taped(userProperty.getPic_taped() + 1);
            EventUtils.setUserProperties(context, "pic_taped", userProperty.getPic_taped());
        }
        // Templates whose type name matches the type_12 string also send deep_pic_tap with their
        // name.
        if (CommonUtils.getString2(R.string.type_12).equals(info.getTypeName())) {
            EventUtils.trackEvent(context, "deep_pic_tap", "deep_pic_id", info.getName());
        }

        // Subscription status 1 opens any template; otherwise sale types C and B need
        // getIsSubscriptionUsed equal to 1 or go to the parent's reward flow, and all other sale
        // types open directly.
        if (AppInfoPrefs.INSTANCE.getSubStatus() == 1) {
            openEditor(info, false);
        } else {
            if (info.getSaleType() == PayTypeCodes.SALE_TYPE_C || info.getSaleType() == PayTypeCodes.SALE_TYPE_B) {
                if (info.getIsSubscriptionUsed() != 1) {
                    Fragment tempParent = getParentFragment();
                    // If the parent is not a TemplateMainFragment, a locked tap does nothing
                    // further.
                    if (tempParent instanceof TemplateMainFragment) {
                        ((TemplateMainFragment) tempParent).showRewardForTemplate(info);
                    }
                } else {
                    openEditor(info, false);
                }
            } else {
                openEditor(info, false);
            }
        }

    }

    /**
     * Appending an empty page ends load-more, while a non-empty page is appended and load-more is
     * re-armed; with isAdd false the list replaces the data.
     */
    public void showTemplates(List<TemplateInfo> tes, boolean isAdd) {
        if (adapter != null) {
            if (isAdd) {
                if (tes.size() > 0) {
                    adapter.addData(tes);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.setNewData(tes);
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first row whose name matches ignoring case, copies its progress and unlock fields
     * from info, and redraws only that row; with no match the grid is unchanged.
     */
    public void updateTemplateInfo(TemplateInfo info) {
        if (adapter == null || info == null || TextUtils.isEmpty(info.getName())) {
            return;
        }

        List<TemplateInfo> datas = adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            TemplateInfo temp = datas.get(i);
            if (info.getName().equalsIgnoreCase(temp.getName())) {
                temp.setIsSubscriptionUsed(info.getIsSubscriptionUsed());
                temp.setPaintProgress(info.getPaintProgress());
                temp.setIsPainted(info.getIsPainted());
                temp.setIsSvgDone(info.getIsSvgDone());
                temp.setSignature(info.getSignature());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    private void showErrorView() {
        // Relies on the views bound in initView.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideStatusViews() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void reloadLocalTemplates() {
        // The "" item only starts the query on an io thread; its result or error comes back on the
        // main thread.
        Observable.just("")
                .map(s -> queryLocalTemplates(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TemplateInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<TemplateInfo> tes) {
                        // adapter is null if initData returned early, and then the status views
                        // are left as they are.
                        if (adapter != null) {
                            hideStatusViews();
                            adapter.setNewData(tes);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadTemplates(final int startPage, final String category, final boolean isAllCategory) {
        Observable.just("")
                .map(s -> queryServerImages(startPage, category, isAllCategory, s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<TemplateInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<TemplateInfo> sis) {
                        // An empty first page is ignored, keeping whatever the grid already shows.
                        if (startPage == 0 && sis.size() == 0) {
                            return;
                        }
                        showTemplates(sis, startPage != 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the grid and the load-more footer are not
                        // touched.
                        LogUtils.log("CJY==feature", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private List<TemplateInfo> queryLocalTemplates(String cat) throws Exception {
        // Always reads from 0 with a limit of 30, an empty third argument and the fragment's
        // category field.
        return new ArrayList<>(GreenDaoUtils.queryTemplateList(0, 30, "", category));
    }

    private static ArrayList<TemplateInfo> queryServerImages(final int startPage, String cat, boolean isAllCategory, String s) throws Exception {
        // The page size is fixed at 20; the method is static, so it touches no fragment state on
        // the io thread.
        return new ArrayList<>(GreenDaoUtils.queryServerImg(startPage, 20, cat, isAllCategory));
    }

    private void openEditor(TemplateInfo target, boolean isOpenWithAd) {

        Bundle bundle = new Bundle();
        // The analytics category falls back to the type name when the category name is empty.
        if (TextUtils.isEmpty(target.getCategoryName())) {
            bundle.putString("category", target.getTypeName());
        } else {
            bundle.putString("category", target.getCategoryName());
        }

        // Logged before the context check, so the event is sent even when no editor opens.
        CommonUtils.logFirebaseEvent(CommonUtils.getApplication(), "fu_lib_2_editor", bundle);

        if (context == null)
            return;

        // Names starting with "t" open the texture editor; all others open PathActivity with the
        // name as svg_path.
        if (target.getName().startsWith("t")) {
            TexturePathActivity.launchWithReward(context, target.getName(), isOpenWithAd);
        } else {
            Intent intent = new Intent(context, PathActivity.class);
            intent.putExtra("svg_path", target.getName());
            intent.putExtra("enter_with_reward", isOpenWithAd);
            context.startActivity(intent);
        }
    }


    /**
     * The value is ignored; any change just makes every row rebind.
     */
    private void onSubscriptionChanged(Boolean hasSubscription) {
        AppLogger.log("Paging", "TemplateFragment is Subscription refreshAdapter");
        refreshAdapter();
    }
}
