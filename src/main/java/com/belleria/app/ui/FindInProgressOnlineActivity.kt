/*
 * Finds an in-progress online activity by id; returns null if none or lookup throws.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem

internal suspend fun findInProgressOnlineActivity(id: String): OnlineActivityItem? =
	runCatching { AppGraph.onlineActivityRepository.findInProgressById(id) }.getOrNull()
