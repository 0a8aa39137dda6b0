/*
 * Decides which list cards have stayed visible long enough to report, checking registered card
 * coordinates against a viewport on each tick. A tick first rejects fast scrolling, then computes
 * each card's visible height ratio and reports an id only once it has qualified in two consecutive
 * ticks. The reportedKeys set is shared by tick and reportPageViewIfNeeded, so an id reported by
 * one is never reported by the other until reset.
 */
package com.belleria.app.ui.explore

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

class ListPageViewExposureTracker {
    /**
     * Ids already reported; only reset clears it, so each id is returned at most once per reset.
     */
    private val reportedKeys = linkedSetOf<String>()
    private var previousQualifiedKeys: Set<String> = emptySet()
    private val coordinatesById = linkedMapOf<String, LayoutCoordinates>()
    /**
     * -1 means there is no previous sample, so the next fast-scroll check returns false.
     */
    private var lastSampleIndex: Int = -1
    private var lastSampleOffset: Int = 0

    fun register(contentId: String, coordinates: LayoutCoordinates) {
        val id = contentId.trim()
        if (id.isEmpty()) return
        coordinatesById[id] = coordinates
    }

    fun unregister(contentId: String) {
        val id = contentId.trim()
        if (id.isEmpty()) return
        coordinatesById.remove(id)
    }

    /**
     * @return 本轮采样中应上报的 content_id（已上报过的不再返回）。
     */
    fun tick(
        viewportInWindow: Rect,
        fallbackViewport: Rect,
        firstVisibleIndex: Int,
        firstVisibleScrollOffset: Int,
    ): List<String> {
        val fastScroll = isFastScrollBetweenSamples(
            prevIndex = lastSampleIndex,
            prevOffset = lastSampleOffset,
            curIndex = firstVisibleIndex,
            curOffset = firstVisibleScrollOffset,
        )
        lastSampleIndex = firstVisibleIndex
        lastSampleOffset = firstVisibleScrollOffset

        // Clearing the pending set means cards need two fresh qualified samples once scrolling
        // slows.
        if (fastScroll) {
            previousQualifiedKeys = emptySet()
            return emptyList()
        }

        val viewport = when {
            viewportInWindow.width > 0f && viewportInWindow.height > 0f -> viewportInWindow
            else -> fallbackViewport
        }
        val nowQualified = linkedSetOf<String>()
        val deadKeys = mutableListOf<String>()
        // Detached coordinates are collected here and removed after the loop, not during
        // iteration.
        for ((id, coordinates) in coordinatesById.entries.toList()) {
            if (!coordinates.isAttached) {
                deadKeys += id
                continue
            }
            val ratio = computeVisibleRatio(coordinates, viewport)
            if (ratio >= LIST_PAGE_VIEW_EXPOSURE_QUALIFIED_RATIO) {
                nowQualified += id
            }
        }
        for (id in deadKeys) {
            coordinatesById.remove(id)
        }

        // Example: a card that qualifies at ticks 1, 2 and 3 is returned only at tick 2.
        val (reportIds, nextQualified) = computeDualSampleReportIds(
            nowQualified = nowQualified,
            previousQualified = previousQualifiedKeys,
            reportedKeys = reportedKeys,
        )
        previousQualifiedKeys = nextQualified
        return reportIds
    }

    /**
     * Keeps reportedKeys but drops the pending qualification and the scroll baseline.
     */
    fun pauseSampling() {
        previousQualifiedKeys = emptySet()
        lastSampleIndex = -1
        lastSampleOffset = 0
    }

    fun reset() {
        reportedKeys.clear()
        previousQualifiedKeys = emptySet()
        lastSampleIndex = -1
        lastSampleOffset = 0
    }

    fun reportPageViewIfNeeded(contentId: String, onReport: () -> Unit) {
        val id = contentId.trim()
        if (id.isEmpty()) return
        if (id in reportedKeys) return
        // The id is recorded before onReport runs, so a later tick never reports it again.
        if (reportedKeys.add(id)) {
            onReport()
        }
    }
}
