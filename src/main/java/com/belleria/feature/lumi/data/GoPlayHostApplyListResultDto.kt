/*
 * Pairs an activity ID with its application items; both fields default to null.
 */
package com.belleria.feature.lumi.data

data class GoPlayHostApplyListResultDto(
    val activityID: String? = null,
    val items: List<GoPlayHostApplyListItemDto>? = null,
)
