/*
 * Builds the discover screen: a For-You ViewPager2 of recommended pages, a New/Hot pager of two
 * child fragments, a horizontal weekly topic strip, a vertical list of fixed topics and an
 * optional promo banner. initView wires views, listeners and adapters, and initData observes
 * ViewModelFindPage LiveData (fixedTopics, recommendRows, weeklyTopics) that fills those adapters,
 * then fires the first queries. The scroll position drives updateScrollVisibility, which switches
 * playback and exposure tracking on or off for each section. Locked pictures go through
 * showRewardPrompt, a rewarded video reported back through the AdController.VideoAdListener
 * callbacks, saveRewardStatus and finally openTemplate on the hosting TemplateActivity.
 */
package com.obtetro.coloringbynumber.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.ActivityWinAwards
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.activity.WebViewActivity
import android.content.Intent
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.adapter.AdapterTemplateNewDetail
import com.obtetro.coloringbynumber.adapter.AdapterViewPagerByFindPage
import com.obtetro.coloringbynumber.adapter.FragmentListAdapter
import com.obtetro.coloringbynumber.adapter.HomeFixedTopicAdapter
import com.obtetro.coloringbynumber.bean.BannerInfoBean
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.bean.FixedTopicBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.view.ConflictScrollView
import com.obtetro.coloringbynumber.view.FavoritesLabelPopWindow
import com.obtetro.coloringbynumber.view.RewardVideoPopup
import com.obtetro.coloringbynumber.viewModel.BannerInfoActViewModel
import com.obtetro.coloringbynumber.viewModel.ViewModelFindPage
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.priletec.ads.AdController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import app.glide.api.GlideContexts
import app.glide.api.TemplateSizes
import ads.AdManager
import base.BaseFragment
import paytype.PayTypeCodes
import java.util.Locale

/**
 * Implements AdController.VideoAdListener so the fragment itself can be handed to
 * AdManager.showRewardVideo; only onComplete has behavior, onOpen and onClose are empty.
 */
class FindPageFragment : BaseFragment(), AdController.VideoAdListener {

	/**
	 * Read lazily from the "type" argument that newInstance stores; the value "2" makes initData
	 * scroll to the weekly topic once layout allows it.
	 */
	private val typeArgument by lazy {
		arguments?.getString("type")
	}
	/**
	 * Set by onShuffleClick and cleared only when recommendRows delivers data while pageAdapter is
	 * non-null, so further shuffle taps are ignored until a For-You result arrives.
	 */
	private var shuffling = false
	private val logTag = "FindPageFragment"

	/**
	 * Built on first access from hostActivity, which onAttach sets; because lazy caches its
	 * result, a first access before attach would keep it null for the fragment's lifetime.
	 */
	private val pageAdapter: AdapterViewPagerByFindPage? by lazy {
		if (hostActivity != null) {
			AdapterViewPagerByFindPage(hostActivity!!, this)
		} else null
	}

	/**
	 * Both ViewModels are scoped to this fragment through viewModels(), not shared with the
	 * activity.
	 */
	private val findPageViewModel: ViewModelFindPage by viewModels()
	private val bannerViewModel: BannerInfoActViewModel by viewModels()

	/**
	 * Assigned in onAttach by casting the context, so this fragment can only be attached to a
	 * TemplateActivity; any other host makes the cast throw.
	 */
	private var hostActivity: TemplateActivity? = null
	/**
	 * First element of the latest non-empty banner list; while it is null, a banner tap opens
	 * ActivityWinAwards instead of a web page.
	 */
	private var bannerInfo: BannerInfoBean? = null

	/**
	 * Exposure tracker for the weekly topic RecyclerView, created in initTopicRecyclerView;
	 * onPause and updateScrollVisibility use it, so neither may run before that method.
	 */
	private lateinit var visibilityTracker: ItemVisibilityTracker

	/*奖励广告弹窗和奖励所需数据*/
	private var rewardPopup: RewardVideoPopup? = null
	/**
	 * Picture code attached to reward analytics events; starts empty and is replaced by
	 * showRewardPrompt and updatePicCode.
	 */
	private var snapshotCode: String? = ""
	/**
	 * Resource the current reward popup would unlock; onComplete writes the reward row and opens a
	 * template only when this is non-null.
	 */
	private var pendingResource: BeanResourceContentsDBM? = null
	/**
	 * Title that openTemplate falls back to when its own title argument is null.
	 */
	private var fallbackTitle: String? = null

	/*偏好设置弹窗页面*/
	private var userPrefsPopup: PopupWindow? = null

	/**
	 * Holds the two New/Hot child pages created in setupNewHotTabs; the same list instance is
	 * handed to FragmentListAdapter, and position 0 is the one shuffle reloads.
	 */
	private val newHotPages = mutableListOf<FindPageFragmentNewHotPage>()

	/* 固定banner*/
	private var bannerBitmap: Bitmap? = null

	/* 固定topic adapter */
	private var topicAdapter: HomeFixedTopicAdapter? = null
	/**
	 * Adapter of the horizontal weekly topic strip; every non-empty weeklyTopics emission replaces
	 * its data.
	 */
	private var topicDetailAdapter: AdapterTemplateNewDetail? = null
	/**
	 * Default text of the weekly topic category, passed to openWeeklyTopicPay from both the more
	 * button and the strip's click handler.
	 */
	private var topicName = ""

	/**
	 * pageOffset and pageCounter are state shared across calls of the For-You page transformer in
	 * initView.
	 */
	private var pageOffset = 0f
	private var pageCounter = 0
	/**
	 * Passed by reference to HomeFixedTopicAdapter, so it is cleared and refilled in place and the
	 * adapter is notified instead of being rebuilt.
	 */
	private val fixedTopicList = mutableListOf<FixedTopicBean>()

	/*防止固定topic数据重复处理*/
	private var topicsLoading = false

	/**
	 * Product id whose formatted price is shown on the weekly package label, chosen by
	 * subscription state in the weeklyTopics observer.
	 */
	private var weeklyProductId = ""
	/**
	 * Accumulates distinct consumable product ids from fixed topics and the weekly package; each
	 * fixedTopics emission passes the whole list to purchaseConsumables.
	 */
	private val productIds = arrayListOf<String>()

	companion object {
		// Stores type in the arguments Bundle so it survives fragment recreation; typeArgument
		// reads it back.
		fun newInstance(type: String?): FindPageFragment {
			val args = Bundle()
			args.putString("type", type)
			val fragment = FindPageFragment()
			fragment.arguments = args
			return fragment
		}
	}

	override fun getLayoutId(): Int {
		return com.painter.coloring.number.R.layout.fragment_find_page
	}

	/**
	 * Finds every view through requireView(), so it must run after the view is created; it sets up
	 * the pagers, banner, buttons, tabs and topic lists but loads no data itself.
	 */
	override fun initView() {
		EventUtils.trackEvent(context, "enter_home")
		val forYouPager = requireView().findViewById<ViewPager2>(R.id.fragment_find_page_for_you)
		// Keeps up to three pages on each side of the current For-You page attached.
		forYouPager.offscreenPageLimit = 3
		forYouPager.adapter = pageAdapter
		val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smartrefresh_ly)
		refreshLayout.setRefreshHeader(
				MaterialHeader(context).setColorSchemeColors(
						ContextCompat.getColor(mContext, com.priletec.ads.R.color.black),
						ContextCompat.getColor(mContext, com.painter.coloring.number.R.color.bg_green_color_one)
				)
		)

		/*固定banner的点击*/
		val banner = requireView().findViewById<ShapeableImageView>(R.id.fragment_find_page_banner)
		// With banner info, the tap logs an event and opens the link in a coroutine because
		// openBannerLink suspends for translation; without it the awards screen opens.
		banner.setOnClickListener {
			val info = bannerInfo
			if (info != null) {
				EventUtils.trackEvent(mContext, "tap_banner")
				lifecycleScope.launch {
					openBannerLink(info)
				}
			} else {
				ActivityWinAwards.start(requireActivity())
			}
		}

		val tvForYou = requireView().findViewById<TextView>(R.id.fragment_find_page_tv_for_you)
		// Inside the local activity window (warm-up time not after now, finish time not before
		// now) the bundled banner asset is shown and no remote banner is requested. Example:
		// warm-up 1000, finish 2000, now 1500 takes this branch; now 2500 takes the else branch.
		if (AppInfoPrefs.activityWarmUpTime <= System.currentTimeMillis() && AppInfoPrefs.activityFinishTime >= System.currentTimeMillis()) {
			// 活动期间显示本地banner
			val layoutParams = tvForYou.layoutParams as ConstraintLayout.LayoutParams
			layoutParams.topMargin = DimenUtils.dpToPx(20f)
			tvForYou.layoutParams = layoutParams
			banner.visibility = View.VISIBLE
			// Kept in bannerBitmap so onDestroy can recycle it.
			bannerBitmap = BitmapFactory.decodeStream(context?.assets?.open("banner.jpg"))
			banner.setImageBitmap(bannerBitmap)
		} else {
			val layoutParams = tvForYou.layoutParams as ConstraintLayout.LayoutParams
			// Outside the activity window the banner starts hidden with a 45dp margin; showBanner
			// later switches to 24dp if a remote banner arrives.
			layoutParams.topMargin = DimenUtils.dpToPx(45f)
			tvForYou.layoutParams = layoutParams
			banner.visibility = View.GONE
			bannerViewModel.requestCurrentBannerInfoList()
		}

		// Pull-to-refresh only reloads the For-You list; the refresh spinner is stopped in the
		// recommendRows observer.
		refreshLayout.setOnRefreshListener {
			AppLogger.log("FindPage", "language init " + Locale.getDefault().language)
			lifecycleScope.launch {
				findPageViewModel.queryForYouRecommendList()
			}
		}

		// ViewPager2 calls this for each attached page while scrolling. pageCounter groups calls
		// in threes and clears pageOffset at the start of each group; within a group the first
		// page with a negative position sets pageOffset to 13dp times that position, and any page
		// beyond -1 overwrites it. Every page is shifted by -pageOffset. Example, taking 13dp as
		// 39px: position -0.5 gives pageOffset -19.5 and translationX 19.5.
		forYouPager.setPageTransformer { page, position ->
			pageCounter++
			if (pageCounter > 3) {
				pageCounter = 1
				pageOffset = 0f
			}
			if (position < 0f && pageOffset == 0f) {
				pageOffset = CommonUtils.dpToPx(requireActivity(), 13f) * position
			}
			if (position < -1f) {
				pageOffset = CommonUtils.dpToPx(requireActivity(), 13f) * position
			}
			page.translationX = -pageOffset
		}

		/*for you页面列表，页面改变*/
		forYouPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
				// A zero pixel offset means the pager rests exactly on position, so playback
				// switches to that page only then, not on every scroll frame.
				if (positionOffsetPixels == 0) {
					setItemsPlaying(position)
				}
			}

			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
			}
		})

		// Observed with the activity as lifecycle owner, so the callback follows the activity's
		// lifecycle rather than this fragment's view.
		App.getInstance().subscribeStatusLiveData.observe(requireActivity()) {
			if (mContext == null) return@observe
			applyPremiumViewsVisibility()
		}

		requireView().findViewById<TextView>(R.id.fragment_find_page_go_premium).setOnClickListener {
			PayActivity.launch(mContext, "discover")
			EventUtils.trackEvent(context, "check_subscribes", "location", "discover")
		}

		/*换一换按钮*/
		requireView().findViewById<TextView>(R.id.fragment_find_page_button_shuffle).setOnClickListener { onShuffleClick() }
		requireView().findViewById<ImageView>(R.id.fragment_find_page_image_shuffle).setOnClickListener { onShuffleClick() }

		// Tab index 0 is logged as "new" and 1 as "hot"; the host activity receives the raw index.
		requireView().findViewById<ImageView>(R.id.fragment_find_page_go_new_hot_second_level_page).setOnClickListener {
			val tabLayout = requireView().findViewById<TabLayout>(R.id.fragment_find_page_tab_new_hot)
			val page = when (tabLayout.selectedTabPosition) {
				0 -> "new"
				1 -> "hot"
				else -> ""
			}
			EventUtils.trackEvent(context, "new_hot_page", "page", page)
			if (activity != null && activity is TemplateActivity) {
				(activity as TemplateActivity).openSecondLevelPage(tabLayout.selectedTabPosition)
			}
		}

		// initTopicRecyclerView creates topicDetailAdapter and visibilityTracker, which the
		// initData observers and the scroll listener later use.
		initBannerObserver()
		applyPremiumViewsVisibility()
		setupNewHotTabs()
		initTopicRecyclerView()
	}

	@SuppressLint("NotifyDataSetChanged")
	override fun initData() {
		if (mContext == null) return

		// 固定topic列表
		findPageViewModel.fixedTopics.observe(requireActivity()) {
			// topicsLoading is set and cleared within the same synchronous block, skipping an
			// emission that arrives while a previous one is still being handled.
			if (topicsLoading) return@observe
			topicsLoading = true
			fixedTopicList.clear()
			fixedTopicList.addAll(it)
			topicAdapter?.notifyDataSetChanged()
			requireView().findViewById<TextView>(R.id.fragment_find_page_theme_title).setVisible(fixedTopicList.isNotEmpty())
			topicsLoading = false
			for (bean in fixedTopicList) {
				// Only topics with a non-empty product id whose price is exactly "$" are
				// collected; the contains check keeps each id once across emissions.
				if (bean.productId.isNotEmpty() && bean.price == "\$") {
					SilentLogger.logDebug(logTag, "add productId = " + bean.productId)
					if (!productIds.contains(bean.productId)) {
						productIds.add(bean.productId)
					}
				}
			}
			// The full accumulated list, including a weekly product id added earlier, is sent on
			// each emission.
			if (productIds.isNotEmpty()) {
				(requireActivity() as TemplateActivity).purchaseConsumables(productIds)
			}
		}

		// for you列表
		findPageViewModel.recommendRows.observe(requireActivity()) {
			// Hides the loading animation and reveals the scroll view on the first result.
			showContentLater()
			pageAdapter?.let { adapter ->
				adapter.setNewData(it)
				requireView().findViewById<SmartRefreshLayout>(R.id.smartrefresh_ly).finishRefresh()
				shuffling = false
			}
			// Re-evaluated after new pages arrive so playback and exposure match the current
			// scroll position.
			lifecycleScope.launch {
				updateScrollVisibility(requireView().findViewById<ConflictScrollView>(R.id.scrollview_find_page).scrollY)
			}
		}

		// 每周限免
		findPageViewModel.weeklyTopics.observe(requireActivity()) { data ->
			val topicLayout = requireView().findViewById<ConstraintLayout>(R.id.fragment_find_page_topic_layout)
			// The lambda runs per map entry until it yields a non-null value; each run fills the
			// title, price views and strip from that entry's category key and item list.
			if (data.isNotEmpty()) {
				topicLayout.visibility = View.VISIBLE
				data.firstNotNullOf { (key, value) ->
					lifecycleScope.launch {
						requireView().findViewById<AutofitTextView>(R.id.fragment_find_page_topic_title).text =
								LanguageUtils.translateSingle(key.defaultText ?: "")
					}
					// Price views appear only for an unbought package whose payTypeDesc equals the
					// fixed marker string; otherwise they are hidden.
					if (key.payTypeDesc == "\u4ed8\u8d39" && !key.isBought) {
						requireView().findViewById<AppCompatImageView>(R.id.ivWeeklyTopicMore).visibility = View.VISIBLE
						requireView().findViewById<AppCompatTextView>(R.id.tvWeeklyPackagePrice).visibility = View.VISIBLE
						requireView().findViewById<AppCompatImageView>(R.id.tvWeeklyPackagePriceRight).visibility = View.VISIBLE
						// Subscribers (subStatus 1) get the pro product id, others the regular
						// one; a null id becomes empty and is then not added to productIds.
						weeklyProductId = (if (AppInfoPrefs.subStatus == 1) {
							key.androidProProductId
						} else {
							key.androidProductId
						}) ?: ""
						if (weeklyProductId.isNotEmpty() && !productIds.contains(weeklyProductId)) {
							productIds.add(weeklyProductId)
						}
						requireView().findViewById<AppCompatTextView>(R.id.tvWeeklyPackagePrice).text =
								PurchaseUtil.formatPrice("", weeklyProductId)
					} else {
						requireView().findViewById<AppCompatImageView>(R.id.ivWeeklyTopicMore).visibility = View.GONE
						requireView().findViewById<AppCompatTextView>(R.id.tvWeeklyPackagePrice).visibility = View.GONE
						requireView().findViewById<AppCompatImageView>(R.id.tvWeeklyPackagePriceRight).visibility = View.GONE
					}
					topicName = key.defaultText ?: ""
					topicDetailAdapter?.setNewData(value)
				}
				// Listeners are set again on each non-empty emission, replacing the previous ones.
				requireView().findViewById<AppCompatImageView>(R.id.ivWeeklyTopicMore).setOnClickListener {
					if (activity != null && activity is TemplateActivity) {
						(activity as TemplateActivity).openWeeklyTopicPay(topicName)
					}
				}
				requireView().findViewById<AppCompatTextView>(R.id.tvWeeklyTopicViewMore).setOnClickListener {
					if (activity != null && activity is TemplateActivity) {
						(activity as TemplateActivity).openWeeklyTopic()
					}
				}
				// Returning here keeps the layout visible; only an empty map reaches the GONE line
				// below.
				return@observe
			}
			topicLayout.visibility = View.GONE
		}

		findPageViewModel.queryWeeklyTopic()
		findPageViewModel.queryPreviousTopicList(true)
		findPageViewModel.queryForYouRecommendList()

		/*Scroll view的滑动监听*/
		requireView().findViewById<ConflictScrollView>(R.id.scrollview_find_page).setOnScrollChangeListener(
				NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
					updateScrollVisibility(scrollY)
				}
		)

		// For type "2" a global layout listener retries scrollToTopic on every layout pass and
		// removes itself after the first success.
		if (typeArgument == "2") {
			lifecycleScope.launch {
				val topicLayout = requireView().findViewById<ConstraintLayout>(R.id.fragment_find_page_topic_layout)
				topicLayout.viewTreeObserver.addOnGlobalLayoutListener(TopicLayoutListener(this@FindPageFragment))
			}
		}
	}

	/**
	 * Public refresh hooks; each only re-runs the matching ViewModel query, and the existing
	 * observers update the views.
	 */
	fun refreshForYouList() {
		findPageViewModel.queryForYouRecommendList()
	}

	fun refreshTopicList() {
		findPageViewModel.queryPreviousTopicList(true)
	}

	fun refreshWeeklyTopic() {
		findPageViewModel.queryWeeklyTopic()
	}

	/**
	 * Lets the host set the picture code used by reward analytics in onComplete.
	 */
	fun updatePicCode(code: String?) {
		snapshotCode = code
	}

	/**
	 * 滚动到每周限免主题，布局未完成时返回 false
	 */
	fun scrollToTopic(): Boolean {
		// Scrolls so the topic layout's centre lands at mid-screen, plus 20dp further. Example:
		// topicY 1800, screen 2000, height 400, 20dp as 60px gives 1800 - 1000 + 200 + 60 = 1060.
		val topicLayout = requireView().findViewById<ConstraintLayout>(R.id.fragment_find_page_topic_layout)
		val topicY = topicLayout.y
		val forYouHeight = requireView().findViewById<ViewPager2>(R.id.fragment_find_page_for_you).height
		val newHotHeight = requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot).height
		// All three measurements must be positive, taken as a sign that layout is complete; false
		// tells TopicLayoutListener to wait for the next layout pass.
		return if (topicY > 0f && newHotHeight > 0 && forYouHeight > 0) {
			requireView().findViewById<ConflictScrollView>(R.id.scrollview_find_page).scrollY =
					(topicY - TemplateSizes.screenHeight / 2 + topicLayout.height / 2 + CommonUtils.dpToPx(mContext, 20f)).toInt()
			true
		} else {
			false
		}
	}

	/**
	 * 每周限免购买后，隐藏价格并标记为已购买
	 */
	fun onWeeklyPackageBought() {
		// Uses the nullable view, so these lookups do nothing when the view no longer exists.
		view?.findViewById<AppCompatImageView>(R.id.ivWeeklyTopicMore)?.visibility = View.GONE
		view?.findViewById<AppCompatTextView>(R.id.tvWeeklyPackagePrice)?.visibility = View.GONE
		view?.findViewById<AppCompatImageView>(R.id.tvWeeklyPackagePriceRight)?.visibility = View.GONE
		val data = topicDetailAdapter?.data
		if (!data.isNullOrEmpty()) {
			for (item in data) {
				// Assumes every strip item is a BeanResourceRelationTemplateInfo; another type
				// throws here.
				val info = item as BeanResourceRelationTemplateInfo
				// Only items of a package that needs buying are marked bought, so the strip's
				// click handler will then open them directly.
				if (info.beanResourceContents?.isCollectionPackageNeedBuy == true) {
					info.beanResourceContents?.isBought = true
				}
			}
			// Setting the same list again makes the adapter redraw the changed items.
			topicDetailAdapter?.setNewData(data)
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		hostActivity = context as TemplateActivity
	}

	override fun onPause() {
		super.onPause()
		// Stops For-You playback, tells both New/Hot pages their current item is not playing and
		// disables every exposure tracker; onResume switches the visible ones back on through
		// updateScrollVisibility.
		setItemsPlaying(requireView().findViewById<ViewPager2>(R.id.fragment_find_page_for_you).currentItem, false)
		for (i in newHotPages) {
			i.onPageSelected(requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot).currentItem, false)
		}
		visibilityTracker.setEnabled(false)

		topicAdapter?.visibilityTrackers?.values?.forEach { tracker ->
			tracker.setEnabled(false)
		}
	}

	/**
	 * Persists an unlock row with isRewardStatus 2 for pendingResource's id and package, which the
	 * strip click handler treats as already rewarded; missing ids become empty strings.
	 */
	private fun saveRewardStatus() {
		lifecycleScope.launch {
			DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(
					BeanTemplateInfoDBM("0", pendingResource?.id ?: "", pendingResource?.businessPackageId ?: "", isRewardStatus = 2)
			)
		}
	}

	/**
	 * Propagates a changed template record to every list on the page. Fixed topic items match on
	 * package id and their row is notified once per matching item, so a row with two matches is
	 * notified twice; the weekly strip, For-You and both New/Hot pages apply their own matching.
	 */
	fun updateTemplateInfo(templateInfoDBM: BeanTemplateInfoDBM) {
		// 更新所有 Topic 中与该模板包 ID 匹配的数据
		fixedTopicList.forEachIndexed { index, topic ->
			topic.list.forEach { item ->
				if (item.beanResourceContents?.businessPackageId == templateInfoDBM.packageId) {
					item.beanTemplateInfo = templateInfoDBM
					topicAdapter?.notifyItemChanged(index)
				}
			}
		}

		topicDetailAdapter?.updateTemplateInfo(templateInfoDBM)

		// 更新ForYou
		pageAdapter?.updateTemplateInfo(templateInfoDBM)

		//更新NewHot
		for (i in newHotPages) {
			i.updateTemplateInfo(templateInfoDBM)
		}
	}

	/**
	 * Frees the asset bitmap decoded in initView; setting it to null avoids recycling it twice.
	 */
	override fun onDestroy() {
		super.onDestroy()
		bannerBitmap?.recycle()
		bannerBitmap = null
	}

	/**
	 * When the reward completes it logs, and if a resource is pending closes the popup, stores the
	 * reward row and opens the picture. saveRewardStatus writes in a launched coroutine, so the
	 * template can open before the row is stored.
	 */
	override fun onComplete() {
		EventUtils.trackRewardLocationWithPic("reward_impression", "picture", snapshotCode)
		EventUtils.trackRewardLocation("reward_callback", "picture")
		if (pendingResource != null) {
			rewardPopup?.dismiss()
			saveRewardStatus()
			pendingResource?.let { openTemplate(it, fallbackTitle) }
		}
	}

	override fun onOpen() {
	}

	override fun onClose() {
	}

	@SuppressLint("NotifyDataSetChanged")
	private fun applyPremiumViewsVisibility() {
		if (AppInfoPrefs.subStatus == 1) {
			requireView().findViewById<TextView>(R.id.fragment_find_page_do_not_miss_out).visibility = View.GONE
			requireView().findViewById<TextView>(R.id.fragment_find_page_remove_ad).visibility = View.GONE
			requireView().findViewById<TextView>(R.id.fragment_find_page_go_premium).visibility = View.GONE
		} else {
			requireView().findViewById<TextView>(R.id.fragment_find_page_do_not_miss_out).visibility = View.GONE
			requireView().findViewById<TextView>(R.id.fragment_find_page_remove_ad).visibility = View.GONE
			requireView().findViewById<TextView>(R.id.fragment_find_page_go_premium).visibility = View.GONE
		}
		pageAdapter?.notifyDataSetChanged()
		topicAdapter?.notifyDataSetChanged()
	}

	private fun setupNewHotTabs() {
		// The mediator below titles position 0 New and position 1 Hot, and onShuffleClick reloads
		// only position 0.
		newHotPages.add(FindPageFragmentNewHotPage.newInstance(true))
		newHotPages.add(FindPageFragmentNewHotPage.newInstance(false))

		/*这里就是NewHot的Adapter*/
		val pagerAdapter = FragmentListAdapter(context as FragmentActivity, newHotPages)
		// Limit 2 keeps both child pages attached at once.
		requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot).offscreenPageLimit = 2
		requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot).adapter = pagerAdapter

		// TabLayout 联动
		val tabLayout = requireView().findViewById<TabLayout>(R.id.fragment_find_page_tab_new_hot)
		TabLayoutMediator(tabLayout, requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot)) { tab, position ->
			when (position) {
				0 -> tab.text = getString(com.painter.coloring.number.R.string.discover_tabLayout_new)
				1 -> tab.text = getString(com.painter.coloring.number.R.string.discover_tabLayout_hot)
			}
		}.attach()

		//NewHot 回调
		for (i in newHotPages) {
			// Child pages report locked pictures back here, so the reward popup and pending state
			// belong to this fragment.
			i.setListener(object : ResourceContentsCallback {
				override fun onResourceLoaded(resource: BeanResourceContentsDBM, defaultText: String) {
					showRewardPrompt(resource, defaultText)
				}
			})
		}

		// The flag is saved before showing, so a show that throws IllegalStateException, for
		// example after state has been saved, is only logged and never retried.
		if (!AppInfoPrefs.showNewFindTips) {
			try {
				AppInfoPrefs.showNewFindTips = true
				FindNewTipsDialogFragment.newInstance().show(requireActivity().supportFragmentManager, "FindNewTipsDialogFragment")
			} catch (e: IllegalStateException) {
				SilentLogger.logInfo(logTag, e.message.toString())
			}
		}
	}

	override fun onResume() {
		super.onResume()

		if (mContext == null) {
			return
		} else {
			// Waits 200ms, then re-applies the scroll-based playback and exposure that onPause
			// turned off.
			lifecycleScope.launch {
				delay(200)
				updateScrollVisibility(requireView().findViewById<ConflictScrollView>(R.id.scrollview_find_page).scrollY)
			}
		}
	}

	/**
	 * Enables only the helper keyed by playingIndex (with play, defaulting to true) and disables
	 * all others. Example: helpers 0, 1, 2 with playingIndex 1 and play false disables all three.
	 */
	private fun setItemsPlaying(playingIndex: Int, play: Boolean? = null) {
		val helpers = pageAdapter?.exposureHelpers ?: return
		for ((key, value) in helpers) {
			if (key == playingIndex) {
				value.setEnabled(play ?: true)
			} else {
				value.setEnabled(false)
			}
		}
	}

	private fun initTopicRecyclerView() {
		//每周限免adapter
		topicDetailAdapter = AdapterTemplateNewDetail(requireActivity(), ArrayList(), (TemplateSizes.templateWidth - 80), true)
		//横向单行的LayoutManager
		val layoutManager = GridLayoutManager(requireContext(), 1)
		layoutManager.orientation = LinearLayoutManager.HORIZONTAL
		requireView().findViewById<RecyclerView>(R.id.fragment_find_page_topic_recyclerView)?.layoutManager = layoutManager
		requireView().findViewById<RecyclerView>(R.id.fragment_find_page_topic_recyclerView)?.adapter = topicDetailAdapter

		// Order of checks: bought package opens; unbought package goes to the weekly pay page; a
		// reward-ad picture for a non-subscriber without ad removal and without status 2 shows the
		// reward popup; a premium picture for a non-subscriber opens the pay screen; anything else
		// opens.
		topicDetailAdapter?.setOnItemClickListener { adapter, view, position ->

			// 单个图片的点击事件
			val topicName = requireView().findViewById<AutofitTextView>(R.id.fragment_find_page_topic_title).text
			val beanResourceRelationTemplateInfo = adapter.data[position] as BeanResourceRelationTemplateInfo
			val beanResourceContentsDBM = beanResourceRelationTemplateInfo.beanResourceContents
				?: return@setOnItemClickListener

			if (beanResourceContentsDBM.isCollectionPackageNeedBuy) {
				if (beanResourceContentsDBM.isBought) {
					openTemplate(beanResourceContentsDBM, "topic_$topicName")
					return@setOnItemClickListener
				}
				(activity as? TemplateActivity)?.openWeeklyTopicPay(this.topicName)
				return@setOnItemClickListener
			}

			if (beanResourceContentsDBM.payTypeCode == PayTypeCodes.REWARD_AD) {
				if (AppInfoPrefs.subStatus != 1 && !AppInfoPrefs.removeAdv) { //不是订阅会员
					// A missing template record counts as not yet rewarded.
					if (beanResourceRelationTemplateInfo.beanTemplateInfo == null) {
						showRewardPrompt(beanResourceContentsDBM, "topic_$topicName")
						return@setOnItemClickListener
					}
					val beanTemplateInfo = beanResourceRelationTemplateInfo.beanTemplateInfo
					if (beanTemplateInfo != null && beanTemplateInfo.isRewardStatus != 2) {
						showRewardPrompt(beanResourceContentsDBM, "topic_$topicName")
						return@setOnItemClickListener
					}
				}
			}

			if (beanResourceContentsDBM.payTypeCode == PayTypeCodes.PREMIUM && AppInfoPrefs.subStatus != 1) { //不是订阅会员
				PayActivity.launch(mContext, "pic")
				EventUtils.trackEvent(context, "check_subscribes", "location", "pic")
				return@setOnItemClickListener
			}

			openTemplate(beanResourceContentsDBM, "topic_$topicName")
		}

		// 曝光上报
		val visibilityListener = object : ItemVisibilityTracker.OnItemVisibleListener {
			// Positions are reported 1-based; position 0 is logged as feed_pos "1".
			override fun onItemVisible(position: Int) {
				val i = (position + 1).toString()
				val item = topicDetailAdapter!!.data[position] as BeanResourceRelationTemplateInfo
				val beanResourceContentsDBM = item.beanResourceContents
				EventUtils.trackEvent(context, "show_feed", "feed_pos", i, "pic_id", beanResourceContentsDBM?.contentSnapshot?.code
						?: "", "feed_status", beanResourceContentsDBM?.payTypeCode, "location", "topic_$topicName")
			}
		}

		visibilityTracker = ItemVisibilityTracker(
				requireView().findViewById<RecyclerView>(R.id.fragment_find_page_topic_recyclerView),
				visibilityListener
		)

		//主题
		topicAdapter = HomeFixedTopicAdapter(requireActivity() as TemplateActivity, this, fixedTopicList)
		requireView().findViewById<RecyclerView>(R.id.rvFixedTopic).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
		requireView().findViewById<RecyclerView>(R.id.rvFixedTopic).adapter = topicAdapter
	}

	private fun initBannerObserver() {
		// Observed with the fragment as owner; only the first banner of a non-empty list is used,
		// and an empty list changes nothing.
		bannerViewModel.bannerInfoList.observe(this) {
			if (it.isNotEmpty()) {
				bannerInfo = it.first()
				showBanner()
			}
		}
	}

	/**
	 * 处理换一换点击
	 *
	 * shuffling 防止重复点击，for you 数据返回后重置
	 */
	private fun onShuffleClick() {
		// Only taps that pass this guard are counted toward the preferences popup below.
		if (shuffling) return
		else shuffling = true
		lifecycleScope.launch {
			animateShuffleIcon()
		}
		// Waits 600ms while the 1000ms spin plays, then requeries For-You, reloads only the New
		// page and reloads the topic list.
		lifecycleScope.launch {
			delay(600)
			findPageViewModel.queryForYouRecommendList()
			if (newHotPages.isNotEmpty()) {
				newHotPages[0].reloadData()
			}
			findPageViewModel.queryPreviousTopicList(true)
			EventUtils.trackEvent(context, "tap_shuffle")
		}
		countShuffleAndPrompt()
	}

	// 每换一换8次弹出一次偏好设置
	private fun countShuffleAndPrompt() {
		AppInfoPrefs.shuffleCount = AppInfoPrefs.shuffleCount + 1
		if (AppInfoPrefs.shuffleCount >= 8) {
			showPreferencesPopup()
			AppInfoPrefs.shuffleCount = 0
		}
	}

	private fun showContentView() {
		// Swaps the loading animation for the scroll content; repeated calls leave the same state.
		requireView().findViewById<LottieAnimationView>(R.id.data_loading).visibility = View.GONE
		requireView().findViewById<ConflictScrollView>(R.id.scrollview_find_page).visibility = View.VISIBLE
	}

	// 根据滚动位置控制各区域的播放和曝光
	private fun updateScrollVisibility(scrollY: Int) {
		// Each section's y is its position inside the scroll content, compared with scrollY.
		// vpTop, vp2Top, topicTop and fixedTopicTop all hold bottom edges (y plus height).
		val forYouView = requireView().findViewById<ViewPager2>(R.id.fragment_find_page_for_you)
		val vpTop = forYouView.y + forYouView.height
		val newHotView = requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot)
		val vp2Y = newHotView.y
		val vp2Height = newHotView.height
		val vp2Top = vp2Height + vp2Y
		val topicLayout = requireView().findViewById<ConstraintLayout>(R.id.fragment_find_page_topic_layout)
		val topicY = topicLayout.y
		val topicHeight = topicLayout.height
		val topicTop = topicHeight + topicY
		val fixedTopicView = requireView().findViewById<RecyclerView>(R.id.rvFixedTopic)
		val fixedTopicY = fixedTopicView.y
		val fixedTopicTop = fixedTopicView.height + fixedTopicY

		// forYou
		if (scrollY < vpTop) {
			setItemsPlaying(forYouView.currentItem, true)
		} else {
			setItemsPlaying(forYouView.currentItem, false)
		}

		// NewHot, 77dp 为底部tab高度
		val quarter = vp2Height / 4
		// New/Hot counts as visible when more than a quarter of its height lies above the viewport
		// bottom (screen minus the 77dp bar) and more than a quarter lies below the viewport top.
		// Example: height 800, y 1500, screen 2000, 77dp as 231px, scrollY 0: 2000 - 200 - 231 =
		// 1569 > 1500 and 200 < 2300, so it plays.
		if (scrollY + TemplateSizes.screenHeight - quarter - CommonUtils.dpToPx(mContext, 77f) > vp2Y && quarter + scrollY < vp2Top) {
			for (index in newHotPages) {
				index.onPageSelected(requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot).currentItem, true)
			}
		} else {
			for (index in newHotPages) {
				index.onPageSelected(requireView().findViewById<ViewPager2>(R.id.fragment_find_page_view_pager_new_hot).currentItem, false)
			}
		}

		// 每周限免主题的曝光管理
		val half = topicHeight / 2
		// Same test as New/Hot but with half the topic layout's height as the margin.
		visibilityTracker.setEnabled(scrollY + TemplateSizes.screenHeight - CommonUtils.dpToPx(mContext, 77f) - half > topicY && half + scrollY < topicTop)

		// 固定主题的曝光管理
		if (scrollY + TemplateSizes.screenHeight - CommonUtils.dpToPx(mContext, 140f) > fixedTopicY && scrollY < fixedTopicTop) {
			topicAdapter?.visibilityTrackers?.values?.forEach { tracker ->
				tracker.setEnabled(true)
			}
		}
	}

	//动画
	private fun animateShuffleIcon() {
		// One full 360-degree spin over 1000ms on each shuffle.
		ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.fragment_find_page_image_shuffle)
				, "rotation", 0f, 360f).apply {
					duration = 1000
					start()
				}
	}

	/*显示广告*/
	private fun requestRewardAd() {
		// Without a context it only shows a toast. Otherwise it logs the request and shows the
		// video if AdManager reports one ready, with this fragment as listener so onComplete
		// follows; if none is ready it logs a failure and shows a toast.
		if (mContext == null) {
			CommonUtils.showToast(com.painter.coloring.number.R.string.please_wait)
			return
		}

		CommonUtils.noOp("gljz9r")

		EventUtils.trackRewardTrigger(mContext, "picture")
		EventUtils.trackSimpleEvent("reward_request")

		if (AdManager.getInstance().isRewardReady(requireActivity())) {
			EventUtils.trackSimpleEvent("reward_rq_success")
			AdManager.getInstance().showRewardVideo(requireActivity(), this@FindPageFragment)
		} else {
			EventUtils.trackEvent(mContext, "reward_rq_failed", "ad_failed_why", "network anomaly")
			CommonUtils.showToast(com.painter.coloring.number.R.string.please_wait)
		}
	}

	/**
	 * Records picture, title and resource as pending before showing; the popup is built once and
	 * reused, and its button requests an ad for whichever resource is pending at tap time.
	 */
	fun showRewardPrompt(resource: BeanResourceContentsDBM, title: String?) {
		snapshotCode = resource.contentSnapshot?.code
		fallbackTitle = title
		pendingResource = resource //弹窗和资源
		if (rewardPopup == null) {
			rewardPopup = RewardVideoPopup(
					mContext,
					View.OnClickListener {
						requestRewardAd() //这里广告
						activity?.let { act ->
							CommonUtils.logAdEvent(act, "ad_reward_pic_tap")
							CommonUtils.logFacebookEvent(act, "ad_reward_pic_tap")
						}
					}
			)
		}
		rewardPopup?.showWithResource(contentView, resource)
	}

	// 偏好设置弹窗页面
	private fun showPreferencesPopup() {
		// The popup is inflated once and reused; all three buttons dismiss it, and set-up first
		// opens FavoritesLabelPopWindow, whose success reloads every page.
		if (mContext == null) return

		val decorView: View? = hostActivity?.window?.decorView

		if (userPrefsPopup == null) {
			val prefsView = LayoutInflater.from(context).inflate(com.painter.coloring.number.R.layout.popupwindow_user_preferences, null)

			userPrefsPopup = PopupWindow(
					prefsView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			)

			prefsView.findViewById<View>(com.painter.coloring.number.R.id.user_preferences_button_set_up).setOnClickListener {
				val popWindow = FavoritesLabelPopWindow(
						mContext, "window",
						PopSuccessListener(this@FindPageFragment)
				)
				popWindow.showAt(contentView)
				userPrefsPopup!!.dismiss()
			}

			prefsView.findViewById<View>(com.painter.coloring.number.R.id.user_preferences_button_later).setOnClickListener { userPrefsPopup!!.dismiss() }

			prefsView.findViewById<View>(com.painter.coloring.number.R.id.id_user_preferences_pop_dismiss).setOnClickListener { userPrefsPopup!!.dismiss() }
		}

		userPrefsPopup!!.showAtLocation(decorView, Gravity.CENTER, 0, 0)
	}

	fun openTemplate(resource: BeanResourceContentsDBM, title: String?) {
		// The explicit title wins; a null title falls back to the one stored by showRewardPrompt.
		val loc = title ?: fallbackTitle
		(activity as? TemplateActivity)?.openResourceContent(resource, loc)
	}

	private fun showBanner() {
		// 修改margin top
		val textView = requireView().findViewById<TextView>(R.id.fragment_find_page_tv_for_you)
		val layoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
		layoutParams.topMargin = DimenUtils.dpToPx(24f)
		textView.layoutParams = layoutParams
		requireView().findViewById<ShapeableImageView>(R.id.fragment_find_page_banner).visibility = View.VISIBLE
		lifecycleScope.launch {
			// 优先使用翻译后的banner地址，未翻译时使用扩展图
			val bgImgAddress: String? = bannerInfo?.bannerImgAddress?.let { address ->
				val ad = LanguageUtils.translateSingle(address)
				// A translated address is used only if translation changed it; otherwise, or when
				// the address is null, extensionImg is loaded.
				if (ad == address) {
					bannerInfo?.extensionImg
				} else {
					ad
				}
			} ?: bannerInfo?.extensionImg
			AppLogger.log("FindPage", "活动banner imgUrl = $bgImgAddress")
			GlideContexts.withContext(requireContext()).load(bgImgAddress)
					.into(requireView().findViewById<ShapeableImageView>(R.id.fragment_find_page_banner))
		}
	}

    private fun showContentLater() {
        showContentView()
    }

    /**
     * Clears the page data, reloads both New/Hot pages and asks the ViewModel for a fresh load;
     * the observers then repopulate the lists.
     */
    fun reloadAllPages() {
        EventUtils.trackEvent(context, "update")
        findPageViewModel.clearPageData()

        if (!newHotPages.isEmpty()) {
            for (p in newHotPages) {
                p.reloadData()
            }
        }
        findPageViewModel.loadPageData(true)
    }

    private suspend fun setTopicTitle(item: BeanCategoryDBM) {
        val layoutTopic = requireView().findViewById<AutofitTextView>(R.id.fragment_find_page_topic_title)
        layoutTopic.text = LanguageUtils.translateSingle(item.defaultText ?: "")
    }


    /**
     * Static nested class holding an explicit fragment reference; a successful preferences change
     * reloads all pages.
     */
    private class PopSuccessListener(private val fragment: FindPageFragment) :
        FavoritesLabelPopWindow.OnSuccessListener {
        override fun onSuccess() {
            fragment.reloadAllPages()
        }
    }

    /**
     * Listens to every layout pass until scrollToTopic succeeds, then unregisters itself from the
     * same view's observer.
     */
    private class TopicLayoutListener(
        private val fragment: FindPageFragment,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (fragment.scrollToTopic()) {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_find_page_topic_layout)
                    .viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
            }
        }
    }
    private suspend fun openBannerLink(bannerInfoBean: BannerInfoBean) {
        val rawAddress = bannerInfoBean.bannerDetailAddress
        var url = bannerInfoBean.jumpLink
        // Same translation rule as showBanner: a translated detail address is used only if it
        // differs from the raw one, otherwise jumpLink; a null detail address keeps jumpLink.
        if (rawAddress != null) {
            val translatedAddress = LanguageUtils.translateSingle(rawAddress)
            url = if (translatedAddress == rawAddress) {
                bannerInfoBean.jumpLink
            } else {
                translatedAddress
            }
        }
        val resolvedUrl = url ?: bannerInfoBean.jumpLink
        AppLogger.log("FindPage", "活动banner html = $resolvedUrl")
        val intent = Intent(requireContext(), WebViewActivity::class.java).apply {
            putExtra("url", resolvedUrl)
        }
        startActivity(intent)
    }
}
