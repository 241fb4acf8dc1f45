/*
 * Room database of six entity tables at schema version 7, with one shared instance and its DAOs.
 * The first read of INSTANCE builds it from the application context and seeds it from a bundled
 * asset file. It also registers six step migrations, so a file at any version from 1 up is brought
 * to 7. Room generates the abstract DAO getters, while the resource content DAO is built by hand.
 */
package com.obtetro.coloringbynumber.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.obtetro.coloringbynumber.bean.BannerInfoBean
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanLanguageDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.tools.CommonUtils
import dao.BannerInfoDao
import app.db.template.BusinessPackageDao
import dao.CategoryDao
import dao.ExtensionCategoryDao
import app.db.template.LanguageDao
import app.db.template.ResourceContentDao
import app.db.template.ResourceDao
import dao.ResourceContentsDao

/**
 * Raising version needs a matching Migration added to the builder below. exportSchema = false
 * stops Room from writing schema JSON at build time.
 */
@Database(
    entities = [BeanBusinessPackageDBM::class, BeanResourceContentsDBM::class, BeanCategoryDBM::class, BeanExtensionCategoryDBM::class, BeanLanguageDBM::class, BannerInfoBean::class],
    version = 7,
    exportSchema = false
)
abstract class DBDataManager : RoomDatabase() {

    companion object {
        // 首次访问时创建数据库，从预置资源文件初始化并注册全部迁移
        val INSTANCE: DBDataManager by lazy {
            // Kotlin's lazy is synchronized by default, so concurrent first reads share one
            // instance. The block also runs only after the companion has set the migration fields
            // declared below it. Built eagerly here, it would read them before their initializers
            // had run. If the copied asset is older than version 7, Room runs the chain from the
            // asset's version, so an asset at 4 gets 4→5, 5→6 and 6→7.
            Room.databaseBuilder(CommonUtils.getApplication(), DBDataManager::class.java, "paint.ly_room_data_db")
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .addMigrations(migration3To4)
                .addMigrations(migration4To5)
                .addMigrations(migration5To6)
                .addMigrations(migration6To7)
                .createFromAsset("database/paint.ly_room_data_db.db").build()
        }

        // 当添加新的模型时需要执行的操作 v2： 给数据表新付一个字段 caiZhiMoShi
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get null in the added columns. Each column's type and nullability
                // must match the entity field, because Room checks the table against the entity
                // after migrate and fails the open on a mismatch.
                database.execSQL("ALTER TABLE BeanResourceContentsDBM ADD COLUMN caiZhiMoShi TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanResourceContentsDBM ADD COLUMN caiZhiMoShiDesc TEXT DEFAULT NULL")
            }
        }

        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BeanResourceContentsDBM ADD COLUMN status TEXT DEFAULT NULL")
            }
        }

        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps this step from failing when the table is already there. The
                // column list and primary key must equal what Room expects for BannerInfoBean, or
                // validation after the migration fails.
                database.execSQL("CREATE TABLE IF NOT EXISTS `BannerInfoBean` (`id` TEXT NOT NULL, `showVersion` TEXT, `deleted` INTEGER NOT NULL, `projectId` TEXT NOT NULL, `extensionImg` TEXT NOT NULL, `jumpLink` TEXT NOT NULL, `relationType` TEXT NOT NULL, `resourceId` TEXT NOT NULL, `includeCountry` TEXT NOT NULL, `excludeCountry` TEXT NOT NULL, `platform` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `onlineStatus` INTEGER NOT NULL, `resource` TEXT, `resourceCode` TEXT, `locationCode` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `baseResource` TEXT NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN startDate TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN endDate TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN coverPicture TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN okPicture TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN isPereferenceTag TEXT DEFAULT NULL")
                // SQLite will not add a NOT NULL column without a non-null default, so the INTEGER
                // NOT NULL columns carry DEFAULT 0 and existing rows start at 0.
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN startDateTimeStamp INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN endDateTimeStamp INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE BeanExtensionCategoryDBM ADD COLUMN numberOfIssues TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanExtensionCategoryDBM ADD COLUMN startDate TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanExtensionCategoryDBM ADD COLUMN endDate TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanExtensionCategoryDBM ADD COLUMN startDateTimeStamp INTEGER NOT NULL DEFAULT 0")

                // These five flags also start at 0 for every existing package row.
                database.execSQL("ALTER TABLE BeanBusinessPackageDBM ADD COLUMN save INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BeanBusinessPackageDBM ADD COLUMN complete INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BeanBusinessPackageDBM ADD COLUMN click INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BeanBusinessPackageDBM ADD COLUMN isNew INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BeanBusinessPackageDBM ADD COLUMN isForYou INTEGER NOT NULL DEFAULT 0")

            }
        }

        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This step runs after 3→4 has created BannerInfoBean, which is why it can alter
                // that table.
                database.execSQL("ALTER TABLE BannerInfoBean ADD COLUMN bannerImgAddress TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BannerInfoBean ADD COLUMN bannerDetailAddress TEXT DEFAULT NULL")
            }
        }

        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // PagingSourceLibrary copies this nullable column onto each resource's
                // difficultyStarLevel.
                database.execSQL("ALTER TABLE BeanBusinessPackageDBM ADD COLUMN difficultyStarLevel TEXT DEFAULT NULL")
            }
        }

        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 为BeanCategoryDBM表添加新字段
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN worksTotal TEXT DEFAULT NULL")
                // The text columns from here default to null for existing categories. isBought is
                // NOT NULL DEFAULT 0 to satisfy SQLite's rule for adding non-null columns.
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN androidProductId TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN androidProProductId TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN briefIntroduction TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN updateFrequency TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN payTypeDesc TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE BeanCategoryDBM ADD COLUMN isBought INTEGER NOT NULL DEFAULT 0")

                // 为BeanResourceContentsDBM表添加contentSnapshot扁平化字段
                database.execSQL("ALTER TABLE BeanResourceContentsDBM ADD COLUMN contentSnapshot_resourceWidth REAL DEFAULT 0.0")
                // Both REAL columns are nullable but default to 0.0, so existing rows read 0.0
                // rather than null.
                database.execSQL("ALTER TABLE BeanResourceContentsDBM ADD COLUMN contentSnapshot_resourceHeight REAL DEFAULT 0.0")
            }
        }
    }


    /**
     * Room generates these abstract getters, which return DAOs bound to this database.
     */
    abstract fun getCategoryDao(): CategoryDao

    abstract fun getBannerInfoDao(): BannerInfoDao

    abstract fun getBusinessPackageDao(): BusinessPackageDao

    abstract fun getResourceContentsDao(): ResourceContentsDao

    abstract fun getExtensionCategoryDao(): ExtensionCategoryDao

    abstract fun getLanguageDao(): LanguageDao

    /**
     * Written out by hand in ResourceDao, so Room does not generate it.
     */
    private val resourceDao: ResourceContentDao by lazy { ResourceDao(this) }

    /**
     * Every call returns the same ResourceDao object, created on first use with this database.
     */
    fun getResourceContentDao(): ResourceContentDao = resourceDao

}
