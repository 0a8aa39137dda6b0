/*
 * Builds the composable body for one page of a horizontal pager, indexed into bannerItems; the
 * index must be within that list. The page talks to its caller only through the passed-in state
 * holders. Tapping a video poster writes the fullscreen URL and poster pair, and tapping an image
 * writes the preview index. A finished image load stores its aspect ratio in the shared map under
 * the item's mask URL, and the status bar mask reads that ratio back on recomposition.
 */
package com.belleria.feature.goods.ui.detail

import android.graphics.drawable.Drawable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.belleria.core.ui.components.NcImage

// Content of one banner pager page: the status bar mask, then either a video poster or a tappable image.
internal fun goodsDetailBannerPage(
    bannerItems: List<BannerItem>,
    statusBarHeight: Dp,
    bannerImageAspectRatios: SnapshotStateMap<String, Float>,
    fullscreenVideoUrl: MutableState<String>,
    fullscreenVideoPosterUrl: MutableState<String?>,
    bannerImageUrls: List<String>,
    bannerPreviewIndex: MutableState<Int>
): @Composable PagerScope.(Int) -> Unit = { index ->
    val item = bannerItems[index]
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The mask falls back to a ratio of 1f until an image load has stored one; this page never
        // stores a ratio for video items.
        GoodsDetailBannerStatusBarMask(
            item.maskImageUrl(),
            statusBarHeight,
            item.isVideo,
            bannerImageAspectRatios[item.maskImageUrl()] ?: 1f
        )
        if (item.isVideo) {
            // The tap only sets the two shared states, and this page does not open a player
            // itself.
            GoodsDetailHeroVideoPoster(
                videoUrl = item.url,
                posterUrl = item.posterUrl,
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(1f),
                onOpenFullscreen = {
                    fullscreenVideoUrl.value = item.url
                    fullscreenVideoPosterUrl.value = item.posterUrl
                }
            )
        } else {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.Center
            ) {
                // A null or blank poster falls back to the item URL.
                val postImage = item.posterUrl?.takeIf { it.isNotBlank() } ?: item.url
                // remember(item) keeps the same onSuccess lambda across recompositions until the
                // item changes.
                NcImage(
                    url = postImage,
                    modifier = Modifier.fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                // Position of this page among the image (non-video, non-blank) banner items
                                val imgIndex = bannerItems.take(index + 1)
                                    .count { !(it.isVideo || it.url.isBlank()) } - 1
                                if (bannerImageUrls.isNotEmpty()) {
                                    // For items [image, video, image], tapping index 2 counts 2
                                    // images, giving 1. A blank-URL item can yield -1, which is
                                    // clamped to 0. The isNotEmpty check is needed because
                                    // coerceIn(0, -1) throws.
                                    bannerPreviewIndex.value =
                                        imgIndex.coerceIn(0, bannerImageUrls.lastIndex)
                                }
                            }
                        ),
                    contentScale = ContentScale.FillWidth,
                    onSuccess = remember(item) {
                        { d: Drawable ->
                            val width = d.getIntrinsicWidth()
                            val height = d.getIntrinsicHeight()
                            // Intrinsic sizes are -1 when a drawable has none, so this guard
                            // avoids storing a nonpositive ratio.
                            if (width > 0 && height > 0) {
                                // Writing the snapshot map recomposes its readers, such as the
                                // mask above; a 1080x540 image stores 2.0.
                                bannerImageAspectRatios[item.maskImageUrl()] =
                                    width.toFloat() / height.toFloat()
                            }
                        }
                    }
                )
            }
        }
    }
}
