/*
 * Reads and writes purchased-goods records for the UI. Each method wraps its database work in a
 * Single, passes it through the schedule() extension, subscribes, and hands the subscription to
 * addDisposable from BaseViewModel. Lookups and additions publish a (goodsId, record) pair on
 * goodsBoughtLiveData so observers know which goods changed. Updates, resets and package inserts
 * only log their outcome. Most methods look a record up by passing goodsId as both query
 * arguments, while queryGoodsBought takes a separate link value.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.GoodsBoughtBean
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.schedule
import io.reactivex.Single
import org.jetbrains.annotations.TestOnly

class GoodsBoughtViewModel : BaseViewModel() {

    /**
     * Holds a goods id paired with its stored record, set by queryGoodsBought and addGoodsBought;
     * observers read the id to tell which goods the record belongs to.
     */
    val goodsBoughtLiveData = MutableLiveData<Pair<String, GoodsBoughtBean>>()
    val boughtStateLiveData = MutableLiveData<Boolean>()

    /**
     * When no record matches, the Single fails and the error handler only logs it, so
     * goodsBoughtLiveData keeps its previous value rather than receiving null.
     */
    fun queryGoodsBought(goodsId: String, goodsLinkInfo: String) {
        val disposable = Single
                .create<Pair<String, GoodsBoughtBean>> {
                    val r = DBUserManager.getInstance().goodsBoughtDao
                            .queryGoodsBought(goodsId, goodsLinkInfo)
                    if (r != null) {
                        it.onSuccess(Pair(goodsId, r))
                    } else {
                        it.onError(NullPointerException("无有效购买商品"))
                    }
                }
                .schedule()
                .subscribe({
                    goodsBoughtLiveData.value = it
                }, {it ->
                    SilentLogger.logInfo(tag, "$goodsId = ${it.message}")
                })
        addDisposable(disposable)
    }

    /**
     * Emits true only when a matching record existed, its count differed from num, and it was
     * saved. A missing record or an equal count emits false. Either result is only logged.
     */
    fun updateGoodsBought(goodsId: String, num: Int) {
        val disposable = Single
                .create<Boolean> {
                    val goodsBoughtDao = DBUserManager.getInstance().goodsBoughtDao
                    val goodsBoughtBean = goodsBoughtDao.queryGoodsBought(goodsId, goodsId)
                    if (goodsBoughtBean != null) {
                        if (goodsBoughtBean.goodsNum != num) {
                            goodsBoughtBean.goodsNum = num
                            goodsBoughtDao.save(goodsBoughtBean)
                            it.onSuccess(true)
                        } else {
                            it.onSuccess(false)
                        }
                    } else {
                        it.onSuccess(false)
                    }
                }
                .schedule()
                .subscribe({
                    SilentLogger.logDebug(tag, "updateGoodsBought = goodsId = $goodsId -- $it")
                }, {})
        addDisposable(disposable)
    }

    /** Adds a bought pack's count to the goods row (made when missing) and publishes the new count. */
    fun addGoodsBought(goodsId: String, num: Int) {
        val disposable = Single
                .create<Pair<String, GoodsBoughtBean>> {
                    val goodsBoughtDao = DBUserManager.getInstance().goodsBoughtDao
                    // Unlike updateGoodsBought, a missing row is not an error here: a new record
                    // is built for goodsId and then saved below.
                    val goodsBoughtBean = goodsBoughtDao.queryGoodsBought(goodsId, goodsId) ?: GoodsBoughtBean(goodsId)
                    // Adds rather than overwrites. For example, a stored count of 3 with num 5
                    // saves and publishes 8, and a negative num lowers the count.
                    goodsBoughtBean.goodsNum += num
                    goodsBoughtDao.save(goodsBoughtBean)
                    it.onSuccess(Pair(goodsId, goodsBoughtBean))
                }
                .schedule()
                .subscribe({ goodsBoughtLiveData.value = it }, {})
        addDisposable(disposable)
    }

    @TestOnly
    fun clearBoughtProduct(goodsId: String) {
        val disposable = Single
                .create<Boolean> {
                    val goodsBoughtDao = DBUserManager.getInstance().goodsBoughtDao
                    val goodsBoughtBean = goodsBoughtDao.queryGoodsBought(goodsId, goodsId)
                    // The record is kept and its count is set to 0 instead of being deleted; a
                    // missing record emits false.
                    if (goodsBoughtBean != null) {
                        goodsBoughtBean.goodsNum = 0
                        goodsBoughtDao.save(goodsBoughtBean)
                        it.onSuccess(true)
                    } else {
                        it.onSuccess(false)
                    }
                }
                .schedule()
                .subscribe({
                    SilentLogger.logDebug(tag, "clearBoughtProduct = goodsId = $goodsId -- $it")
                }, {})
        addDisposable(disposable)
    }

    @TestOnly
    fun clearBoughtPackage() {
        val disposable = Single
                .create<Boolean> {
                    val resourceContentsDao = DBDataManager.INSTANCE.getResourceContentsDao()
                    // Every category row is reset and written back with one update per row; a null
                    // list from getAll skips the loop.
                    resourceContentsDao.getAll()?.forEach { beanCategoryDBM ->
                        beanCategoryDBM.isBought = false
                        resourceContentsDao.update(beanCategoryDBM)
                    }
                    val goodsBoughtDao = DBUserManager.getInstance().goodsBoughtDao
                    // Only records for these three fixed ids are deleted, and other goods records
                    // stay. The Single emits true whenever no exception occurs, even if nothing
                    // was found.
                    val goodsBoughtBeans = goodsBoughtDao
                            .queryByIds("com.paint.ly.colorbynumber.showpic",
                                    "com.paint.ly.colorbynumber.hint",
                                    "com.paint.ly.colorbynumber.remove.ads"
                                    )
                    if (goodsBoughtBeans != null) {
                        goodsBoughtDao.delete(goodsBoughtBeans)
                    }
                    it.onSuccess(true)
                }
                .schedule()
                .subscribe({
                    SilentLogger.logDebug(tag, "clearBoughtPackage -- $it")
                }, {})
        addDisposable(disposable)
    }

    fun insertPackageBought(categoryBeanDBM: BeanCategoryDBM?) {
        // A null category returns without touching the database.
        categoryBeanDBM ?: return
        // status 1 selects the pro product id
        val goodsId = if (AppInfoPrefs.subStatus == 1) {
            categoryBeanDBM.androidProProductId
        } else {
            categoryBeanDBM.androidProductId
        }
        // When the product id for the chosen status is null or empty, nothing is saved for this
        // category.
        if (goodsId.isNullOrEmpty()) return
        // The record is built before subscription from the chosen goods id and the category id.
        // save writes it as given, without first reading any existing record.
        val goodsBoughtBean = GoodsBoughtBean(
                goodsId, 1, "0", categoryBeanDBM.id
        )
        val disposable = Single
                .create<Pair<String, GoodsBoughtBean?>> {
                    val goodsBoughtDao = DBUserManager.getInstance().goodsBoughtDao
                    goodsBoughtDao.save(goodsBoughtBean)
                    it.onSuccess(Pair(goodsBoughtBean.goodsId, goodsBoughtBean))
                }
                .schedule()
                .subscribe({
                    SilentLogger.logDebug(tag, "categoryBean bought success ${categoryBeanDBM.id}")
                }, {})
        addDisposable(disposable)
    }

}
