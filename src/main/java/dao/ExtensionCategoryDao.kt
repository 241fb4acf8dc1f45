/*
 * Room DAO for a category's entries: paged relation reads, plus a plain list read, replace-insert
 * and delete of entity rows.
 */
package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM
import com.obtetro.coloringbynumber.beanrelation.BeanExtensionCategoryRelation

@Dao
interface ExtensionCategoryDao {
    /**
     * Highest sequence first, paged by offset: limit 20 with offset 40 gives the third page of 20.
     */
    @Transaction
    @Query("SELECT * FROM BeanExtensionCategoryDBM WHERE categoryId = :categoryId ORDER BY sequence DESC LIMIT :limit OFFSET :offset")
    fun queryByCategoryId(categoryId: String, limit: Int, offset: Int): List<BeanExtensionCategoryRelation>?

    @Query("SELECT * FROM BeanExtensionCategoryDBM WHERE categoryId = :categoryId")
    fun getExtensionCategories(categoryId: String): List<BeanExtensionCategoryDBM>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(list: List<BeanExtensionCategoryDBM>)

    /**
     * Deletes by primary key.
     */
    @Delete
    fun deleteList(list: List<BeanExtensionCategoryDBM>)
}
