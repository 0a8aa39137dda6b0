/*
 * Supplies fixed agent context for the circle home page. The hint names the page type, the route,
 * a feed object and one supported action, circle search. In the snapshot, only the binding varies,
 * copying the session, round and request ids from each request. Page, focus and payload are always
 * the same constant JSON.
 */
package com.belleria.app.ui.explore

import com.belleria.app.context.AgentContextHint
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest

import org.json.JSONObject

private class WatchPlayAgentContextProvider : AgentContextSnapshotProvider {
    override fun currentHint(): AgentContextHint {
        val pageType = "circle_home"
        val route = "route/explore/circles"
        // The hint's leading arguments are positional, and pageType fills three of them.
        return AgentContextHint(
            pageType,
            route,
            pageType,
            "feed",
            pageType,
            supportedActions = listOf("open_circle_search"),
        )
    }

    override suspend fun captureSnapshot(request: AgentContextSnapshotRequest): AgentContextSnapshot {
        val ids = JSONObject().apply {
            // These JSON keys end in "ID", while the request properties end in "Id", e.g.
            // sessionID versus sessionId.
            put("sessionID", request.sessionId)
            put("roundID", request.roundId)
            put("requestID", request.requestId)
        }
        return AgentContextSnapshot(
            binding = ids,
            page = JSONObject().apply {
                put("pageType", "circle_home")
                put("route", "route/explore/circles")
                put("title", "圈子")
            },
            focus = JSONObject().apply {
                put("objectType", "feed")
                put("objectId", "circle_home")
                // A visibleRatio of 1.0 reports the whole feed as visible.
                put("visibleRatio", 1.0)
            },
            payload = JSONObject().apply {
                put("source", "android_circle_home")
            },
        )
    }
}
