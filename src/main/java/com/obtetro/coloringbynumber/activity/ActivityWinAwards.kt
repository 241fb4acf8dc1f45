/*
 * Shows a timed contest screen in one of three layouts, chosen by comparing the clock with stored
 * warm-up, start and publish times: a countdown before the event, an in-event page with the user's
 * entry, search by id, voting and new/hot tabs, or a ranking of winners after it. onCreate builds
 * the pendingAction error reporter and then dispatches by status. Each layout is inflated from its
 * ViewStub and filled by coroutines that read the local databases and the server. onResume
 * re-checks network and server time, and pendingAction shows an error popup once the window is
 * attached. It therefore runs both when a check finishes and in onAttachedToWindow. The in-event
 * layout shares winProduct, templateInfo and resourceContent between refreshActionView, onClick
 * and startUserVote.
 */
package com.obtetro.coloringbynumber.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.signature.ObjectKey
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obtetro.coloringbynumber.adapter.AdapterAwardWinWorks
import com.obtetro.coloringbynumber.adapter.FragmentListAdapter
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.fragment.NewHotPageFragment
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.DateStringUtils
import com.obtetro.coloringbynumber.tools.DeviceInfoUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.NetworkUtils
import com.obtetro.coloringbynumber.tools.ToastUtils
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.view.EventDescriptionDialog
import com.obtetro.coloringbynumber.viewModel.ViewModelActivityInAction
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.glide.api.TemplateSizes
import jp.wasabeef.glide.transformations.CropTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.grantland.widget.AutofitTextView
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import com.painter.coloring.number.R as PainterR

/**
 * The layout is passed to the AppCompatActivity constructor, so no setContentView call is needed;
 * the activity is also the click listener for every button it registers, and onClick tells them
 * apart by view id.
 */
class ActivityWinAwards : AppCompatActivity(PainterR.layout.activity_win_awards), View.OnClickListener {

    /**
     * Built on the first setWinProduct call and reused for later searches; only its texts, image
     * and vote listener change per product.
     */
    private var searchWorksPopup: PopupWindow? = null
    /**
     * Built once in showNetworkErrorPopup and reused; each error type rewrites its texts and the
     * setup button listener.
     */
    private var networkErrorPopup: PopupWindow? = null
    /**
     * Refreshed synchronously on every checkNetAndTime call; when false, pendingAction shows error
     * type 0 before looking at any other flag.
     */
    private var netConnected = false
    /**
     * True when the server time is 0 or differs from the device clock by more than 60 s in either
     * direction; pendingAction checks it last.
     */
    private var timeWrong = false
    /**
     * Set in onAttachedToWindow; until then pendingAction returns at once, since showAtLocation
     * anchors to the window decor view.
     */
    private var attached = false
    /**
     * Set when the time calibration request returns null; nothing in this class sets it back to
     * false.
     */
    private var serverError = false
    /**
     * Assigned in initListeners and run after each check outcome and on window attach, so
     * whichever of those happens later can still show the popup.
     */
    private var pendingAction: Runnable? = null
    /**
     * First resource of the contest relation, stored by refreshActionView; button_join passes its
     * snapshot resource and id to the coloring screen.
     */
    private var resourceContent: BeanResourceContentsDBM? = null
    /**
     * Record for user "0" and the relation's package. isPainted == 2 is read as joined, and any
     * other non-zero value makes refreshActionView look for a local paint file.
     */
    private var templateInfo: BeanTemplateInfoDBM? = null
    //错误 pop
    private var networkErrorTitle: TextView? = null
    /**
     * Cached views of popupwindow_net_error, assigned once when that popup is first built and
     * rewritten per error type.
     */
    private var networkErrorContent: TextView? = null
    private var networkErrorSetUpButton: TextView? = null
    private var networkErrorLaterButton: TextView? = null
    //倒计时任务
    private var countdownTask: TimerTask? = null
    //活动前作画部分
    private var activeBeforeView: View? = null
    //活动中
    private var inActionView: View? = null
    //搜索到的信息
    private var searchWorksImage: ImageView? = null
    /**
     * These search popup views stay null until setWinProduct first builds the popup.
     */
    private var searchWorksId: TextView? = null
    private var searchWorksTime: TextView? = null
    private var searchWorksVotes: TextView? = null
    private var searchWorksVoteButton: TextView? = null
    //当前参赛作品
    private var winProduct: BeanProduct? = null
    //活动全部结束
    private var afterActionView: View? = null
    //判断当前页面活动状态：0 活动前，1 活动中，2 活动结束
    private var activityStatus = 1
    /**
     * Filled by initViewPager with the pages for tab 0 and tab 1; startUserVote calls updateVote
     * on each page after a successful vote.
     */
    private val fragments = mutableListOf<NewHotPageFragment>()
    //网络请求数据
    val viewModel: ViewModelActivityInAction by viewModels()

    //活动过程描述
    private val descriptionDialog by lazy {
        // Created lazily; the no-title style with CustomDialog is applied before it is first shown
        // from onClick.
        EventDescriptionDialog().apply {
            setStyle(DialogFragment.STYLE_NO_TITLE, PainterR.style.CustomDialog)
        }
    }
    //日期格式
    private val dateFormat by lazy { DateFormat.getDateInstance() }
    /**
     * The range runs from activityStartTime to one second before activityPublishTime, so a publish
     * time of exactly 00:00:00 on a day shows the previous day as the last day.
     */
    private val eventTime by lazy {
        getString(
            PainterR.string.event_time,
            dateFormat.format(
                Date(
                    AppInfoPrefs.activityStartTime
                )
            ),
            dateFormat.format(
                Date(
                    AppInfoPrefs.activityPublishTime - 1000
                )
            ))
    }

    //获取Intent传递的活动类型
    private val intentStatus by lazy {
        // -1 is the default when the extra is absent and also what start() sends when no status is
        // given; onCreate copies only other values into activityStatus.
        intent.getIntExtra("activity_status", -1)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeActionData() {
        // A new newest-product value only ends the pull-to-refresh animation started in
        // initActionInActionView; the value itself is not read here.
        viewModel.newestProduct.observe(this) {

            findViewById<SmartRefreshLayout>(R.id.activity_in_action_smartRefresh_layout).finishRefresh()
        }

        // The search bar is cleared on every result. A non-empty list opens the popup for its
        // first product only, and setWinProduct hides the loading overlay itself. A null or empty
        // result hides the overlay here and shows a toast.
        viewModel.productById.observe(this) {
            findViewById<EditText>(R.id.activity_in_action_search_bar).setText("")
            if (it != null && it.list.isNotEmpty()) {
                // The list is first passed through markVotedProducts so the popup's vote button
                // can show the Voted state for products already voted on.
                val markVotedProducts = viewModel.markVotedProducts(it.list)
                setWinProduct(markVotedProducts[0])
            } else {
                findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
                ToastUtils.showToast(getString(PainterR.string.no_search_id_hint))
            }
        }

    }

    /**
     * Clears winProduct, then on a background dispatcher loads the contest relation by its fixed
     * id, stores resourceContent and templateInfo, and fetches the saved product for a joined
     * user. It updates labels on the main thread and loads the entry image. It runs from
     * initActionInActionView and from onRestart while in the event.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshActionView() {
        winProduct = null
        lifecycleScope.launch(Dispatchers.Default) {

            // A missing relation ends the coroutine with winProduct still null and the labels
            // unchanged.
            val relation =
                DBDataManager.INSTANCE.getCategoryDao()
                    .getBusinessRelation("1570389597484601346")
                ?: return@launch

            // Only the first resource of the relation is used, here and for the image below.
            resourceContent = relation.resources?.get(0)

            val packageId = relation.beanBusinessPackageDBM?.id
            // Without a package id, templateInfo keeps any value from an earlier call, because the
            // field is not reset.
            if (packageId != null) {
                templateInfo =
                    DBUserManager.getInstance().beanTemplateInfoDao.findByUserAndPackage("0", packageId)
            }

            // isPainted == 2 is the joined state. Only then is the saved product looked up, and
            // only its first list entry is used.
            if (templateInfo?.isPainted == 2 && AppInfoPrefs.saveCurPaintProductId != null) {
                // Null when the search returns null or an empty list; the vote, id and copy labels
                // then stay hidden as set in initActionInActionView.
                winProduct = withContext(Dispatchers.Default) {
                    ServerManager.searchProductById(AppInfoPrefs.saveCurPaintProductId)
                        ?.takeIf { it.list.isNotEmpty() }
                        ?.list
                        ?.get(0)
                }
            }

            // Label and button changes happen on the main thread, because views may only be
            // changed there; the image loads below go through loadImage, which switches to Main
            // itself.
            withContext(Dispatchers.Main) {
                if (templateInfo?.isPainted == 2) {
                    winProduct?.let {
                        // Scores 0 and 1 use product_vote and every other score uses
                        // awards_win_works_votes; setWinProduct and startUserVote apply the same
                        // split.
                        if (it.score == 0 || it.score == 1) {
                            findViewById<TextView>(R.id.win_awards_image_votes_number).text = getString(PainterR.string.product_vote, it.score)
                        } else {
                            findViewById<TextView>(R.id.win_awards_image_votes_number).text = getString(PainterR.string.awards_win_works_votes, it.score)
                        }
                        findViewById<TextView>(R.id.win_awards_image_id).text = getString(PainterR.string.work_id, it.no)
                        findViewById<TextView>(R.id.win_awards_image_votes_number).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.win_awards_image_id).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.win_awards_image_copy).visibility = View.VISIBLE
                    }
                    (findViewById<ImageView>(R.id.win_awards_image).layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin = 0
                    // The join button keeps its listener; onClick still opens the coloring screen
                    // for a joined user but tracks tap_join only for the others.
                    findViewById<TextView>(R.id.button_join).setBackgroundResource(PainterR.drawable.bg_new_hot_work_vote_finish_button)
                    findViewById<TextView>(R.id.button_join).setText(PainterR.string.joined)
                }
            }

            // The entry is drawn 113 dp wide with height 1.56 times the width: if dpToPx returns
            // 339, the target is 339 by (339 * 1.56).toInt() = 528 px.
            if (templateInfo?.isPainted == 2 && winProduct != null) {
                // Non-null by the check just above.
                val thumbnail = winProduct!!.thumbnail
                loadImage(thumbnail, findViewById(R.id.win_awards_image), CommonUtils.dpToPx(this@ActivityWinAwards, 113f), 1.56)
            } else {
                // A started or finished painting (isPainted != 0) prefers the local file
                // filesDir/<code>paint. Without that file, and when templateInfo is null or
                // unpainted, the remote thumbnail is used.
                templateInfo?.takeIf { it.isPainted != 0 }?.let {
                    val resourceContent = relation.resources?.get(0)
                    val snapshot = resourceContent?.contentSnapshot
                    val code = snapshot?.code
                    // The path is filesDir, a slash, the snapshot code and "paint" with no
                    // separator, e.g. code "abc" gives .../abcpaint, and a null code gives
                    // .../nullpaint.
                    val templatePath = filesDir.absolutePath + "/" + code + "paint"
                    val templateFile = File(templatePath)
                    if (templateFile.exists()) {
                        loadImage(templateFile.absolutePath, findViewById(R.id.win_awards_image), CommonUtils.dpToPx(this@ActivityWinAwards, 113f), 1.56)
                    } else {
                        relation.resources?.get(0)?.contentSnapshot?.thumbnail?.let {
                            loadImage(it, findViewById(R.id.win_awards_image), CommonUtils.dpToPx(this@ActivityWinAwards, 113f), 1.56)
                        }
                    }
                } ?: run {
                    relation.resources?.get(0)?.contentSnapshot?.thumbnail?.let {
                        loadImage(it, findViewById(R.id.win_awards_image), CommonUtils.dpToPx(this@ActivityWinAwards, 113f), 1.56)
                    }
                }
            }
        }
    }

    //判断网络时间
    private fun checkNetAndTime() {
        // A popup from an earlier check is closed first, so each resume starts clean; it comes
        // back only if this check fails again.
        networkErrorPopup?.let { if(it.isShowing) it.dismiss() }
        // When offline, no server request is made and only pendingAction runs, which shows error
        // type 0 once the window is attached.
        netConnected = NetworkUtils.isNetworkAvailable(this)
        if (netConnected) {
            // lifecycleScope runs on the main thread by default, so pendingAction can show the
            // popup directly from this coroutine.
            lifecycleScope.launch {
                val timeCalibration = ServerManager.actionTimeCalibration()
                AppLogger.log("WinAward","timeCalibration = $timeCalibration" + "  systemTime : " + System.currentTimeMillis())
                // A null calibration counts as a server error. pendingAction checks serverError
                // before timeWrong, so type 2 wins even if an earlier check left timeWrong true.
                if (timeCalibration == null) {
                    serverError = true
                    pendingAction?.run()
                    return@launch
                }
                // The tolerance is 60,000 ms either way: a device clock reading 12:00:30 against a
                // server time of 12:01:45 differs by 75 s, which sets timeWrong. A calibration of
                // 0 also counts as wrong.
                if (timeCalibration == 0L || abs(System.currentTimeMillis() - timeCalibration) > 60 * 1000) {
                    timeWrong = true
                    pendingAction?.run()
                } else {
                    timeWrong = false
                    //服务器时间和系统时间计算的date在不同的时候删除掉记录的pordctId
                    if (AppInfoPrefs.saveVoteCurDate != DateStringUtils.getCurrentDateString()) {
                        AppInfoPrefs.saveVoteCurDate = DateStringUtils.getCurrentDateString()
                        //清空saveTheDayVoteProductId
                        AppInfoPrefs.saveTheDayVoteProductId = null
                    }
                    // Closes a popup left open by an earlier failed check, now that the time
                    // matches.
                    networkErrorPopup?.let { if(it.isShowing) it.dismiss() }
                }
            }
        } else {
            pendingAction?.run()
        }
    }



    //初始化RecyclerView
    private fun buildRankView(level: Int, products: List<BeanProduct>): View {
        // Inflated with a null parent, so the XML root layout params are not applied; addView in
        // initActionAfterView supplies the LinearLayout defaults.
        val rankView = LayoutInflater.from(this).inflate(PainterR.layout.after_activity_top_annual_members_theme_category, null)
        val recyclerView = rankView.findViewById<RecyclerView>(PainterR.id.after_activity_top_theme_category_recyclerView)
        val adapter = AdapterAwardWinWorks(recyclerView.context, products,level)
        // Two columns per row, so e.g. the three-product top tier fills one full row and half of a
        // second.
        val layoutManager = GridLayoutManager(recyclerView.context, 2) //网格布局
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Levels 0 to 3 match the orderedMap keys built in initActionAfterView. Any other level
        // keeps the layout's default heading texts.
        when (level) {
            0 -> {
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_top).text = getText(PainterR.string.after_activity_top_3)
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_title).text = getText(PainterR.string.after_activity_theme_category_title_annual_members)
            }
            1 -> {
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_top).text = getText(PainterR.string.after_activity_top4_10)
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_title).text = getText(PainterR.string.after_activity_theme_category_title_monthly_members)
            }
            2 -> {
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_top).text = getText(PainterR.string.after_activity_top11_30)
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_title).text = getText(PainterR.string.after_activity_theme_category_title_weekly_members)
            }
            3 -> {
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_top).text = getText(PainterR.string.after_activity_theme_category_title_entries_title)
                rankView.findViewById<TextView>(PainterR.id.top_annual_members_theme_category_title).text = ""
            }
        }
        return rankView
    }

    //隐藏键盘
    private fun hideKeyboard(view: View) {
        // Passing the search bar's window token closes the keyboard opened for that window; flag 0
        // asks for no special hide behavior.
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    //判断获奖，并设置题目
    private fun applyRankTitle(rank: Int):Boolean{
        // Maps a zero-based index in the winner list to a tier with the same bounds as the
        // bucketing in initActionAfterView. Index 4 gives "Monthly" and a displayed rank of 5.
        // Every path returns true, so wonRank becomes true whenever the user's product is in the
        // list, even at index 30 or later.
        val awardPrefix = when (rank) {
            in 0..2 -> "Annual"
            in 3..9 -> "Monthly"
            in 10..29 -> "Weekly"
            else -> ""
        }
        // Index 30 or later: the plain title is shown and the styled title hidden, with no award
        // text.
        if (awardPrefix == "") {
            findViewById<AutofitTextView>(R.id.after_activity_title).visibility = View.VISIBLE
            findViewById<AutofitTextView>(R.id.after_activity_title_top).visibility = View.GONE
            return true
        }
        // 大号文字的 Span
        val largeTextSpan = AbsoluteSizeSpan(CommonUtils.spToPx(this, 17f))
        // 加粗的 Span
        val boldSpan = StyleSpan(Typeface.BOLD)
        // 标题颜色的 Span（用于 TOP 部分）
        val titleColorSpan = ForegroundColorSpan(
            ResourcesCompat.getColor(
                resources,
                PainterR.color.winning_the_lottery_title_color,
                null
            )
        )
        // 标题颜色的 Span（用于奖项部分）
        val awardColorSpan = ForegroundColorSpan(
            ResourcesCompat.getColor(
                resources,
                PainterR.color.winning_the_lottery_title_color,
                null
            )
        )
        // 获奖文案
        val participateText = getString(PainterR.string.winning_the_lottery_text, rank + 1, awardPrefix)
        // 创建 SpannableString 并应用样式,从 0 开始到 21 个字符，应用加粗效果
        val styledText = SpannableStringBuilder(participateText)
        // The formatted text must be at least 21 characters long for this span, and it must
        // contain "Congratulations", "TOP", "," and "Member" in that case. Otherwise indexOf
        // returns -1 and setSpan rejects the range.
        styledText.setSpan(boldSpan, 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置 Congratulations 部分的样式
        styledText.setSpan(
            largeTextSpan,
            participateText.indexOf("Congratulations", 0, false),
            participateText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 设置 TOP 到 , 之间的颜色
        styledText.setSpan(
            titleColorSpan,
            participateText.indexOf("TOP", 0, false),
            participateText.indexOf(",", 0, false),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 设置奖项名称的颜色
        styledText.setSpan(
            awardColorSpan,
            participateText.indexOf(awardPrefix, 0, false),
            participateText.indexOf("Member", 0, false) - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The styled title replaces the plain one; the visibility swap below makes sure only one
        // of them shows.
        findViewById<AutofitTextView>(R.id.after_activity_title_top).text = styledText
        findViewById<AutofitTextView>(R.id.after_activity_title).visibility = View.GONE
        findViewById<AutofitTextView>(R.id.after_activity_title_top).visibility = View.VISIBLE
        return  true
    }

    //初始化活动结束之后的页面
    private fun initActionAfterView() {
        // A ViewStub can inflate only once and leaves the hierarchy afterwards, so the stored view
        // keeps later calls from inflating it again.
        if (afterActionView == null) {
            afterActionView = findViewById<ViewStub>(R.id.activity_win_awards_stub_action_after)?.inflate()
        }
        // eventTime is lazy, so the first layout that shows it fixes the formatted range for the
        // activity's lifetime.
        findViewById<AutofitTextView>(R.id.after_activity_event_time).text = eventTime
        lifecycleScope.launch {
            var wonRank = false
            // A null or empty winner list leaves orderedMap empty, so no sections are added and
            // the plain title is shown.
            val topList = ServerManager.queryWinnerList()
            // mutableMapOf keeps insertion order, so the sections are added top to bottom as
            // levels 0, 1, 2 and 3.
            var orderedMap = mutableMapOf<Int, List<BeanProduct>>()
            if (topList != null && topList.list.isNotEmpty()) {
                //本地数据匹配列表
                var annualTopList = mutableListOf<BeanProduct>()
                var monthlyTopList = mutableListOf<BeanProduct>()
                var weeklyTopList = mutableListOf<BeanProduct>()
                var entries = mutableListOf<BeanProduct>()
                // Products are bucketed by position. A 12-item list gives 3 annual, 7 monthly and
                // 2 weekly products and no entries section, and empty tiers get no map key.
                for (index in 0 until topList.list.size) {
                    // The user's own entry is found by comparing each product number with the
                    // saved painted-product id; its index decides the styled title.
                    if (topList.list[index].no == AppInfoPrefs.saveCurPaintProductId) {
                        wonRank = applyRankTitle(index)
                    }
                    if (index < 3) {
                        annualTopList.add(topList.list[index])
                    } else if (index < 10) {
                        monthlyTopList.add(topList.list[index])
                    } else if (index < 30) {
                        weeklyTopList.add(topList.list[index])
                    }else {
                        entries.add(topList.list[index])
                    }
                }
                if (annualTopList.isNotEmpty()) orderedMap[0] = annualTopList
                if (monthlyTopList.isNotEmpty()) orderedMap[1] = monthlyTopList
                if (weeklyTopList.isNotEmpty()) orderedMap[2] = weeklyTopList
                if (entries.isNotEmpty()) orderedMap[3] = entries
            }
            // 添加 RecyclerView 到 LinearLayout 中
            orderedMap.forEach { (level, products) ->
                // 调用动态生成的 RecyclerView 创建函数
                val rankView = buildRankView(level,products)
                // Each section is appended to the layout, which is not cleared first.
                findViewById<LinearLayout>(R.id.after_activity_top_annual_members_layout).addView(rankView)
            }
            // Without a match the plain title is shown; when matched, applyRankTitle has already
            // set both visibilities.
            if (!wonRank) {
                findViewById<AutofitTextView>(R.id.after_activity_title).visibility = View.VISIBLE
                findViewById<AutofitTextView>(R.id.after_activity_title_top).visibility = View.GONE
            }
        }
    }

    //初始化活动前的界面
    @SuppressLint("SetTextI18n")
    private fun initActionBeforeView() {
        if (activeBeforeView == null) {
            // Same one-time ViewStub inflation as initActionAfterView.
            activeBeforeView = findViewById<ViewStub>(R.id.activity_win_awards_stub_active_before)?.inflate()
        }
        // Sizes are computed before any TemplateSizes field below is read.
        TemplateSizes.computeToolbarSizes(this)
        val thumbnail = findViewById<ImageView>(R.id.view_stub_thumbnail)
        thumbnail.layoutParams.width = TemplateSizes.toolbarWidth
        // The height is toolbarSize times aspectRatio, truncated, e.g. 300 * 1.5 gives 450 px.
        thumbnail.layoutParams.height = (TemplateSizes.toolbarSize * TemplateSizes.aspectRatio).toInt()
        findViewById<TextView>(R.id.view_stub_before_time).text =
            getString(PainterR.string.before_event_time, dateFormat.format(Date(AppInfoPrefs.activityStartTime)), dateFormat.format(Date(AppInfoPrefs.activityPublishTime - 1000)))
        AppLogger.log("WinAwards","templateWidth = " + TemplateSizes.toolbarWidth + "  height = " + (TemplateSizes.toolbarSize * TemplateSizes.aspectRatio).toInt())

        // The database read runs off the main thread. A missing relation, resource, snapshot or
        // thumbnail loads nothing, and loadImage moves the Glide call to Main.
        lifecycleScope.launch(Dispatchers.Default) {
            val relation =
                DBDataManager.INSTANCE.getCategoryDao()
                    .getBusinessRelation("1570389597484601346")
            relation?.resources?.get(0)?.contentSnapshot?.thumbnail?.let {
                loadImage(it, findViewById(R.id.view_stub_thumbnail), TemplateSizes.toolbarWidth, TemplateSizes.aspectRatio.toDouble())
            }
        }
        // The countdown starts after the stub has been inflated, since startCountdown only
        // schedules a task when the join button exists.
        startCountdown()
        findViewById<TextView>(R.id.win_awards_join_before_button).setOnClickListener(this@ActivityWinAwards)
    }

    //初始化活动中的界面
    private fun initActionInActionView() {
        // The loading overlay gets the activity as click listener. onClick has no case for its id,
        // so taps on it are consumed while it blocks the page.
        findViewById<ConstraintLayout>(R.id.loading_view).apply {
            setBackgroundColor(ResourcesCompat.getColor(this@ActivityWinAwards.resources, PainterR.color.dialog_share_bg, null))
            setOnClickListener(this@ActivityWinAwards)
        }

        if (inActionView ==  null) {
            // One-time ViewStub inflation, as in the other layouts.
            inActionView = findViewById<ViewStub>(R.id.activity_win_awards_stub_active_in_action)?.inflate()
        }
        // Observers are registered before any search or refresh can publish results.
        observeActionData()
        findViewById<ImageView>(R.id.activity_in_action_search_image).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.event_time).text = eventTime
        findViewById<TextView>(R.id.button_join).setOnClickListener(this)
        findViewById<TextView>(R.id.win_awards_image_copy).setOnClickListener(this)
        // These labels stay hidden until refreshActionView finds a joined product.
        findViewById<TextView>(R.id.win_awards_image_votes_number).visibility = View.GONE
        findViewById<TextView>(R.id.win_awards_image_id).visibility = View.GONE
        findViewById<TextView>(R.id.win_awards_image_copy).visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.activity_in_action_smartRefresh_layout).apply {
            // A pull triggers both viewModel requests; the newestProduct observer ends the refresh
            // animation.
            setOnRefreshListener {
                viewModel.queryOrRefreshHotData()
                viewModel.refreshNewestProduct(true)
            }
        }
        // Loads the user's entry state before the tabs are created.
        refreshActionView()
        initViewPager()
        //设置回车功能
        findViewById<EditText>(R.id.activity_in_action_search_bar).setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (view.text.isNotEmpty()) {
                    hideKeyboard(findViewById(R.id.activity_in_action_search_bar))
                    AppLogger.log("WinAward","text = " + view.text)
                    findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
                    viewModel.queryProductByProductId(view.text.toString())
                    true
                }else false
            }else false
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.win_awards_go_to_event_description).setOnClickListener(this@ActivityWinAwards)
        findViewById<ImageView>(R.id.win_awards_back).setOnClickListener(this)

        // Priority is no network (popup type 0), then server error (type 2), then wrong time (type
        // 1); with all flags clear nothing is shown.
        pendingAction = Runnable {
            if (!attached) return@Runnable

            if (!netConnected) {
                showNetworkErrorPopup(0)
            } else if (serverError) {
                showNetworkErrorPopup(2)
            } else if (timeWrong) {
                showNetworkErrorPopup(1)
            }
        }
    }

    private fun initViewPager() {
        // Page 0 uses the default newInstance and page 1 passes false; configureTab titles them
        // from discover_tabLayout_new and discover_tabLayout_hot.
        fragments.add(NewHotPageFragment.newInstance())
        fragments.add(NewHotPageFragment.newInstance(false))
        val adapter = FragmentListAdapter(this, fragments)
        // A limit of 2 covers both pages, so neither is recreated when swiping.
        findViewById<ViewPager2>(R.id.activity_in_action_view_pager).offscreenPageLimit = 2
        findViewById<ViewPager2>(R.id.activity_in_action_view_pager).adapter = adapter
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.activity_in_action_tab_layout),
            findViewById<ViewPager2>(R.id.activity_in_action_view_pager)
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()
        // Opens on page 1 without a scroll animation.
        findViewById<ViewPager2>(R.id.activity_in_action_view_pager).setCurrentItem(1, false)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Positions beyond 1 keep an empty tab text.
        if (position == 0) tab.text = getString(PainterR.string.discover_tabLayout_new)
        else if (position == 1) tab.text = getString(PainterR.string.discover_tabLayout_hot)
    }

    //根据当前时间判断活动状态
    private fun dispatchByStatus() {
        //根据时间判断当前活动状态，防止误传
        val state = when {
            // With warm-up 100, start 200 and publish 300 (ms), now = 150 gives 0, now = 250 gives
            // 1, and now = 300 or now = 50 gives 2. Times before warm-up therefore fall to the
            // after-event layout.
            AppInfoPrefs.activityWarmUpTime <= System.currentTimeMillis()
                    && System.currentTimeMillis() < AppInfoPrefs.activityStartTime ->
                0

            AppInfoPrefs.activityStartTime <= System.currentTimeMillis()
                    && AppInfoPrefs.activityPublishTime > System.currentTimeMillis() ->
                1

            else ->
                2
        }
        // Overwrites any value copied from the intent in onCreate, so the clock decides both the
        // layout and whether onRestart refreshes.
        activityStatus = state
        // Step 2：根据状态加载 UI
        when (state) {
            0 -> initActionBeforeView()
            1 -> initActionInActionView()
            2 -> initActionAfterView()
        }
    }

    //图片加载
    private fun loadImage(url: String, imageView: ImageView, imageSize: Int, ratio: Double) {
        // Glide's into() must be called on the main thread, and callers running on
        // Dispatchers.Default rely on this switch. The image is cropped from the top to the target
        // size, and its corners are rounded with a 20 px radius. The current-time signature makes
        // every call a new cache key, so a repainted local file at the same path is read again.
        lifecycleScope.launch(Dispatchers.Main) {
            Glide.with(this@ActivityWinAwards)
                .load(url)
                .transform(
                    CropTransformation(
                        imageSize,
                        (imageSize * ratio).toInt(),
                        CropTransformation.CropType.TOP
                    ),
                    RoundedCorners(20)
                )
                .override(imageSize, (imageSize * ratio).toInt())
                .signature(ObjectKey(System.currentTimeMillis()))
                .placeholder(PainterR.mipmap.placeholder_activity)
                .into(imageView)
        }
    }

    //开始倒计时
    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Only one task is ever scheduled; the button check skips scheduling when the pre-event
        // layout is not inflated.
        if (countdownTask == null) {
            if (findViewById<TextView>(R.id.win_awards_join_before_button) != null) {
                val task = object : TimerTask() {
                    // TimerTask runs on the Timer's own thread, so the text is computed there and
                    // the view update is launched on the main thread through lifecycleScope.
                    override fun run() {
                        val text = DeviceInfoUtils.getCountdownText()
                        lifecycleScope.launch {
                            findViewById<TextView>(R.id.win_awards_join_before_button).text = text
                        }
                    }
                }
                countdownTask = task
                // First run at once, then every 1000 ms until onDestroy cancels the task.
                Timer().schedule(task, 0, 1000)
            }
        }
    }

    //弹窗提示错误：0 网络错误，1 时间错误，2 服务器错误
    @SuppressLint("SetTextI18n")
    private fun showNetworkErrorPopup(error: Int) {
        // While a popup is showing, later errors do not change it, e.g. an offline message stays
        // even if a server error follows.
        if(networkErrorPopup?.isShowing == true) return
        if (networkErrorPopup == null) {
            val view = LayoutInflater.from(this).inflate(PainterR.layout.popupwindow_net_error, null)
            networkErrorPopup = PopupWindow(view,
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT)
            networkErrorTitle = view.findViewById(PainterR.id.network_error_pop_title)
            networkErrorContent = view.findViewById(PainterR.id.network_error_pop_content)
            networkErrorSetUpButton = view.findViewById(PainterR.id.network_error_pop_button_set_up)
            networkErrorLaterButton = view.findViewById(PainterR.id.network_error_pop_button_later)
            // The later button and the dismiss area finish the activity for every error type;
            // neither just closes the popup.
            networkErrorLaterButton?.setOnClickListener {
                finish() // 执行 close 点击事件
            }
            view.findViewById<View>(PainterR.id.network_error_pop_dismiss).setOnClickListener {
                finish()
            }

        }
        // Step 2: 根据错误类型更新文本和按钮逻辑
        when (error) {
            0 -> {
                networkErrorTitle?.text = getText(PainterR.string.network_error_title)
                networkErrorContent?.text = getText(PainterR.string.network_error_content)
                networkErrorSetUpButton?.text = getText(PainterR.string.network_error_open_network_button)
                // The setup button listener is replaced on every call, so it always matches the
                // error type shown now.
                networkErrorSetUpButton?.setOnClickListener {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
            1 -> {
                networkErrorTitle?.text = getText(PainterR.string.time_is_wrong_title)
                networkErrorContent?.text = getText(PainterR.string.time_is_wrong_content)
                networkErrorSetUpButton?.text = getText(PainterR.string.time_is_wrong_set_time_button)
                // 设置时间
                networkErrorSetUpButton?.setOnClickListener {
                    startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                }
            }
            2 -> {
                networkErrorTitle?.text = getText(PainterR.string.network_error_title)
                networkErrorContent?.text = getText(PainterR.string.server_error_content)
                // 适配Server    提示后关闭页面
                networkErrorSetUpButton?.text = getText(PainterR.string.sever_error_later_button)
                // Type 2 hides the later button, and this method does not make it visible again
                // for types 0 or 1.
                networkErrorLaterButton?.visibility = View.GONE
                // 设置按钮点击事件，关闭当前页面
                networkErrorSetUpButton?.setOnClickListener {
                    finish()
                }
            }
        }
        // Step 3: 显示弹窗
        networkErrorPopup?.showAtLocation(
            window.decorView,
            Gravity.CENTER,
            0,
            0
        )
    }

    //显示作品
    @SuppressLint("SetTextI18n")
    private fun setWinProduct(product: BeanProduct) {
        // The popup and its view references are built once and reused for later searches.
        if (searchWorksPopup == null) {
            val view = LayoutInflater.from(this).inflate(PainterR.layout.popupwindow_activity_in_action_search_works, null)
            searchWorksPopup = PopupWindow(
                view,
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT)
            searchWorksImage = view.findViewById(PainterR.id.search_works_image)
            searchWorksTime = view.findViewById(PainterR.id.search_works_time)
            searchWorksId = view.findViewById(PainterR.id.search_works_id)
            searchWorksVotes = view.findViewById(PainterR.id.pop_activity_in_action_search_works_votes)
            searchWorksVoteButton = view.findViewById(PainterR.id.search_works_vote_button)

            // The image is sized from the TemplateSizes side-bar values, matching the override
            // used for the Glide load below.
            searchWorksImage?.layoutParams?.let {
                it.width = TemplateSizes.sideBarWidth
                it.height = (TemplateSizes.sideBarSize * TemplateSizes.aspectRatio).toInt()
            }

            view.findViewById<View>(PainterR.id.search_works_pop_dismiss).setOnClickListener {
                searchWorksPopup?.dismiss()
            }
        }
        searchWorksImage?.let {
            Glide.with(this)
                .load(product.thumbnail)
                .override(TemplateSizes.sideBarWidth, (TemplateSizes.sideBarSize * TemplateSizes.aspectRatio).toInt())
                .placeholder(PainterR.mipmap.placeholder_activity)
                .into(it)
        }
        // publishTime is converted to a Long and read by Date as epoch milliseconds.
        searchWorksTime?.text = dateFormat.format(Date(product.publishTime.toLong()))
        if (product.score == 1 || product.score == 0) {
            searchWorksVotes?.text = getString(PainterR.string.product_vote, product.score)
        } else {
            searchWorksVotes?.text = getString(PainterR.string.awards_win_works_votes, product.score)
        }
        searchWorksId?.text = getString(PainterR.string.work_id, product.no)
        // isVote, set by markVotedProducts in the observer, picks both the button background and
        // its label.
        searchWorksVoteButton?.setBackgroundResource(if (product.isVote) PainterR.drawable.bg_new_hot_work_vote_finish_button else PainterR.drawable.bg_win_awards_join_button)
        searchWorksVoteButton?.text = if (product.isVote) "Voted" else "Vote"
        // The listener is replaced on each call, so it captures the product shown now. An already
        // voted product only gets a toast.
        searchWorksVoteButton?.setOnClickListener {
            if (!product.isVote) {
                // The popup is dismissed before voting, so the loading overlay shown by
                // startUserVote is visible.
                EventUtils.trackEvent(this@ActivityWinAwards,"tap_vote", "location", "search")
                searchWorksPopup?.dismiss()
                startUserVote(product.no)
            }else {
                ToastUtils.showToast("Only one vote for the same work per day")
            }
        }
        // Ends the loading state started by the search action.
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
        searchWorksPopup?.showAtLocation(
            window.decorView,
            Gravity.CENTER,
            0,
            0
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Setting the flag before running pendingAction lets a check result that arrived before
        // attachment show its popup now.
        attached = true
        pendingAction?.run()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            PainterR.id.win_awards_go_to_event_description -> {
                descriptionDialog.show(supportFragmentManager, "Dialog")
            }
            PainterR.id.win_awards_back -> {
                finish()
            }
            PainterR.id.button_join -> {
                // tap_join is tracked only for users who have not joined. Every user is sent to
                // the coloring screen when the snapshot resource exists, with "" used as a missing
                // resource id.
                if (templateInfo?.isPainted != 2) {
                    EventUtils.trackEvent(this@ActivityWinAwards, "tap_join")
                }
                resourceContent?.contentSnapshot?.resource?.let {
                    TextureColoringActivity.startActivity(
                        this,
                        it,
                        resourceContent?.id ?: "",
                        "",
                        isActivityPic = true)
                }
            }
            // Copies the entry number shown in win_awards_image_id; the toast is shown in every
            // case.
            PainterR.id.win_awards_image_copy -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = winProduct?.no
                ToastUtils.showToast("Copy successfully!")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value other than -1 is stored, but dispatchByStatus replaces it from the clock
        // straight after.
        if (intentStatus != -1) activityStatus = intentStatus
        // pendingAction is built before onResume and onAttachedToWindow can run it.
        initListeners()
        dispatchByStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Showing popups are closed so they are not left attached to a window the activity no
        // longer owns.
        searchWorksPopup?.let { if(it.isShowing) it.dismiss() }
        networkErrorPopup?.let { if(it.isShowing) it.dismiss() }
        // 退出页面，取消倒计时任务
        countdownTask?.cancel()
        // Cleared so a later startCountdown would schedule a new task.
        countdownTask = null

        // isResumed is true only while the dialog is on screen and resumed, so dismiss is not
        // called on a dialog that is not showing.
        if (descriptionDialog.isResumed) {
            descriptionDialog.dismiss()
        }
    }

    override fun onRestart() {
        super.onRestart()
        AppLogger.log("Win","onRestart")
        // Only the in-event layout refreshes on return, e.g. after painting in the coloring screen
        // changes isPainted.
        if (activityStatus == 1) {
            refreshActionView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Network and server time are checked again on every return to the foreground, not only on
        // first start.
        checkNetAndTime()
    }

    //投票
    @SuppressLint("NotifyDataSetChanged")
    fun startUserVote(productId: String) {
        // The overlay covers the page until one of the three outcomes below hides it.
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
        lifecycleScope.launch {
            val voteResult = viewModel.userVote(productId)
            // -1 is the failure result: the overlay is hidden and nothing else changes.
            if (voteResult == -1) {
                findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
                ToastUtils.showToast("Vote lost")
                return@launch
            }

            // 6 表示票数已用完
            if (voteResult == 6) {
                findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
                ToastUtils.showToast(getString(PainterR.string.votes_run_out_hint))
                return@launch
            }
            findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
            // The hint gets 5 - voteResult, e.g. a result of 2 passes 3.
            ToastUtils.showToast(getString(PainterR.string.vote_successful_hint, 5 - voteResult))
            // Each tab page is told of the vote so it can update that product.
            fragments.forEach {
                it.updateVote(productId)
            }
            // When the vote is for the user's own entry, the score held in winProduct goes up by
            // one and the label is redrawn with the same string split as refreshActionView.
            if (productId == AppInfoPrefs.saveCurPaintProductId) {
                winProduct?.let {
                    it.score += 1
                    if (it.score == 1 || it.score == 0) {
                        findViewById<TextView>(R.id.win_awards_image_votes_number).text =
                            getString(PainterR.string.product_vote, it.score)
                    } else {
                        findViewById<TextView>(R.id.win_awards_image_votes_number).text =
                            getString(PainterR.string.awards_win_works_votes, it.score)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The default -1 makes onCreate keep its initial status; dispatchByStatus then chooses the
         * layout from the clock.
         */
        fun start(context: Context, status: Int = -1) {
            val intent = Intent(context, ActivityWinAwards::class.java).apply {
                putExtra("activity_status", status)
            }
            context.startActivity(intent)
        }
    }
}
