/*
 * Room DAO that reads categories by type, start time or name, each with the rows Room attaches
 * through BeanCategoryRelation and two other relation classes, and updates one category.
 * strftime('%s','now') gives UTC seconds since the epoch, and multiplying by 1000 lets it compare
 * with startDateTimeStamp in milliseconds. A category therefore counts as started once its stamp
 * is at or below that value. queryByKey and getRelationsByType sort by sequence ascending, while
 * queryCategoryRelations and getExtensionLists leave the order to SQLite. When several categories
 * share defaultText, findCategoryRelation returns just the first row.
 */
package dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.beanrelation.BeanCategoryRelation
import com.obtetro.coloringbynumber.beanrelation.BeanCategoryRelationExtension
import com.obtetro.coloringbynumber.beanrelation.BeanUserPreferenceRelation

/**
 * Categories by their type ("LIBARARYCATEGORY", "WEEKLYTOPICS", "PREVIOUSTOPICS", "NORMAL") with
 * what hangs below them.
 */
@Dao
interface ResourceContentsDao {
    @Query("SELECT * FROM BeanResourceContentsDBM WHERE id = :id")
    fun findById(id: String): BeanResourceContentsDBM?

    @Transaction
    @Query("SELECT * FROM BeanCategoryDBM WHERE type = :key ORDER BY sequence")
    fun queryByKey(key: String): List<BeanCategoryRelation>?

    /** The categories of the type that have started by now. */
    @Transaction
    @Query("SELECT * FROM BeanCategoryDBM WHERE type = :key AND startDateTimeStamp <= strftime('%s','now') * 1000")
    fun queryByKeyAndTime(key: String): List<BeanCategoryRelation>?

    @Transaction
    @Query("SELECT * FROM BeanCategoryDBM WHERE defaultText = :topicName")
    fun findCategoryRelation(topicName: String): BeanCategoryRelation?

    @Transaction
    @Query("SELECT * FROM BeanCategoryDBM WHERE type = :key")
    fun queryCategoryRelations(key: String): List<BeanCategoryRelation>?

    @Transaction
    @Query("SELECT * FROM BeanCategoryDBM WHERE type IN (:keys)")
    fun getExtensionLists(keys: List<String>): List<BeanCategoryRelationExtension>?

    @Transaction
    @Query("SELECT * FROM BeanCategoryDBM WHERE type = :type ORDER BY sequence")
    fun getRelationsByType(type: String): List<BeanUserPreferenceRelation>?

    @Query("SELECT * FROM BeanCategoryDBM")
    fun getAll(): List<BeanCategoryDBM>?

    @Update
    fun update(category: BeanCategoryDBM)
}
