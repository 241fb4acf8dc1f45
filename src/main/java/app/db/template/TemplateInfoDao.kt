/*
 * Access to painting progress rows per user, offered as suspend, blocking and LiveData queries.
 */
package app.db.template

import androidx.lifecycle.LiveData
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM

/**
 * Painting progress rows of DBUserManager, implemented by TemplateInfoDaoImpl.
 */
interface TemplateInfoDao {
    suspend fun insertTemplate(info: BeanTemplateInfoDBM)

    fun insertRecord(info: BeanTemplateInfoDBM)

    /**
     * isPainted is an Int flag, and userId comes first here.
     */
    suspend fun queryByUserAndPainted(userId: String, isPainted: Int): List<BeanTemplateInfoDBM>?

    fun findLatestByUserAndResource(userId: String, packageResourceId: String): BeanTemplateInfoDBM?

    suspend fun queryByUserAndResourceIds(userId: String, packageResourceIds: List<String>): List<BeanTemplateInfoDBM>?

    fun findByUserAndPackage(userId: String, packageId: String): BeanTemplateInfoDBM?

    fun saveRecord(info: BeanTemplateInfoDBM)

    fun findLatestByUserAndResourceId(userId: String, packageResourceId: String): BeanTemplateInfoDBM?

    fun observeByUser(userId: String): LiveData<List<BeanTemplateInfoDBM>>

    /**
     * Here isPainted comes before userId, the reverse of queryByUserAndPainted, so positional
     * calls must swap them.
     */
    fun observePaintedByUser(isPainted: Int, userId: String): LiveData<List<BeanTemplateInfoDBM>>

    /**
     * The same question as queryByUserAndPackageIds, asked from a coroutine instead of a blocking
     * call.
     */
    suspend fun queryByUserAndPackageIdsAsync(userId: String, packageIds: List<String>): List<BeanTemplateInfoDBM>?

    fun queryByUserAndPackageIds(userId: String, packageIds: List<String>): List<BeanTemplateInfoDBM>?
}
