package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.circle.mapGoPlaySearchItemToCircleDetailRow
import com.belleria.feature.msg.ui.CircleActivityPageResult

/** 圈子的活动列表（按偏移量分页） */
internal class CircleActivityPageLoader : suspend (String, Int, Int) -> CircleActivityPageResult {
    override suspend fun invoke(
        managedGroupId: String,
        page: Int,
        pageSize: Int,
    ): CircleActivityPageResult {
        // Pages are 1-based: page 3 with size 20 gives offset 40.
        val offset = (page - 1).coerceAtLeast(0) * pageSize
        val api = AppGraph.goPlayApi
        val response = api.getActivityList(
            offset = offset,
            limit = pageSize,
            groupId = managedGroupId,
        )
        // A non-2xx status or an empty body throws instead of returning an empty page.
        if (!response.isSuccessful) throw IllegalStateException("活动列表加载失败(${response.code()})")
        val body = response.body() ?: throw IllegalStateException("活动列表响应为空")
        val items = body.data ?: emptyList()
        val hasMore = body.hasMore == true
        // The server's nextOffset wins, clamped to 0. Without it, the next offset is offset plus
        // the items received.
        val nextOffset = body.nextOffset?.toInt()?.coerceAtLeast(0) ?: (offset + items.size)
        // pageSize must be positive. Example: nextOffset 45 with size 20 gives page 3.
        val nextPage = (nextOffset / pageSize) + 1
        return CircleActivityPageResult(
            items = items.map { mapGoPlaySearchItemToCircleDetailRow(it) },
            nextPage = nextPage,
            hasMore = hasMore,
        )
    }
}
