/*
 * Saves a category record through the category DAO inside a Single. On success it sets purchased
 * to true so observers can react. Failures are only logged and leave purchased unchanged.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.MutableLiveData
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.schedule
import io.reactivex.Single
import base.BaseViewModel

class CollectionPackageBuyViewModel : BaseViewModel() {

    val purchased = MutableLiveData<Boolean>()


    fun refreshAfterPurchase(dbm: BeanCategoryDBM?) {
        // A null record does nothing: no update runs and purchased keeps its old value.
        if (dbm == null) return
        val purchasedSingle = Single.create<Boolean> { emitter ->
            val categoryDao = DBDataManager.INSTANCE.getCategoryDao()
            categoryDao.update(dbm)
            emitter.onSuccess(true)
        }.schedule()
            .subscribe({
                SilentLogger.logDebug(tag, "purchased success ${dbm.androidProductId}")
                purchased.value = true
            }, { e ->
                SilentLogger.logInfo(tag, "purchased failed ${e.message}")
            })
        addDisposable(purchasedSingle)
    }

}
