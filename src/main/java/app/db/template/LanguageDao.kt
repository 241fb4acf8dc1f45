/*
 * Room DAO for translated texts, each row found by its default text and language; inserts replace
 * rows with the same primary key. The two single lookups run the same query, one suspending and
 * one blocking the caller.
 */
package app.db.template

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obtetro.coloringbynumber.bean.BeanLanguageDBM

/** Texts translated per language, looked up by their default text. */
@Dao
interface LanguageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<BeanLanguageDBM>)

    @Delete
    fun delete(list: List<BeanLanguageDBM>)

    /**
     * Texts with no row in that language are simply absent, so the result may be shorter than
     * defaultTexts.
     */
    @Query("SELECT * FROM BeanLanguageDBM WHERE defaultText IN (:defaultTexts) AND language = :language")
    fun findByDefaultTexts(defaultTexts: List<String>, language: String): List<BeanLanguageDBM>?

    @Query("SELECT * FROM BeanLanguageDBM WHERE defaultText = :defaultText AND language = :language LIMIT 1")
    suspend fun findByDefaultTextAsync(defaultText: String, language: String): BeanLanguageDBM?

    @Query("SELECT * FROM BeanLanguageDBM WHERE defaultText = :defaultText AND language = :language LIMIT 1")
    fun findByDefaultText(defaultText: String, language: String): BeanLanguageDBM?
}
