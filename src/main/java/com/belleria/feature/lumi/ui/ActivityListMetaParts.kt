/*
 * Holds three list meta texts; only startText may be null.
 */
package com.belleria.feature.lumi.ui

data class ActivityListMetaParts(
    val startText: String?,
    val placeText: String,
    val distanceText: String,
)
