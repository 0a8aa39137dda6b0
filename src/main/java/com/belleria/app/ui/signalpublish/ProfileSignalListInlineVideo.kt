/*
 * Helpers for inline video autoplay in a profile signal list. They decide whether a signal counts
 * as video, which media index and cover image to use, and which single visible signal should own
 * the player. The picker ranks visible rows by distance from the viewport centre and applies
 * hysteresis around the current choice. The composable remembers a coordinator built with that
 * hysteresis converted to pixels.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.network.api.SenseNetSignalDto
import kotlin.math.abs

/**
 * True only when the publish media type resolved from videoUrl and mediaUrls (null treated as
 * empty) is exactly "video"; both the media index helper and the picker filter on it.
 */
fun SenseNetSignalDto.isProfileListAutoplayVideo(): Boolean =
    MediaUrlUtils.mediaTypeForSignalPublish(videoUrl, mediaUrls ?: emptyList()) == "video"

/** 非空白 mediaUrls 中首个视频 URL 的下标；非自动播放视频时为 null，找不到视频时为 0。 */
fun SenseNetSignalDto.primaryInlineVideoMediaIndex(): Int? {
    if (!isProfileListAutoplayVideo()) return null
    val urls = mediaUrls.orEmpty().filter { it.isNotBlank() }
    if (urls.isEmpty()) return 0
    // The index counts only non-blank urls, so it can differ from the raw mediaUrls position when
    // blanks come before the video.
    val idx = urls.indexOfFirst { MediaUrlUtils.isVideoUrl(it) }
    if (idx >= 0) return idx
    return 0
}

/**
 * 默认展示的**封面图** URL。
 *
 * - mediaUrls 中**图片优先**；没有图片时用首个 media 的预览缩略图（[MediaUrlUtils.previewThumbnailUrl]）。
 * - **VOD videoId** 场景：只取首个普通图。
 */
fun SenseNetSignalDto.inlineVideoCoverUrl(): String? {
    val urls = mediaUrls.orEmpty().filter { it.isNotBlank() }
    val vid = videoUrl?.trim().orEmpty()
    // For a VOD id reference the thumbnail fallback is skipped, so the result is null when the
    // urls hold no image.
    if (MediaUrlUtils.isVodVideoIdReference(vid)) {
        return MediaUrlUtils.firstImageUrlForCover(urls)
    }
    // 1) 图片优先
    MediaUrlUtils.firstImageUrlForCover(urls)?.let { return it }
    // 2) 无图片时：使用首个 media 的缩略图
    return urls.firstOrNull()?.let { MediaUrlUtils.previewThumbnailUrl(it) }
}

/**
 * 从可见项中选出**唯一**应 Attach 的视频 signalId。
 * 规则：多候选时选中心偏移最小的项为「最佳」；若当前已激活 id 仍可见且与最佳差距不超过 [hysteresisPx]，则保持不变。
 * 同一信号若有多条可见条目，按 signalId 取项中心距画面中心的最小值参与排序。
 */
internal fun pickProfileListInlineVideoSignalId(
    visibleItems: List<ProfileListVisibleItem>,
    viewport: ProfileListViewport,
    signals: List<SenseNetSignalDto>,
    firstSignalLazyIndex: Int,
    activeId: String?,
    hysteresisPx: Float,
): String? {
    // Integer midpoint: start 0 and end 1000 give 500.
    val center = (viewport.start + viewport.end) / 2
    val rawBySignal = ArrayList<Pair<String, Int>>()
    for (info in visibleItems) {
        // Converts the lazy index to a signals position; rows outside signals, such as those
        // before firstSignalLazyIndex, are skipped.
        val pos = info.index - firstSignalLazyIndex
        if (pos !in signals.indices) continue
        val dto = signals[pos]
        val id = dto.signalId?.trim().orEmpty()
        if (id.isEmpty() || !dto.isProfileListAutoplayVideo()) continue
        // A row at offset 300 with size 400 has centre 500, which is distance 0 from a centre of
        // 500.
        val itemCenter = info.offset + info.size / 2
        rawBySignal.add(id to abs(itemCenter - center))
    }
    if (rawBySignal.isEmpty()) return null
    // Rows sharing an id collapse to their smallest distance, and ids are then sorted nearest
    // first; ties keep first-seen order because sortedBy is stable.
    val scored = rawBySignal
        .groupBy { it.first }
        .map { (id, pairs) -> id to pairs.minOf { it.second } }
        .sortedBy { it.second }
    val best = scored.firstOrNull() ?: return null
    // A blank active id, or one not among the visible candidates, disables hysteresis and the best
    // candidate wins.
    val activeScoreEntry = activeId?.takeIf { it.isNotBlank() }?.let { aid -> scored.find { it.first == aid } }
    if (activeScoreEntry == null) return best.first
    val activeScore = activeScoreEntry.second
    if (best.first == activeId) return activeId
    // Switches only when the best is nearer by more than hysteresisPx: with the active id at 300
    // and hysteresis 120, a best of 150 wins but 200 does not.
    if (best.second < activeScore - hysteresisPx) return best.first
    return activeId
}

@Composable
fun rememberProfileSignalListInlineVideoCoordinator(
    consumptionVm: ConsumptionFeedViewModel,
    store: SignalVideoPlayerStore?,
): ProfileSignalListInlineVideoCoordinator {
    val density = LocalDensity.current
    // 120dp converted to pixels, recomputed only when density changes.
    val hysteresisPx = remember(density) { with(density) { 120.dp.toPx() } }
    // Keyed on all inputs, so a new coordinator is built when the view model, store or hysteresis
    // changes; otherwise the same instance survives recomposition.
    return remember(consumptionVm, store, hysteresisPx) {
        ProfileSignalListInlineVideoCoordinator(
            consumptionVm = consumptionVm,
            playerStore = store,
            hysteresisPx = hysteresisPx,
        )
    }
}
