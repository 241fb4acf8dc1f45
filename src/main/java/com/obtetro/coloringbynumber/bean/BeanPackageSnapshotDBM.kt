/*
 * Holds one content package snapshot record as mutable fields for audit data, project link,
 * resources, type and version, with no logic of its own.
 */
package com.obtetro.coloringbynumber.bean

/**
 * Only id is non-null, defaulting to empty; the rest default to null, so a no-argument instance is
 * valid, and all seventeen fields feed the generated equals and copy.
 */
data class BeanPackageSnapshotDBM(
    /**
     * ID
     */
    var id: String = "",
    /**
     * 创建者
     */
    var creator: String? = null,
    /**
     * 创建时间
     */
    var createTime: String? = null,
    /**
     * 更新者
     */
    var updater: String? = null,
    /**
     * 更新时间
     */
    var updateTime: String? = null,
    /**
     * 是否删除
     */
    var deleted: Int? = null,
    /**
     * 工程ID
     */
    var projectId: String? = null,
    /**
     * 标识
     */
    var code: String? = null,
    /**
     * 资源包
     */
    var resource: String? = null,
    /**
     * 封面
     */
    var thumbnail: String? = null,
    /**
     * 其他资源
     */
    var otherResource: String? = null,
    /**
     * 描述
     */
    var typeDesc: String? = null,
    /**
     * 包类型
     */
    var type: String? = null,
    /**
     * 内容包版本
     */
    var version: String? = null,
    var resourceContentIds: String? = null,
    var resourceContentSnapshotList: String? = null,
    var bizType: String? = null
)
