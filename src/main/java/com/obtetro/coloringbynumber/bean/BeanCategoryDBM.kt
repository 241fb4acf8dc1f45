/*
 * Stores one category record as a Room table row, with list and date values kept as plain strings.
 * Nearly every column is nullable and defaults to null, so a partly filled row can still be saved;
 * the two timestamp columns default to 0 and isBought to false.
 */
package com.obtetro.coloringbynumber.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With no tableName given, Room names the table after the class, so renaming the class changes the
 * table and needs a migration.
 */
@Entity
data class BeanCategoryDBM(
    @PrimaryKey
    var id: String = "",
    var creator: String? = null,
    var createTime: String ?= null,
    var updater: String?= null,
    var updateTime: String?= null,
    var deleted:Int? = null,
    var projectId:String?= null,
    var defaultText: String ?= null,
    var platform:String ?= null,
    var type:String ?= null,
    var sequence:Int?= null,
    var status: String?= null,
    var bizType: String?= null,
    var showVersion:String?=null,
    var projectName:String?= null,
    var platformName:String?= null,
    var typeName:String?=null,
    var kkrBusinessPackageList:String?=null,
    var kkrExtensionCategoryList: String?= null,
    var pageSize:String?=null,
    var startDate:String?= null,
    var endDate: String?= null,
    var coverPicture:String?=null,
    var okPicture: String?= null,
    var isPereferenceTag:String?=null,
    var startDateTimeStamp:Long = 0,
    var endDateTimeStamp:Long = 0,
    var worksTotal:String?= null,
    var androidProductId:String?= null,
    var androidProProductId:String?= null,
    var briefIntroduction:String?=null,
    var updateFrequency:String?= null,
    var payTypeDesc:String?= null,
    var isBought:Boolean = false,
) {

    companion object{
        /**
         * Being const, the value is inlined into callers at compile time.
         */
        const val BUSINESS_PACKAGE_TYPE_PAY = "付费"
    }
}
