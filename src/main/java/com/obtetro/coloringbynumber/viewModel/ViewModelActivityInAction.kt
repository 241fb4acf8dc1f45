/*
 * Loads the activity page's data into LiveData: the newest products, the hot products and one
 * product by id. Each load is a ServerManager call launched in viewModelScope. Votes for the day
 * are kept in AppInfoPrefs.saveTheDayVoteProductId as ids joined by "|". markVotedProducts reads
 * that string to flag items, and userVote appends to it after the server accepts a vote.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtetro.coloringbynumber.bean.BeanListProduct
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelActivityInAction : ViewModel() {

    // 最新发布
    val newestProduct = MutableLiveData<BeanListProduct>()

    // 限时热销
    val hotProducts = MutableLiveData<MutableList<BeanProduct>>()

    // 用户分享的某个图片
    val productById = MutableLiveData<BeanListProduct>()

    private fun queryActivityAboutNewestProduct() {
        viewModelScope.launch {
            newestProduct.postValue(
                ServerManager.newestProduct(
                    null, "30",
                    if (AppInfoPrefs.activityNewestProductTimeStamp == 0L) {
                        null
                    } else {
                        AppInfoPrefs.activityNewestProductTimeStamp.toString()
                    }
                )
            )
        }
    }

    fun markVotedProducts(list: MutableList<BeanProduct>): MutableList<BeanProduct> {
        // With no saved votes the list comes back untouched; otherwise the same list is flagged in
        // place and returned.
        val voteIds = AppInfoPrefs.saveTheDayVoteProductId ?: return list
        list.forEach {
            if (voteIds.contains(it.no)) {
                it.isVote = true
            }
        }
        return list
    }

    fun refreshNewestProduct(needRefresh: Boolean) {
        if (needRefresh)
            // Clearing the timestamp first makes the next query go without one.
            AppInfoPrefs.activityNewestProductTimeStamp = 0L
        queryActivityAboutNewestProduct()
    }

    fun queryOrRefreshHotData() {
        viewModelScope.launch {
            // A null response posts nothing, so observers keep the previous list.
            ServerManager.hotProduct()?.let {
                hotProducts.postValue(
                    it.list
                )
            }
        }
    }

    fun queryProductByProductId(productId: String) {
        viewModelScope.launch {
            productById.postValue(
                ServerManager.newestProduct(productId, null, null)
            )
        }
    }

    // Returns the vote count after voting, 6 once the daily limit of 5 is reached, or -1 on failure
    suspend fun userVote(no: String) = withContext(Dispatchers.IO) {
        val voteProductIds = AppInfoPrefs.saveTheDayVoteProductId
        var voteCount = 0
        if (voteProductIds != null) {
            // A string without "|" holds exactly one id. For "a|b|c", the split gives 3 ids, so
            // voteCount is 3.
            if (voteProductIds.contains("|")) {
                val pids = voteProductIds.split("|")
                voteCount = pids.size
                // Five saved ids return 6 without calling the server.
                if (pids.size == 5) {
                    return@withContext pids.size + 1
                }
            } else {
                voteCount = 1
            }
        }
        if (ServerManager.userVote(no)) {
            if (AppInfoPrefs.saveTheDayVoteProductId == null) {
                AppInfoPrefs.saveTheDayVoteProductId = no
            } else {
                // Appends the new id, turning "a" into "a|b".
                AppInfoPrefs.saveTheDayVoteProductId = AppInfoPrefs.saveTheDayVoteProductId + "|" + no
            }
            // This is the block's result; with 3 saved ids it returns 4.
            ++voteCount
        } else {
            -1
        }
    }
}
