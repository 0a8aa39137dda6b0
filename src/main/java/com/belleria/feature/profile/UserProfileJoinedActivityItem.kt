/*
 * Data holder for one joined activity; its times and status may be null, and appliers defaults to
 * an empty list.
 */
package com.belleria.feature.profile

data class UserProfileJoinedActivityItem(
    val activityId: String,
    val name: String,
    val startTime: String?,
    val endTime: String?,
    val deadline: String?,
    val activityStatus: String?,
    val geoName: String,
    val joinedCount: Long,
    val priceFen: Long,
    val coverUrl: String,
    val appliers: List<UserProfileActivityApplier> = emptyList(),
)
