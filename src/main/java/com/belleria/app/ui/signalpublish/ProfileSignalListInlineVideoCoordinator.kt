/*
 * Keeps track of which profile signal should play its video inline as a list or grid scrolls, and
 * drives a shared player store to match. Each layout pass turns the visible items into one common
 * shape and passes them to a picker. applyPick then slows down changes to the active id.
 * BindEffects resolves a play URL for the active signal and, in a second effect, either switches
 * the store to that media or pauses it. The per-row helpers give every row an anchor flag and give
 * only the active row a player overlay with a poster; with no player store they all return early
 * or null.
 */
package com.belleria.app.ui.signalpublish

import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.signal.FeedInlineVideoAnchor

/**
 * 个人主页列表行内预览协调器。
 */
class ProfileSignalListInlineVideoCoordinator(
    private val consumptionVm: ConsumptionFeedViewModel,
    private val playerStore: SignalVideoPlayerStore?,
    private val hysteresisPx: Float,
) {
    /**
     * This is snapshot state, so composables that read it recompose when the pick changes. Only
     * applyPick writes it.
     */
    var activeInlineVideoSignalId by mutableStateOf<String?>(null)
        private set
    /**
     * The URL is stored together with the id it was resolved for, so the playback effect can tell
     * a stale URL from a current one.
     */
    private var activeInlinePlayUrl by mutableStateOf<String?>(null)
    private var activeInlinePlayUrlOwnerId by mutableStateOf<String?>(null)
    /**
     * A value of zero means no change has been accepted yet.
     */
    private var lastPickChangeUptimeMs: Long = 0L

    fun onGridLayoutInfo(
        info: LazyGridLayoutInfo,
        signals: List<SenseNetSignalDto>,
        firstSignalLazyIndex: Int,
    ) {
        if (playerStore == null) return
        // Grid items are measured on the vertical axis only, using the y offset and height, so
        // that grid and list share one visible-item shape.
        val visible = info.visibleItemsInfo.map {
            ProfileListVisibleItem(it.index, it.offset.y, it.size.height)
        }
        applyPick(
            pickProfileListInlineVideoSignalId(
                visibleItems = visible,
                viewport = ProfileListViewport(info.viewportStartOffset, info.viewportEndOffset),
                signals = signals,
                firstSignalLazyIndex = firstSignalLazyIndex,
                activeId = activeInlineVideoSignalId,
                hysteresisPx = hysteresisPx,
            ),
        )
    }

    fun onListLayoutInfo(
        info: LazyListLayoutInfo,
        signals: List<SenseNetSignalDto>,
        firstSignalLazyIndex: Int = 0,
    ) {
        if (playerStore == null) return
        // List items already report a scalar main-axis offset and size.
        val visible = info.visibleItemsInfo.map {
            ProfileListVisibleItem(it.index, it.offset, it.size)
        }
        applyPick(
            pickProfileListInlineVideoSignalId(
                visibleItems = visible,
                viewport = ProfileListViewport(info.viewportStartOffset, info.viewportEndOffset),
                signals = signals,
                firstSignalLazyIndex = firstSignalLazyIndex,
                activeId = activeInlineVideoSignalId,
                hysteresisPx = hysteresisPx,
            ),
        )
    }

    // A new non-null pick replaces an existing one only if the last change was at least 550 ms ago.
    private fun applyPick(pick: String?) {
        val previous = activeInlineVideoSignalId
        // This clock is monotonic, so changes to the wall clock cannot stretch or shorten the
        // window.
        val now = SystemClock.uptimeMillis()
        activeInlineVideoSignalId = when {
            pick == previous -> previous
            // A blank previous id or a null pick takes effect at once. For example, with "a"
            // active, a pick of "b" 300 ms after the last change keeps "a". A layout pass at 600
            // ms switches to "b" and restarts the window.
            previous.isNullOrBlank() -> {
                lastPickChangeUptimeMs = now
                pick
            }
            pick == null -> {
                lastPickChangeUptimeMs = now
                pick
            }
            now - lastPickChangeUptimeMs >= 550L -> {
                lastPickChangeUptimeMs = now
                pick
            }
            else -> previous
        }
    }

    @Composable
    fun BindEffects(signals: List<SenseNetSignalDto>) {
        val hasHost = playerStore != null
        val inlineTarget = activeInlineVideoSignalId
        LaunchedEffect(hasHost, inlineTarget, signals) {
            if (!hasHost) {
                activeInlinePlayUrl = null
                activeInlinePlayUrlOwnerId = null
                return@LaunchedEffect
            }
            // This reads live state rather than the captured inlineTarget.
            val targetId = activeInlineVideoSignalId
            if (targetId.isNullOrBlank()) {
                activeInlinePlayUrl = null
                activeInlinePlayUrlOwnerId = null
                return@LaunchedEffect
            }
            // Both values are cleared before resolving, so the playback effect pauses until the
            // new URL arrives. If no signal matches, they stay cleared.
            activeInlinePlayUrl = null
            activeInlinePlayUrlOwnerId = null
            val dto = signals.firstOrNull { it.signalId?.trim() == targetId } ?: return@LaunchedEffect
            val item = dto.toSignalItemForProfileList(null, null)
            val resolved = consumptionVm.resolveListItemVideoPlayUrl(item)
            // If the pick changed during resolution, the result is dropped so it cannot be
            // attached to another signal.
            if (activeInlineVideoSignalId != targetId) return@LaunchedEffect
            activeInlinePlayUrl = resolved
            activeInlinePlayUrlOwnerId = targetId
        }
        // This effect restarts whenever the pick, the URL or its owner changes.
        LaunchedEffect(hasHost, activeInlineVideoSignalId, activeInlinePlayUrl, activeInlinePlayUrlOwnerId, playerStore) {
            val store = playerStore ?: return@LaunchedEffect
            if (!hasHost) {
                store.updateMode(SignalVideoPlaybackMode.PAUSED)
                return@LaunchedEffect
            }
            val signalAtLaunch = activeInlineVideoSignalId
            val url = activeInlinePlayUrl
            val owner = activeInlinePlayUrlOwnerId
            // Playback pauses unless a non-blank URL exists and was resolved for the signal that
            // is active now.
            if (
                signalAtLaunch.isNullOrBlank() ||
                url.isNullOrBlank() ||
                owner != signalAtLaunch
            ) {
                store.updateMode(SignalVideoPlaybackMode.PAUSED)
                return@LaunchedEffect
            }
            store.switchToMedia(
                signalId = signalAtLaunch,
                videoUrl = url,
                playbackMode = SignalVideoPlaybackMode.ACTIVE,
            )
        }
    }

    @Composable
    fun inlineVideoAnchorFor(signal: SenseNetSignalDto): FeedInlineVideoAnchor? {
        if (playerStore == null) return null
        // The index is recomputed only when the id or the media fields change. A signal with no
        // inline video index gets no anchor.
        val medias = remember(
            signal.signalId, signal.videoUrl, signal.mediaUrls,
        ) { signal.primaryInlineVideoMediaIndex() } ?: return null
        val id = signal.signalId?.trim().orEmpty()
        return FeedInlineVideoAnchor(
            mediaCellIndex = medias,
            active = id.isNotEmpty() && id == activeInlineVideoSignalId,
        )
    }

    @Composable
    fun inlineVideoOverlayFor(signal: SenseNetSignalDto): (@Composable (Modifier) -> Unit)? {
        if (playerStore == null) return null
        val id = signal.signalId?.trim().orEmpty()
        // Only the active row gets an overlay, and an empty id never matches.
        if (id.isEmpty() || id != activeInlineVideoSignalId) return null
        val store = playerStore
        val poster = remember(signal.signalId, signal.mediaUrls, signal.videoUrl) {
            signal.inlineVideoCoverUrl()
        }
        return { mod -> SignalFeedInlinePlayerHost(id, poster, store, mod) }
    }
}
