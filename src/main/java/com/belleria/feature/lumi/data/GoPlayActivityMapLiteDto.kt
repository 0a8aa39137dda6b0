/*
 * Compact activity record: the ID and name are required, while geo, location, avatar, the times
 * and the counts may be null.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivityMapLiteDto(
    val activityID: String,
    val name: String,
    val geo: List<Double>?,
    val location: String?,
    val avatar: String?,
    val startTime: String? = null,
    val createdAt: String? = null,
    val joinedCount: Long? = null,
    val maxMembers: Long? = null,
)
