/*
 * Reads and writes resource rows and their business packages; the suspend functions are for
 * coroutines, while the plain ones block the thread that calls them.
 */
package app.db.template

import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM

/**
 * Resources of DBDataManager and their packages, implemented by ResourceDao.
 */
interface ResourceContentDao {
    suspend fun insertAll(contents: List<BeanResourceContentsDBM>)

    suspend fun getResourcesByBusinessPackageIds(businessPackageIds: List<String>): List<BeanResourceContentsDBM>

    fun getResourceById(id: String): BeanResourceContentsDBM?

    fun getBusinessPackageById(id: String): BeanBusinessPackageDBM?

    fun getResourceDetailById(id: String): BeanResourceContentsDBM?

    suspend fun loadBusinessPackageById(id: String): BeanBusinessPackageDBM?
}
