/*
 * Describes one activity record as read from JSON with Moshi, where only the activity ID and name
 * are non-nullable and every other field may be null.
 */
package com.belleria.feature.lumi.data

import com.squareup.moshi.Json

data class GoPlayActivityItemDto(
    val activityID: String,
    val name: String,
    val description: String?,
    val startTime: String?,
    val endTime: String?,
    val deadline: String? = null,
    val geo: List<Double>?,
    val geoName: String?,
    val joinedCount: Long?,
    val cityCode: String?,
    val districtCode: String?,
    val price: Long?,
    val insureType: String? = null,
    val insurancePriceFen: Long? = null,
    val insuranceCode: String? = null,
    val maxMembers: Long?,
    val tags: List<String>?,
    val titleImages: List<String>?,
    val pictures: List<String>?,
    val memberName: String? = null,
    val memberAvatar: String? = null,
    val remainCount: Long? = null,
    val activityStatus: String? = null,
    @Json(name = "isApplyJoined") val applyJoined: Boolean? = null,
    val myApplyStatus: Int? = null,
    val appliers: List<GoPlayActivityApplierDto>? = null,
    val createdAt: String? = null,
    val auditRemark: String? = null,
)
