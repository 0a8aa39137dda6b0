/*
 * Shows a swipeable image gallery as one lazy-list item: a box whose aspect ratio follows the
 * current page's image, a horizontal pager of images, and a page-dot indicator. The pager
 * position, the map of width/height ratios per page and the preview index are state owned by the
 * caller and passed in. When an image loads, its ratio is written back into the shared map, and
 * the box resizes on the next recomposition. A tap stores the tapped page index in the preview
 * state so the caller can react to it.
 */
package com.belleria.feature.life.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.belleria.core.ui.theme.NcColors

/**
 * Holds only caller-owned state; calling the instance as a function composes the gallery, so the
 * same state objects must outlive recompositions.
 */
internal class LifeDetailPagerItem @OptIn(ExperimentalPagerApi::class) constructor(
    private val pagerState: PagerState,
    private val widthOverHeightByPage: MutableState<Map<Int, Float>>,
    private val images: List<String>,
    private val imagePreviewIndex: MutableState<Int?>,
) {
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val currentPage = pagerState.currentPage
        // Falls back to 1f, a square box, until the current page's image reports its size; a
        // 1200x800 image then gives 1.5, so the box height becomes its width divided by 1.5.
        val widthOverHeight = widthOverHeightByPage.value[currentPage] ?: 1f
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(widthOverHeight)
                .background(Color(0xFFF5F6F7)),
        ) {
            HorizontalPager(
                modifier = Modifier.fillMaxSize(),
                count = images.size,
                state = pagerState,
            ) { page ->
                val openPage = remember(page) { { imagePreviewIndex.value = page } }
                // Records each page's width/height ratio once its image has loaded
                val onState = remember(page) {
                    { state: AsyncImagePainter.State ->
                        if (state is AsyncImagePainter.State.Success) {
                            val drawable = state.result.drawable
                            val width = drawable.intrinsicWidth
                            val height = drawable.intrinsicHeight
                            // A drawable with no intrinsic size reports -1, and a zero height
                            // would divide by zero; aspectRatio rejects non-positive ratios, so
                            // such results are skipped.
                            if (width > 0 && height > 0) {
                                val ratio = width.toFloat() / height.toFloat()
                                val current = widthOverHeightByPage.value[page]
                                // Writes only when the ratio differs, so repeated Success
                                // callbacks for the same image do not replace the map and trigger
                                // needless recompositions.
                                if (current != ratio) {
                                    // The map is copied and reassigned because changing it in
                                    // place would not notify the MutableState, and the box would
                                    // keep its old ratio.
                                    val updated = widthOverHeightByPage.value.toMutableMap()
                                    updated[page] = ratio
                                    widthOverHeightByPage.value = updated
                                }
                            }
                        }
                    }
                }
                // Fit keeps the whole image visible. Before the ratio is known, the image is
                // letterboxed on the grey background; afterwards the box matches it exactly.
                AsyncImage(
                    model = images[page],
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(onClick = openPage),
                    onState = onState,
                    contentScale = ContentScale.Fit,
                )
            }

            // The dot indicator is hidden when there are zero or one images.
            if (images.size > 1) {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    for (index in images.indices) {
                        // The dot for the current page is drawn 12dp wide instead of 6dp, so
                        // clipping it to CircleShape gives a pill, and it takes the theme's
                        // primary color.
                        Box(
                            modifier = Modifier
                                .size(
                                    width = if (pagerState.currentPage == index) 12.dp else 6.dp,
                                    height = 6.dp,
                                )
                                .clip(CircleShape)
                                .background(
                                    if (pagerState.currentPage == index) NcColors.primary else Color(0xFFE5E5E5),
                                ),
                        )
                    }
                }
            }
        }
    }
}
