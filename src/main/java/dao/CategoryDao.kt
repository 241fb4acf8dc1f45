/*
 * Room DAO over business packages and categories. Queries returning relation classes run under
 * @Transaction, so each package and the rows Room loads for its relation come from one consistent
 * read. The newest and most-clicked lists filter with IS NOT, so packages whose type is null still
 * appear. The plain queries and the write methods touch the entity tables alone.
 */
package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.beanrelation.BeanBusinessRelation

@Dao
interface CategoryDao {
    @Transaction
    @Query("SELECT * FROM BeanBusinessPackageDBM WHERE id = :packageId")
    fun getBusinessRelation(packageId: String): BeanBusinessRelation?

    @Transaction
    @Query("SELECT * FROM BeanBusinessPackageDBM WHERE id IN (:packageIds)")
    fun queryRelations(packageIds: List<String>): List<BeanBusinessRelation>?

    @Query("SELECT * FROM BeanBusinessPackageDBM WHERE id IN (:packageIds)")
    fun getCategoryChildrenByIds(packageIds: List<String>): List<BeanBusinessPackageDBM>?

    /** The newest visible picture packages (no materials) that are not in the given (topic) packages. */
    @Transaction
    @Query("SELECT * FROM BeanBusinessPackageDBM WHERE id NOT IN (:excludedIds) AND deleted = 0 AND status = '1' AND snapshot_typeDesc IS NOT 'material' ORDER BY activeDate DESC LIMIT :limit")
    fun getBusinessPackages(excludedIds: List<String>, limit: Int): List<BeanBusinessRelation>?

    /** The most clicked visible picture packages (no materials). */
    @Transaction
    @Query("SELECT * FROM BeanBusinessPackageDBM WHERE deleted = 0 AND status = '1' AND snapshot_typeDesc IS NOT 'material' ORDER BY click DESC LIMIT :limit")
    fun getBusinessPackages(limit: Int): List<BeanBusinessRelation>?

    @Transaction
    @Query("SELECT * FROM BeanBusinessPackageDBM WHERE snapshot_typeDesc = :type")
    fun queryByType(type: String): List<BeanBusinessRelation>?

    @Query("SELECT * FROM BeanCategoryDBM WHERE id = :id")
    fun findCategory(id: String): BeanCategoryDBM?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(categories: List<BeanCategoryDBM>)

    @Delete
    fun deleteList(categories: List<BeanCategoryDBM>)

    @Update
    fun update(packages: List<BeanBusinessPackageDBM>)

    /**
     * The same rule holds for a single category: no row is added when its key is missing.
     */
    @Update
    fun update(category: BeanCategoryDBM)
}
