/*
 * Holds a single Room database for the user's data. It is built on the first getInstance call from
 * the application and shared for the life of the process, and both DAOs come from that one
 * instance.
 */
package com.obtetro.coloringbynumber.room

import androidx.room.Room
import androidx.room.RoomDatabase
import app.db.template.GoodsBoughtDao
import app.db.template.TemplateInfoDao
import com.obtetro.coloringbynumber.tools.CommonUtils

/**
 * The user's own data: painting progress (BeanTemplateInfoDBM) and bought consumables
 * (GoodsBoughtBean). Its implementation, DBUserManager_Impl, is written out in this package.
 */
abstract class DBUserManager : RoomDatabase() {

    abstract val beanTemplateInfoDao: TemplateInfoDao

    abstract val goodsBoughtDao: GoodsBoughtDao

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
         * database.
         */
        private val INSTANCE: DBUserManager by lazy {
            Room.databaseBuilder(CommonUtils.getApplication(), DBUserManager::class.java, "paint.ly_room_user_db").build()
        }

        @JvmStatic
        fun getInstance(): DBUserManager = INSTANCE
    }
}
