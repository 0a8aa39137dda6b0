/*
 * Holds a member's display profile from JSON: only ownerMemberID is required, and every other
 * field is nullable and defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only ownerMemberID lacks a default, so callers building one by hand must pass it.
 */
data class GetMemberProfileDisplayResponseProfile(
    /** 所属成员ID */
    @Json(name = "ownerMemberID") val ownerMemberID: Long,
    /** 年龄段 tag key */
    @Json(name = "ageGroup") val ageGroup: String? = null,
    /** 城市 */
    @Json(name = "city") val city: String? = null,
    /** 展示名称 */
    @Json(name = "displayName") val displayName: String? = null,
    /** 额外标签名称 */
    @Json(name = "extraLabels") val extraLabels: List<String>? = null,
    /** 性别 tag key */
    @Json(name = "gender") val gender: String? = null,
    /** 职业 */
    @Json(name = "occupation") val occupation: String? = null,
    /** 偏好描述 */
    @Json(name = "preferences") val preferences: String? = null,
    /** 风格 tag key */
    @Json(name = "style") val style: String? = null
)
