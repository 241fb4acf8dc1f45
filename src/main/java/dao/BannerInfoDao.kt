/*
 * Room DAO for reads only: a resource content or a business package by id, and the contents of a
 * list of packages.
 */
package dao

import androidx.room.Dao
import androidx.room.Query
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM

@Dao
interface BannerInfoDao {
    /**
     * Null when no row has the id; queryByPackageIds with an empty list matches nothing.
     */
    @Query("SELECT * FROM BeanResourceContentsDBM WHERE id = :resourceId")
    fun getResourceContentsById(resourceId: String): BeanResourceContentsDBM?

    @Query("SELECT * FROM BeanResourceContentsDBM WHERE businessPackageId IN (:packageIds)")
    fun queryByPackageIds(packageIds: List<String>): List<BeanResourceContentsDBM>?

    @Query("SELECT * FROM BeanBusinessPackageDBM WHERE id = :packageId")
    fun queryBusinessPackage(packageId: String): BeanBusinessPackageDBM?
}
