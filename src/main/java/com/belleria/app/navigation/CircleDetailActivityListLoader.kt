/*
 * Loads a managed group's activities from the GoPlay API in one request and maps them to circle
 * detail rows. The running activity with the latest start time is lifted out as the featured hero.
 * runCatching turns HTTP failures and empty bodies into a failed Result, and the loader object
 * runs the fetch on the IO dispatcher.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.circle.mapGoPlaySearchItemToCircleDetailRow
import com.belleria.feature.msg.CircleActivityListLoadResult
import com.belleria.feature.msg.CircleActivityListLoader
import com.belleria.feature.msg.CircleDetailActivityListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCircleDetailActivityList(managedGroupId: String): Result<CircleActivityListLoadResult> =
    runCatching {
        // One fixed window of the first 100 activities is requested, and the offset is never
        // advanced here.
        val response = AppGraph.goPlayApi.getActivityList(
            offset = 0,
            limit = 100,
            groupId = managedGroupId,
        )
        if (!response.isSuccessful) {
            error("活动列表加载失败(${response.code()})")
        }
        val body = response.body() ?: error("活动列表响应为空")
        val data = body.data.orEmpty()
        val rows = data.map { item ->
            mapGoPlaySearchItemToCircleDetailRow(item)
        }
        val hero = pickLatestRunningForCircleDetailHero(rows)
        // The hero is removed from listItems so it is not shown twice. totalInPage counts the
        // response's items before that removal, and a null hasMore flag becomes false.
        CircleActivityListLoadResult(
            featuredRunning = hero,
            listItems = if (hero != null) rows.filter { it.id != hero.id } else rows,
            hasMore = body.hasMore == true,
            totalInPage = data.size,
        )
    }

/** The running activity (upstream status RUNNING) with the latest start time, or null if none runs. */
private fun pickLatestRunningForCircleDetailHero(rows: List<CircleDetailActivityListItem>): CircleDetailActivityListItem? =
    rows.filter { it.rawActivityStatus.equals("RUNNING", ignoreCase = true) }.maxByOrNull { it.startTime.orEmpty() }

internal object CircleDetailActivityListLoader : CircleActivityListLoader {

    override suspend fun load(managedGroupId: String): Result<CircleActivityListLoadResult> =
        withContext(Dispatchers.IO) { loadCircleDetailActivityList(managedGroupId) }
}
