/*
 * Renders one page of the fullscreen zoom pager. It looks up the page's URL and derives the
 * preview and full-image URLs through the two mappers. It also restores the page's zoom and pan
 * from a shared map, and committed gestures write back into that map.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class NcFullscreenZoomablePagerPageContent(
    private val urls: List<String>,
    private val mapUrl: (String) -> String?,
    private val placeholderMapUrl: (String) -> String?,
    private val fullImageLoadedByUrl: SnapshotStateMap<String, Boolean>,
    private val pagerState: PagerState,
    private val pageTransforms: SnapshotStateMap<Int, PageTransformSnapshot>,
    private val onImageDoubleTap: (() -> Unit)?,
) {
    @Composable
    operator fun invoke(pageScope: PagerScope, page: Int) {
        // The page must be a valid index into urls; otherwise this lookup throws.
        val rawUrl = urls[page]
        val imgUrl = mapUrl(rawUrl)
        val placeholderUrl = placeholderMapUrl(rawUrl)
        // A page with no saved transform starts from the default snapshot.
        val snap = pageTransforms[page] ?: PageTransformSnapshot()
        // A null from mapUrl makes the raw URL the preview. Committed scales are clamped to 1..4,
        // so 5.2 is stored as 4 under the index the callback reports.
        NcFullscreenZoomImagePage(
            rawUrl = rawUrl,
            previewUrl = imgUrl ?: rawUrl,
            fullImageUrl = placeholderUrl,
            fullImageLoadedByUrl = fullImageLoadedByUrl,
            pageIndex = page,
            pagerState = pagerState,
            snapshot = snap,
            onTransformCommitted = { idx, scale, offset ->
                pageTransforms[idx] = PageTransformSnapshot(
                    scale = scale.coerceIn(1f, 4f),
                    pan = offset
                )
            },
            onTapOverride = onImageDoubleTap,
        )
    }
}
