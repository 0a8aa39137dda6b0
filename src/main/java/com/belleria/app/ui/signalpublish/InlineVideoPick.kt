/*
 * Chooses which visible feed card plays video inline and writes its id into shared state. After a
 * short pause, it measures the distance from each eligible card's center to the viewport center,
 * keeps the nearest distance for each signal id, and sorts the results nearest first. The winner
 * must then pass a distance hysteresis and a minimum time gap, and the gap is tracked across calls
 * through the caller's LongRef.
 */
package com.belleria.app.ui.signalpublish

import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.app.data.model.SignalItem
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.delay

/**
 * 可见广场卡片：按「卡片中心到 viewport 中心」的距离择优自动播放。
 *
 * 当前条若仍在可见候选中，且最优条未超出迟滞距离，则不切换条。
 */
internal suspend fun pickInlineVideoSignal(
    feedSignalIds: List<String>,
    listState: LazyListState,
    feedHeaderCount: Int,
    inlineVideoPickHysteresisPx: Float,
    lastPickChangeUptimeMs: Ref.LongRef,
    minPickChangeGapMs: Long,
    latestFeedItemsDelegate: State<List<SignalItem>>,
    activeInlineVideoSignalIdDelegate: MutableState<String?>,
) {
    // Suspends for 120 ms before reading layoutInfo. If the caller cancels during this pause, the
    // active id is left unchanged.
    delay(120)
    val layout = listState.layoutInfo
    data class Pick(val id: String, val dist: Int)
    val vpCenter = (layout.viewportStartOffset + layout.viewportEndOffset) / 2
    val candidates: List<Pick> =
        layout.visibleItemsInfo.mapNotNull { info ->
            val feedIndex = info.index - feedHeaderCount
            if (feedIndex < 0 || feedIndex >= latestFeedItemsDelegate.value.size) {
                null
            } else {
                val signal = latestFeedItemsDelegate.value[feedIndex]
                if (!isWatchFeedAutoplayVideo(signal)) {
                    null
                } else {
                    Pick(
                        signal.signalId,
                        abs((info.offset + info.size / 2) - vpCenter),
                    )
                }
            }
        }
            .groupBy { it.id }
            .map { (id, rows) -> Pick(id, rows.minOf { it.dist }) }
            .sortedBy { it.dist }
    val bestId = candidates.firstOrNull()?.id
    val currentId = activeInlineVideoSignalIdDelegate.value
    val targetId: String? = when {
        // 迟滞：仅当最优距离 dist0 < dCur - hysteresisPx 时才换到更好的条
        bestId == null -> null
        currentId.isNullOrBlank() -> bestId
        bestId == currentId -> currentId
        else -> {
            val dCur = candidates.find { it.id == currentId }?.dist
            when {
                dCur == null -> bestId
                // Example with hysteresis 100: if the current card is at 300 and the best is at
                // 150, the pick switches because 150 < 200. If the best is at 250, the current id
                // is kept.
                candidates.first().dist < dCur - inlineVideoPickHysteresisPx -> bestId
                else -> currentId
            }
        }
    }
    // 切换主条的最小时间间隔（当前条仍在候选中时生效）
    val now = SystemClock.uptimeMillis()
    val mainChanged = targetId != currentId
    // A change goes through at once when clearing to null, when nothing is playing, or when the
    // current card has left the candidates. Otherwise the time since the last change must reach
    // minPickChangeGapMs.
    val allowMainChange = targetId == null
        || currentId?.isBlank() != false
        || candidates.none { it.id == currentId }
        || (now - lastPickChangeUptimeMs.element) >= minPickChangeGapMs
    val nextId = when {
        !mainChanged -> currentId
        // Every allowed change records the current uptime as the time of the last change.
        allowMainChange -> {
            if (!(currentId?.isBlank() != false || candidates.none { it.id == currentId })) {
                lastPickChangeUptimeMs.element = now
            } else {
                lastPickChangeUptimeMs.element = now
            }
            targetId
        }
        else -> currentId
    }
    activeInlineVideoSignalIdDelegate.value = nextId
}

/**
 * A feed signal plays inline when it is a video: video media type, a video URL, or any video among
 * its media URLs — the same test the square feed uses for its cards.
 */
internal fun isWatchFeedAutoplayVideo(signal: SignalItem): Boolean =
    signal.mediaType.equals("video", ignoreCase = true) ||
        !signal.videoUrl.isNullOrBlank() ||
        signal.mediaUrls.any { com.belleria.core.common.media.MediaUrlUtils.isVideoUrl(it) }
