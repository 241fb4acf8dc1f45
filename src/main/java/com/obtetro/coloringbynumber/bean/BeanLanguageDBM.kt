/*
 * Describes one stored language text entry as a Room entity, with every field except id optional
 * and null by default.
 */
package com.obtetro.coloringbynumber.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room maps this class to a table with id as the primary key, so each stored row needs a distinct
 * id.
 */
@Entity
data class BeanLanguageDBM(
    @PrimaryKey
    var id: String = "",
    var deleted: Int? = null,
    var creator: String? = null,
    var createTime: String? = null,
    var updater: String? = null,
    var updateTime: String? = null,
    var projectId: String? = null,
    var defaultText: String? = null,
    var language: String? = null,
    var value: String? = null,
    var languages: String? = null,
    var projectName: String? = null
)
