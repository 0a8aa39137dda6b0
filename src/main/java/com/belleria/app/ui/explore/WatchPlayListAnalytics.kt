/*
 * Maps explore cards, signals, circle items and activity items to a type, id and name for
 * analytics, trimming ids and names.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.explore.circle.ExploreCircleListItem
import com.belleria.feature.msg.CircleDetailActivityListItem

/**
 * Matching ignores case and surrounding spaces, so " Social_Circle " gives "group". Any type not
 * listed, including a blank one, falls back to "signal".
 */
fun ExploreVortexResultCard.analyticsContentType(): String = when (type.trim().lowercase()) {
    "group", "circle", "socialcircle", "social_circle" -> "group"
    "activity", "event" -> "activity"
    "user", "member", "person" -> "person"
    else -> "signal"
}

fun ExploreVortexResultCard.analyticsContentId(): String = id.trim()

fun ExploreVortexResultCard.analyticsContentName(): String = title.trim()

fun SignalItem.analyticsContentType(): String = "signal"

fun SignalItem.analyticsContentId(): String = signalId.trim()

/**
 * Signals carry no name here, only the trimmed signalId.
 */
fun SignalItem.analyticsContentName(): String = ""

fun ExploreCircleListItem.analyticsContentType(): String = "group"

fun ExploreCircleListItem.analyticsContentId(): String = groupId.trim()

fun ExploreCircleListItem.analyticsContentName(): String = groupName.trim()

fun CircleDetailActivityListItem.analyticsContentType(): String = "activity"

fun CircleDetailActivityListItem.analyticsContentId(): String = id.trim()

fun CircleDetailActivityListItem.analyticsContentName(): String = title.trim()
