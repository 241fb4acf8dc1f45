/*
 * Builds the data a drawing screen needs from one resource id. It reads the resource content,
 * takes a star level from its business package, checks the linked category for a paid-and-bought
 * state, and finds or creates the user's template record. It then emits all of this as one
 * DrawInitBean. The result goes to drawInitData and any thrown error goes to drawError, so
 * observers need to watch both.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.MutableLiveData
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.bean.DrawInitBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.schedule
import io.reactivex.Single
import base.BaseViewModel

class DrawInitViewModel : BaseViewModel() {

    val drawInitData = MutableLiveData<DrawInitBean>()
    val drawError = MutableLiveData<Throwable>()


    // Loads the resource content, its difficulty, purchase state and template info for drawing
    fun requestInitDrawData(dataId: String) {

        val request =
            Single.create<DrawInitBean> {
                val resourceContentDao =
                    DBDataManager.INSTANCE.getResourceContentDao()
                val resourceContentDBM = resourceContentDao.getResourceById(dataId)
                if (resourceContentDBM != null) {

                    // These defaults are kept when the business package or category is missing: 0
                    // stars and not purchased.
                    var difficultyStarLevel = 0
                    var isPurchase = false

                    // A null package id is looked up as the empty string rather than skipped.
                    val businessId = resourceContentDBM.businessPackageId ?: ""
                    val businessPackageDBM = resourceContentDao.getBusinessPackageById(businessId)
                    if (businessPackageDBM != null) {
                        try {
                            // A non-integer level such as "3.5" throws NumberFormatException and
                            // falls back to 0. A null level gives 0 without throwing.
                            difficultyStarLevel =
                                businessPackageDBM.difficultyStarLevel?.toInt() ?: 0
                        } catch (e: NumberFormatException) {
                            SilentLogger.logDebug(tag, "e = ${e.message}")
                            difficultyStarLevel = 0
                        }

                        val categoryDao = DBDataManager.INSTANCE.getCategoryDao()
                        val categoryBean = categoryDao.findCategory(businessPackageDBM.categoryIds ?: "")
                        if (categoryBean != null) {
                            val purchaseDesc =
                                categoryBean.payTypeDesc
                            // The resource counts as purchased only when payTypeDesc equals the
                            // literal "付费" and isBought is true. A bought category with any other
                            // pay type stays false.
                            isPurchase = (purchaseDesc == "付费" && categoryBean.isBought)
                        }
                    }

                    // 查询work 表
                    var beanTemplateInfo =
                        DBUserManager.getInstance().beanTemplateInfoDao.findLatestByUserAndResourceId("0", dataId)
                    // When user "0" has no record for this resource, a new one is created with 0,
                    // 1, 0 in its numeric fields. It is inserted so later lookups return it
                    // instead of creating another.
                    if (beanTemplateInfo == null) {
                        beanTemplateInfo =
                            BeanTemplateInfoDBM(
                                "0",
                                dataId,
                                resourceContentDBM.businessPackageId ?: "",
                                0,
                                1,
                                0
                            )
                        DBUserManager.getInstance().beanTemplateInfoDao.insertRecord(beanTemplateInfo)
                    }

                    it.onSuccess(
                        DrawInitBean(
                            BeanResourceRelationTemplateInfo(resourceContentDBM, beanTemplateInfo),
                            difficultyStarLevel,
                            isPurchase
                        )
                    )

                } else {
                    // A missing resource still succeeds with a null relation, so drawInitData
                    // observers must handle that case; drawError does not receive it.
                    it.onSuccess(DrawInitBean(null, 0, false))
                }
            }.schedule()
                .subscribe({
                    drawInitData.value = it
                }, {
                    drawError.value = it
                    SilentLogger.logInfo(tag, "drawInit ${it.message}")
                })

        addDisposable(request)
    }
}
