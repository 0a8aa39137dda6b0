package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.circle.mapGoPlaySearchItemToCircleDetailRow
import com.belleria.feature.msg.ui.CircleActivityPageResult
import java.util.concurrent.ConcurrentHashMap

/** 圈子的活动列表（按偏移量分页） */
internal class CircleActivityPageLoader : suspend (String, Int, Int) -> CircleActivityPageResult {
    private val pageOffsets = ConcurrentHashMap<Pair<String, Int>, Int>()

    override suspend fun invoke(
        managedGroupId: String,
        page: Int,
        pageSize: Int,
    ): CircleActivityPageResult {
        // Pages are 1-based: page 3 with size 20 gives offset 40.
        // A page handed out earlier by this loader starts at its remembered offset.
        val offset = pageOffsets[managedGroupId to page] ?: ((page - 1).coerceAtLeast(0) * pageSize)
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
        // The next page is remembered against nextOffset, so it resumes exactly where this one ended.
        val nextPage = page.coerceAtLeast(1) + 1
        pageOffsets[managedGroupId to nextPage] = nextOffset
        return CircleActivityPageResult(
            items = items.map { mapGoPlaySearchItemToCircleDetailRow(it) },
            nextPage = nextPage,
            hasMore = hasMore,
        )
    }
}
