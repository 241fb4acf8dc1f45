/*
 * Holds one content record as a mutable value object, with every field optional so an instance can
 * be built empty and filled in later.
 */
package com.obtetro.coloringbynumber.bean

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor on the JVM,
 * and equals, hashCode and copy cover all nineteen properties. The two resource dimensions start
 * at 0f instead of null, so an unset size reads as zero unless null is assigned explicitly.
 */
data class BeanContentSnapshotDBM(var id: String? = null,
                                  var creator: String? = null,
                                  var createTime: String? = null,
                                  var updater: String? = null,
                                  var updateTime: String? = null,
                                  var deleted: Int? = null,
                                  var projectId: String? = null,
                                  var code: String? = null,
                                  var resource: String? = null,
                                  var thumbnail: String? = null,
                                  var otherResource: String? = null,
                                  var version: String? = null,
                                  var type: String? = null,
                                  var innerTag: String? = null,
                                  var copyright: Int? = null,
                                  var aiPath: String? = null,
                                  var psdPath: String? = null,
                                  var resourceWidth: Float? = 0f,
                                  var resourceHeight: Float? = 0f)
