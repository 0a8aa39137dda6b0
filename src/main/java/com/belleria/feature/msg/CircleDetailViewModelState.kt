/*
 * Holds the circle detail screen state as one immutable value whose defaults mean a first load in
 * progress with nothing fetched yet. Activities and signals keep separate in-flight, loaded, error
 * and has-more flags, so each list can load and fail on its own.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.CircleDetailInfo

/**
 * Signals page by number from 1 via signalsNextPage, while activities keep only a count in
 * activityTotalInPage.
 */
data class CircleDetailViewModelState(
    val loading: Boolean = true,
    val error: String? = null,
    val detail: CircleDetailInfo? = null,
    val routeTitle: String = "",
    val featuredRunningActivity: CircleDetailActivityListItem? = null,
    val activities: List<CircleDetailActivityListItem> = emptyList(),
    val activitiesInFlight: Boolean = false,
    val activitiesLoaded: Boolean = false,
    val activitiesError: String? = null,
    val activitiesHasMore: Boolean = false,
    val activityTotalInPage: Int = 0,
    val signals: List<CircleSignalListItem> = emptyList(),
    val signalsInFlight: Boolean = false,
    val signalsLoaded: Boolean = false,
    val signalsError: String? = null,
    val signalsHasMore: Boolean = false,
    val signalsNextPage: Int = 1,
    val chatActionLoading: Boolean = false,
    val chatActionError: String? = null,
)
