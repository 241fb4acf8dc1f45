/*
 * Room DAO for business packages and dated banners; both inserts replace any row with the same
 * primary key. In queryByTime both bounds of a banner's window are inclusive, and results come in
 * ascending sequence.
 */
package app.db.template

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obtetro.coloringbynumber.bean.BannerInfoBean
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM

@Dao
interface BusinessPackageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveBusinessPackages(packages: List<BeanBusinessPackageDBM>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(banners: List<BannerInfoBean>)

    /** The banners whose time window holds the given time. */
    @Query("SELECT * FROM BannerInfoBean WHERE startTime <= :time AND endTime >= :time ORDER BY sequence")
    fun queryByTime(time: Long): List<BannerInfoBean>?
}
