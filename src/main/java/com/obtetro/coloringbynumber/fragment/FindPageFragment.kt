package com.obtetro.coloringbynumber.fragment

import android.content.Intent
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseFragment
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.obtetro.coloringbynumber.activity.WebViewActivity
import com.obtetro.coloringbynumber.bean.BannerInfoBean
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.view.FavoritesLabelPopWindow
import me.grantland.widget.AutofitTextView

class FindPageFragment : BaseFragment() {
    private fun showContentLater() {
        showContentOf(this)
    }

    private fun reloadAllPages() {
        EventUtils.trackEvent(context, "update")
        // Cleared first so each page reload and the final loadPageData(true) start from empty
        // data.
        getFindPageViewModelOf(this).clearPageData()

        if (!getNewHotPagesOf(this).isEmpty()) {
            for (p in getNewHotPagesOf(this)) {
                p.reloadData()
            }
        }
        getFindPageViewModelOf(this).loadPageData(true)
    }

    private suspend fun setTopicTitle(item: BeanCategoryDBM) {
        // requireView throws when no view exists yet or it was destroyed.
        val layoutTopic = requireView().findViewById<AutofitTextView>(R.id.fragment_find_page_topic_title)
        layoutTopic.text = LanguageUtils.translateSingle(item.defaultText ?: "")
    }


    @Suppress("unused")
    private class PopSuccessListener(private val fragment: FindPageFragment) :
        FavoritesLabelPopWindow.OnSuccessListener {
        override fun onSuccess() {
            // A successful favorites label pop window triggers a full find page reload.
            fragment.reloadFindPageData()
        }
    }

    @Suppress("unused")
    private class TopicLayoutListener(
        private val fragment: FindPageFragment,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Stays registered and retries on every layout pass until scrolling to the topic
            // section succeeds, then removes itself so it stops firing.
            if (fragment.scrollToTopicSection()) {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_find_page_topic_layout)
                    .viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
            }
        }
    }
    private suspend fun openBannerLink(bannerInfoBean: BannerInfoBean) {
        val rawAddress = bannerInfoBean.bannerDetailAddress
        var url = bannerInfoBean.jumpLink
        if (rawAddress != null) {
            val translatedAddress = LanguageUtils.translateSingle(rawAddress)
            // An unchanged result means no translation exists for this address, so the banner's
            // jump link is used; a different result is taken as the localized page address.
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
