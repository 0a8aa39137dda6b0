/*
 * Holds the full detail of one activity as a single value with read-only properties, including
 * nested lists of applier, group and social-circle records. Only the activity id and name must be
 * non-null.
 */
package com.belleria.feature.lumi.data

/**
 * As a data class, its equality, hashCode and copy cover every constructor property, including the
 * lists. Kotlin callers may leave out the properties that default to null, but must pass all the
 * others, even when the value is null.
 */
data class GoPlayActivityDetailDto(
    val activityID: String,
    val name: String,
    val memberID: String?,
    val summary: String?,
    val description: String?,
    val startTime: String?,
    val endTime: String?,
    val deadline: String?,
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
    val remainCount: Long?,
    val hasJoined: Boolean?,
    val myApplyStatus: Int? = null,
    val myApplyOrderNo: String? = null,
    val myApplyOrderId: Long? = null,
    val memberName: String?,
    val memberAvatar: String?,
    val appliers: List<GoPlayActivityApplierDto>?,
    val groups: List<GoPlayActivityGroupDto>? = null,
    val socialCircles: List<GoPlayActivitySocialCircleDto>? = null,
    val memberIdKind: String? = null,
    val refundPolicyType: String? = null,
    val refundHoursBeforeStart: Int? = null,
    val myApplyVerified: Boolean? = null,
    val myApplyVerifiedAt: String? = null
)
