/*
 * Builds agent context for the watch feed: a fixed page hint, plus a snapshot of which loaded
 * signals are on screen and how much of each one shows. The snapshot reads either the waterfall
 * grid or the plain list, depending on useWaterfallFeed. It maps lazy layout indexes back to feed
 * item positions by subtracting the matching header count. It then packs up to eight observations
 * into JSON alongside the request's session ids.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.State

import com.belleria.app.context.AgentContextHint
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.app.data.model.SignalItem

import org.json.JSONArray
import org.json.JSONObject

/**
 * recHeader is the header offset for the grid and feedHeaderCount is the one for the list; only
 * the state chosen by useWaterfallFeed is read.
 */
internal class SignalFeedContextProvider(
    private val useWaterfallFeed: Boolean,
    private val waterfallGridState: LazyStaggeredGridState,
    private val recHeader: Int,
    private val listState: LazyListState,
    private val feedHeaderCount: Int,
    private val latestFeedItemsDelegate: State<List<SignalItem>>
) : AgentContextSnapshotProvider {
    override fun currentHint(): AgentContextHint {
        return AgentContextHint(
            pageType = "watch_feed",
            route = "route/explore/watch",
            scopeKey = "watch_feed",
            supportedActions = listOf("open_watch_search", "refresh_watch_feed")
        )
    }

    override suspend fun captureSnapshot(request: AgentContextSnapshotRequest): AgentContextSnapshot? {
        val visible = if (useWaterfallFeed) {
            visibleWatchFeedSignals(waterfallGridState, latestFeedItemsDelegate.value, recHeader)
        } else {
            visibleWatchFeedSignals(listState, latestFeedItemsDelegate.value, feedHeaderCount)
        }
        // Returns no snapshot when no feed item is visible, for example while only header cells
        // are laid out.
        if (visible.isEmpty()) return null
        // Keeps the first eight observations in the layout's visible order, each tagged with its
        // visible fraction.
        val objectArray = JSONArray(
            visible.take(8).map { observation ->
                observation.signal.toAgentContextJson(observation.index).also { item ->
                    item.put("visibleRatio", observation.visibleRatio)
                }
            }
        )
        val session = JSONObject().apply {
            put("sessionID", request.sessionId)
            put("roundID", request.roundId)
            put("requestID", request.requestId)
        }
        val page = JSONObject().apply {
            put("pageType", "watch_feed")
            put("route", "route/explore/watch")
            put("title", "趣看")
        }
        val target = JSONObject().apply {
            put("objectType", "feed")
        }
        val pageData = JSONObject().apply {
            put("source", "android_signal_feed")
            put("visibleSignals", objectArray)
            // Counts every loaded item, not only the visible ones.
            put("loadedCount", latestFeedItemsDelegate.value.size)
        }
        return AgentContextSnapshot(binding = session, page = page, focus = target, payload = pageData)
    }
}

/** A feed signal on screen: its position in the feed and the share of its height that shows. */
internal data class WatchFeedSignalObservation(
    val signal: SignalItem,
    val index: Int,
    val visibleRatio: Double,
)

/** The signals the waterfall grid shows now; lazy indexes below headerCount are header cells. */
internal fun visibleWatchFeedSignals(
    gridState: LazyStaggeredGridState,
    items: List<SignalItem>,
    headerCount: Int,
): List<WatchFeedSignalObservation> {
    val info = gridState.layoutInfo
    return info.visibleItemsInfo.mapNotNull { cell ->
        val index = cell.index - headerCount
        // Header cells give a negative index and indexes past the list give null, so both are
        // dropped; cell index 3 with headerCount 1 maps to item 2.
        val signal = items.getOrNull(index) ?: return@mapNotNull null
        val top = cell.offset.y
        val bottom = top + cell.size.height
        WatchFeedSignalObservation(signal, index, visibleRatio(top, bottom, info.viewportStartOffset, info.viewportEndOffset))
    }
}

/** The signals the list shows now; lazy indexes below headerCount are header rows. */
internal fun visibleWatchFeedSignals(
    listState: LazyListState,
    items: List<SignalItem>,
    headerCount: Int,
): List<WatchFeedSignalObservation> {
    val info = listState.layoutInfo
    return info.visibleItemsInfo.mapNotNull { row ->
        val index = row.index - headerCount
        val signal = items.getOrNull(index) ?: return@mapNotNull null
        val top = row.offset
        val bottom = top + row.size
        WatchFeedSignalObservation(signal, index, visibleRatio(top, bottom, info.viewportStartOffset, info.viewportEndOffset))
    }
}

/**
 * Fraction of an item's height inside the viewport, from 0.0 to 1.0; zero or negative height
 * yields 0.0.
 */
private fun visibleRatio(top: Int, bottom: Int, viewportStart: Int, viewportEnd: Int): Double {
    val height = bottom - top
    if (height <= 0) return 0.0
    // Overlap of item and viewport, clamped at zero; top -50, bottom 150 and a viewport from 0 to
    // 1000 give 150 of 200, a ratio of 0.75.
    val shown = (minOf(bottom, viewportEnd) - maxOf(top, viewportStart)).coerceAtLeast(0)
    return shown.toDouble() / height
}
