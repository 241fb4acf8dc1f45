/*
 * Shows the shop screen for consumable packs (previews, hints and ad removal) and the premium and
 * remove-ads state that sits above them. initData builds the three coupon grids and wires the
 * listeners and LiveData observers, and onDataLoaded then fills each grid and asks the view model
 * for the current counts. Counts come back through goodsBoughtLiveData as (group id, bean) pairs.
 * Each group id is a pack id without its numeric suffix. Premium and remove-ads flags are read
 * from AppInfoPrefs on each refresh. onResume and onProductBought re-apply those flags, so the
 * screen follows purchases made elsewhere.
 */
package com.obtetro.coloringbynumber.activity

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.adapter.CouponAdapter
import com.obtetro.coloringbynumber.bean.CouponGoodsBean
import com.obtetro.coloringbynumber.bean.GoodsBoughtBean
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.viewModel.GoodsBoughtViewModel
import com.painter.coloring.number.R
import kotlinx.android.synthetic.main.activity_all_goods.*
import slideshow.GridSpacingDecoration

class AllGoodsActivity : BaseActivity(), View.OnClickListener {
    /**
     * The location extra set here is the one read back by `location` and sent with the page-show
     * event.
     */
    companion object Launcher {
        fun start(context: Context, location: String) {
            val intent = Intent(context, AllGoodsActivity::class.java)
            intent.putExtra("location", location)
            context.startActivity(intent)
        }
    }

    private val viewModel by viewModels<GoodsBoughtViewModel>()

    /**
     * Falls back to "me" when the screen is opened without going through start, so the event
     * parameter is never null.
     */
    private val location by lazy {
        intent.getStringExtra("location") ?: "me"
    }

    /**
     * Created in initData; any init*Coupons call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCouponPreviewAdapter: CouponAdapter
    private lateinit var mCouponHintsAdapter: CouponAdapter
    private lateinit var mCouponRemoveAdvAdapter: CouponAdapter

    /**
     * Hold the most recent count row per group as delivered to the observer; they stay null until
     * a non-premium delivery for that group arrives.
     */
    private var previewBought: GoodsBoughtBean? = null
    private var hintBought: GoodsBoughtBean? = null
    private var removeAdvBought: GoodsBoughtBean? = null

    /**
     * These lists hold the packs shown in each grid and are also searched by onProductBought to
     * map a bought product id back to its pack count.
     */
    private val previewCoupons = mutableListOf<CouponGoodsBean>()
    private val hintCoupons = mutableListOf<CouponGoodsBean>()
    private val removeAdvCoupons = mutableListOf<CouponGoodsBean>()


    /**
     * Premium means subStatus equal to 1; any other value, including unset, is treated as not
     * subscribed.
     */
    private fun refreshPremiumState() {
        val subStatus = AppInfoPrefs.subStatus
        val isPremium = subStatus == 1
        tvPremiumDetails.setVisible(!isPremium)
        gpPremiumBought.setVisible(isPremium)

        // The count icons are only switched on here, never hidden; hiding them is left to the
        // goodsBoughtLiveData observer.
        if (isPremium) {
            ivPreviewTimes.visibility = View.VISIBLE
            ivUsePropsTimes.visibility = View.VISIBLE
            ivNoAdvTimes.visibility = View.VISIBLE
        }

        gpPremiumUnLimitedUse.setVisible(isPremium)

        ivRemoveAdvTimesUnLimited.setVisible(isPremium)
    }

    /**
     * Each pack carries its store id, how many uses it grants, a default price label, a
     * background, a text color and a button drawable; for example showpic.2 grants 20 previews at
     * "$1.99".
     */
    private fun initPreviewCoupons() {
        previewCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.showpic.1",
                6,
                "$0.99",
                R.mipmap.ic_buy_coupon_preview_bg,
                R.color.colorCouponPreviewTimes,
                R.drawable.bg_buy_coupon_preview_btn
            )
        )
        previewCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.showpic.2",
                20,
                "$1.99",
                R.mipmap.ic_buy_coupon_preview_bg,
                R.color.colorCouponPreviewTimes,
                R.drawable.bg_buy_coupon_preview_btn
            )
        )
        previewCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.showpic.3",
                35,
                "$2.99",
                R.mipmap.ic_buy_coupon_preview_bg,
                R.color.colorCouponPreviewTimes,
                R.drawable.bg_buy_coupon_preview_btn
            )
        )
        previewCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.showpic.4",
                60,
                "$4.99",
                R.mipmap.ic_buy_coupon_preview_bg,
                R.color.colorCouponPreviewTimes,
                R.drawable.bg_buy_coupon_preview_btn
            )
        )

        // Store prices replace the hard-coded labels where available: a result of exactly "$"
        // keeps the default, anything else, e.g. a localized price, overwrites goodsPrice.
        for (item in previewCoupons) {
            val price = PurchaseUtil.formatPrice("", item.goodsId)
            if (price != "$") {
                item.goodsPrice = price
            }
        }

        // Hands the filled list to the adapter; the same list instance is kept in previewCoupons
        // for later lookups.
        mCouponPreviewAdapter.setNewData(previewCoupons)
    }

    /**
     * Same build-then-reprice steps as the preview packs, with hint counts of 8, 16, 30 and 50.
     */
    private fun initHintCoupons() {
        hintCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.hint.1",
                8,
                "$0.99",
                R.mipmap.ic_buy_coupon_props_bg,
                R.color.colorCouponPropsTimes,
                R.drawable.bg_buy_coupon_props_btn
            )
        )
        hintCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.hint.2",
                16,
                "$1.99",
                R.mipmap.ic_buy_coupon_props_bg,
                R.color.colorCouponPropsTimes,
                R.drawable.bg_buy_coupon_props_btn
            )
        )
        hintCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.hint.3",
                30,
                "$2.99",
                R.mipmap.ic_buy_coupon_props_bg,
                R.color.colorCouponPropsTimes,
                R.drawable.bg_buy_coupon_props_btn
            )
        )
        hintCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.hint.4",
                50,
                "$4.99",
                R.mipmap.ic_buy_coupon_props_bg,
                R.color.colorCouponPropsTimes,
                R.drawable.bg_buy_coupon_props_btn
            )
        )

        for (item in hintCoupons) {
            val price = PurchaseUtil.formatPrice("", item.goodsId)
            if (price != "$") {
                item.goodsPrice = price
            }
        }


        mCouponHintsAdapter.setNewData(hintCoupons)
    }

    /**
     * Purchased remove-ads disables the button and shows the purchased label; otherwise the button
     * is enabled and labelled with the store price for "remove_adv".
     */
    private fun updateRemoveAdvButton() {
        val removeAdv = AppInfoPrefs.removeAdv
        if (removeAdv) {
            tvGoBuyRemoveAdv.setBackgroundResource(R.drawable.bg_pay_for_un_enable)
            tvGoBuyRemoveAdv.setText(R.string.purchased)
            tvGoBuyRemoveAdv.isEnabled = false
            ivNoAdvTimes.setVisible(true)
            ivRemoveAdvTimesUnLimited.setVisible(true)
        } else {
            tvGoBuyRemoveAdv.setBackgroundResource(R.drawable.bg_go_buy_remove_adv_btn)
            tvGoBuyRemoveAdv.isEnabled = true
            tvGoBuyRemoveAdv.text = PurchaseUtil.formatPrice("remove_adv")

            // When ads are not removed, the unlimited marker follows only the subscription state,
            // so premium users still see it.
            ivRemoveAdvTimesUnLimited.setVisible(AppInfoPrefs.subStatus == 1)
        }
    }

    /**
     * Unlike the other groups, each remove-ads pack uses its own background image while sharing
     * one color and button style.
     */
    private fun initRemoveAdvCoupons() {
        removeAdvCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.remove.ads.1",
                10,
                "$0.99",
                R.mipmap.ic_buy_coupon_remove_adv_6_bg,
                R.color.colorCouponRemoveAdvTimes,
                R.drawable.bg_buy_coupon_remove_adv_btn
            )
        )
        removeAdvCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.remove.ads.2",
                20,
                "$1.99",
                R.mipmap.ic_buy_coupon_remove_adv_20_bg,
                R.color.colorCouponRemoveAdvTimes,
                R.drawable.bg_buy_coupon_remove_adv_btn
            )
        )
        removeAdvCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.remove.ads.3",
                30,
                "$2.99",
                R.mipmap.ic_buy_coupon_remove_adv_35_bg,
                R.color.colorCouponRemoveAdvTimes,
                R.drawable.bg_buy_coupon_remove_adv_btn
            )
        )
        removeAdvCoupons.add(
            CouponGoodsBean(
                "com.paint.ly.colorbynumber.remove.ads.4",
                50,
                "$4.99",
                R.mipmap.ic_buy_coupon_remove_adv_60_bg,
                R.color.colorCouponRemoveAdvTimes,
                R.drawable.bg_buy_coupon_remove_adv_btn
            )
        )

        for (item in removeAdvCoupons) {
            val price = PurchaseUtil.formatPrice("", item.goodsId)
            if (price != "$") {
                item.goodsPrice = price
            }
        }

        mCouponRemoveAdvAdapter.setNewData(removeAdvCoupons)
    }

    /**
     * State is applied before the grids are filled, and counts are queried last so observer
     * updates land on views already set up; this relies on initData having created the adapters.
     */
    override fun onDataLoaded() {
        refreshPremiumState()
        updateRemoveAdvButton()
        initPreviewCoupons()
        initHintCoupons()
        initRemoveAdvCoupons()

        // Each query uses the group id that the observer's when branches match; a mismatch here
        // would leave that group's count views untouched.
        viewModel.queryGoodsBought("com.paint.ly.colorbynumber.showpic", "com.paint.ly.colorbynumber.showpic")
        viewModel.queryGoodsBought("com.paint.ly.colorbynumber.hint", "com.paint.ly.colorbynumber.hint")
        viewModel.queryGoodsBought("com.paint.ly.colorbynumber.remove.ads", "com.paint.ly.colorbynumber.remove.ads")
    }

    /**
     * Only inflates the layout; listeners and adapters are attached later in initData once the
     * synthetic view references can resolve.
     */
    override fun initViews() {
        setContentView(R.layout.activity_all_goods)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Calls the base class back handling directly rather than any override on this screen.
            R.id.ivClose -> super.onBackPressed()
            R.id.tvPremiumDetails -> {
                PayActivity.launch(this, "coupon")

            }

            R.id.tvGoBuyRemoveAdv -> {
                EventUtils.trackEvent(this, "tap_purchase_removeads")
                // Buying ad removal goes through startSub with the "remove_adv" id, the same id
                // whose price labels the button.
                startSub("remove_adv", "mine")
            }

        }
    }

    /**
     * Re-reads both flags on each return to the screen, so a subscription or ad removal bought on
     * another screen shows without reloading counts.
     */
    override fun onResume() {
        super.onResume()
        refreshPremiumState()
        updateRemoveAdvButton()
    }

    override fun onHandleMessage(msg: Message) {
    }

    /** A bought pack adds its count to the goods row named by its id without the ".1"–".4" suffix. */
    override fun onProductBought(productId: String) {
        // The button refresh runs for every purchase; "remove_adv" matches no pack, so the lookup
        // yields null and no count is added, while e.g. "com.paint.ly.colorbynumber.hint.2" adds
        // 16 to the "com.paint.ly.colorbynumber.hint" row.
        updateRemoveAdvButton()
        (previewCoupons + hintCoupons + removeAdvCoupons).find { it.goodsId == productId }
            ?.let { viewModel.addGoodsBought(productId.substringBeforeLast('.'), it.goodsNum) }
    }

    /**
     * Must run before onDataLoaded: it creates the three adapters, attaches click handlers and
     * registers the observers that show query results.
     */
    override fun initData() {
        EventUtils.trackEvent(this, "packpage_show", "location", location)

        ivClose.setOnClickListener(this)
        tvPremiumDetails.setOnClickListener(this)
        tvGoBuyRemoveAdv.setOnClickListener(this)

        // The top background appears as soon as the content is scrolled away from the top and is
        // removed again at scrollY 0; the visibility check skips redundant sets while scrolling.
        scrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY > 0) {
                if (vTopBg.visibility != View.VISIBLE) {
                    vTopBg.visibility = View.VISIBLE
                }
            } else {
                vTopBg.visibility = View.GONE
            }
            SilentLogger.logDebug(className, "scrollY = $scrollY")
        }

        mCouponPreviewAdapter = CouponAdapter()
        rvPreview.let {
            // All three grids use two columns and the same spacing decoration built from dp values
            // converted to pixels.
            it.layoutManager = GridLayoutManager(this, 2)
            it.adapter = mCouponPreviewAdapter
            it.addItemDecoration(
                GridSpacingDecoration(
                    2,
                    DimenUtils.dp2px(20f),
                    DimenUtils.dp2px(20f),
                    DimenUtils.dp2px(22f),
                    0
                )
            )
        }
        mCouponHintsAdapter = CouponAdapter()
        rvUseProps.let {
            it.layoutManager = GridLayoutManager(this, 2)
            it.adapter = mCouponHintsAdapter
            it.addItemDecoration(
                GridSpacingDecoration(
                    2,
                    DimenUtils.dp2px(20f),
                    DimenUtils.dp2px(20f),
                    DimenUtils.dp2px(22f),
                    0
                )
            )
        }
        mCouponRemoveAdvAdapter = CouponAdapter()
        rvRemoveAdv.let {
            it.layoutManager = GridLayoutManager(this, 2)
            it.adapter = mCouponRemoveAdvAdapter
            it.addItemDecoration(
                GridSpacingDecoration(
                    2,
                    DimenUtils.dp2px(20f),
                    DimenUtils.dp2px(20f),
                    DimenUtils.dp2px(22f),
                    0
                )
            )
        }

        // Only taps on a pack's price view start a purchase; the pack id goes in the third
        // argument while the first is left empty.
        mCouponPreviewAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvCouponPrice -> {
                    // The adapter's data is the list passed in setNewData, so the cast to
                    // CouponGoodsBean holds for these grids.
                    val item = adapter.data[position] as CouponGoodsBean
                    startSub("", "mine", item.goodsId)
                }
            }
        }
        mCouponHintsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvCouponPrice -> {
                    val item = adapter.data[position] as CouponGoodsBean
                    startSub("", "mine", item.goodsId)
                }
            }
        }
        mCouponRemoveAdvAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvCouponPrice -> {
                    val item = adapter.data[position] as CouponGoodsBean
                    startSub("", "mine", item.goodsId)
                }
            }
        }

        // Each emission is a pair of group id and count bean; only the group named in the pair is
        // updated.
        viewModel.goodsBoughtLiveData.observe(this, Observer {
            val goodsId = it.first
            val bean = it.second
            val isSub = AppInfoPrefs.subStatus
            val isPremium = isSub == 1
            // For premium users every unlimited marker is shown and the count is ignored, so the
            // stored beans and the App LiveData values are not updated.
            if (isPremium) {
                ivPreviewTimes.visibility = View.VISIBLE
                ivUsePropsTimes.visibility = View.VISIBLE
                ivNoAdvTimes.visibility = View.VISIBLE
                gpPremiumUnLimitedUse.visibility = View.VISIBLE
                ivRemoveAdvTimesUnLimited.visibility = View.VISIBLE
                return@Observer
            }

            // A group id outside these three matches no branch and the emission is dropped.
            when (goodsId) {
                "com.paint.ly.colorbynumber.showpic" -> {
                    previewBought = bean
                    // The icon and number appear only for a positive count; the text is still set
                    // when hidden, e.g. to "0".
                    ivPreviewTimes.setVisible(bean.goodsNum > 0)
                    tvPreviewTimes.setVisible(bean.goodsNum > 0)
                    tvPreviewTimes.text = bean.goodsNum.toString()
                    // The preview count is also published on the App-wide progressLiveData so
                    // other observers see the new value.
                    App.getInstance().progressLiveData.value = bean.goodsNum
                }

                "com.paint.ly.colorbynumber.hint" -> {
                    hintBought = bean
                    ivUsePropsTimes.setVisible(bean.goodsNum > 0)
                    tvUsePropsTimes.setVisible(bean.goodsNum > 0)
                    tvUsePropsTimes.text = bean.goodsNum.toString()

                }

                "com.paint.ly.colorbynumber.remove.ads" -> {
                    removeAdvBought = bean
                    ivNoAdvTimes.setVisible(bean.goodsNum > 0)
                    tvNoAdvTimes.setVisible(bean.goodsNum > 0)
                    tvNoAdvTimes.text = bean.goodsNum.toString()

                    // The remove-ads count is likewise pushed to the App-wide scoreLiveData.
                    App.getInstance().scoreLiveData.value = bean.goodsNum
                }
            }
        })
        viewModel.boughtStateLiveData.observe(this, Observer {
        })
    }

}
