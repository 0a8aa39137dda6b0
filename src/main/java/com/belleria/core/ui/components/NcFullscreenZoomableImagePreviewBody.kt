/*
 * Shows a full-screen black gallery. A horizontal pager shows one zoomable image page per URL, and
 * a back button sits on top at the top-left. When there is more than one URL, a paging indicator
 * and a "current/total" badge are also drawn. The class keeps the caller's pager state, URL
 * mappers and callbacks, and is invoked as a composable. Each page receives the same two
 * SnapshotStateMaps, for load status by URL and transforms by page index, so a write from one page
 * recomposes every page that reads that entry.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

/**
 * When pagerScrollEnabled is false, the user cannot swipe between pages, but pagerState can still
 * change the page in code; onDismiss is only wired to the back button.
 */
internal class NcFullscreenZoomableImagePreviewBody(
    private val pagerState: PagerState,
    private val pagerScrollEnabled: Boolean,
    private val onDismiss: () -> Unit,
    private val urls: List<String>,
    private val mapUrl: (String) -> String,
    private val placeholderMapUrl: (String) -> String,
    private val fullImageLoadedByUrl: SnapshotStateMap<String, Boolean>,
    private val pageTransforms: SnapshotStateMap<Int, PageTransformSnapshot>,
    private val onImageDoubleTap: (() -> Unit)?,
) {
    /**
     * The invoke operator lets a caller render an instance as body() inside a composable scope.
     */
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
        ) {
            // beyondViewportPageCount = 1 keeps one neighbouring page composed on each side, so
            // adjacent images are already laid out and loading before the user swipes to them.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                userScrollEnabled = pagerScrollEnabled,
            ) { page ->
                NcFullscreenZoomableImagePreviewPage(
                    urls = urls,
                    mapUrl = mapUrl,
                    placeholderMapUrl = placeholderMapUrl,
                    fullImageLoadedByUrl = fullImageLoadedByUrl,
                    pagerState = pagerState,
                    pageTransforms = pageTransforms,
                    onImageDoubleTap = onImageDoubleTap,
                    page = page,
                )
            }

            // zIndex 2f draws the button above the pager, whose default zIndex is 0, so a zoomed
            // image cannot cover it.
            NcBackButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(4.dp)
                    .zIndex(2f),
                tint = Color.White,
                size = 48.dp,
                iconSize = 28.dp,
            )

            // A single image, or an empty list, gets neither the indicator nor the counter badge.
            if (urls.size > 1) {
                NcFullscreenPagingIndicator(
                    pageCount = urls.size,
                    currentPage = pagerState.currentPage,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 28.dp)
                        .zIndex(2f),
                )
                // Page counter badge in the top-end corner
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .statusBarsPadding()
                        .padding(
                            top = 12.dp,
                            end = 16.dp,
                        )
                        .zIndex(2f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.Black.copy(alpha = 0.46f))
                        .padding(
                            horizontal = 10.dp,
                            vertical = 6.dp,
                        ),
                ) {
                    // currentPage is zero-based, so page index 2 of 5 URLs shows "3/5". Reading it
                    // here recomposes the badge whenever the current page changes.
                    Text(
                        text = "${pagerState.currentPage + 1}/${urls.size}",
                        color = Color.White.copy(alpha = 0.94f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * Declared on PagerScope so it can only be called from the pager's page lambda.
 */
@Composable
private fun PagerScope.NcFullscreenZoomableImagePreviewPage(
    urls: List<String>,
    mapUrl: (String) -> String,
    placeholderMapUrl: (String) -> String,
    fullImageLoadedByUrl: SnapshotStateMap<String, Boolean>,
    pagerState: PagerState,
    pageTransforms: SnapshotStateMap<Int, PageTransformSnapshot>,
    onImageDoubleTap: (() -> Unit)?,
    page: Int,
) {
    // Builds a page-content holder from the shared arguments and calls it right away with this
    // PagerScope and the page index.
    NcFullscreenZoomablePagerPageContent(
        urls = urls,
        mapUrl = mapUrl,
        placeholderMapUrl = placeholderMapUrl,
        fullImageLoadedByUrl = fullImageLoadedByUrl,
        pagerState = pagerState,
        pageTransforms = pageTransforms,
        onImageDoubleTap = onImageDoubleTap,
    )(this, page)
}
