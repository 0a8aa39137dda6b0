/*
 * Provides building blocks for the detail hero area: one image pager page, the page dots and the
 * rejection banner. A page opens the fullscreen preview by writing the whole image list and its
 * own index into shared state and then reporting visibility. The dots highlight currentImagePage,
 * which the caller takes from its pager state.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.belleria.core.common.media.MediaUrlUtils

/** 头图图片翻页中的一页：点图打开全屏预览（从这一页开始）。 */
@Composable
internal fun SignalContentSectionPagerPage(
    imageOnlyUrls: List<String>,
    onFullscreenPreviewVisibleChange: (Boolean) -> Unit,
    fullscreenImagePreview: MutableState<Pair<List<String>, Int>?>,
    useListCoverSeed: Boolean,
    listCoverSeedPainter: AsyncImagePainter?,
    page: Int,
) {
    // A page index outside the list renders nothing.
    val url = imageOnlyUrls.getOrNull(page) ?: return
    AsyncImage(
        model = MediaUrlUtils.processedImageUrl(url, MediaUrlUtils.SignalImageUsage.DetailHero),
        contentDescription = null,
        // The list cover stands in for the first page while the hero image loads.
        placeholder = if (useListCoverSeed && page == 0) listCoverSeedPainter else null,
        contentScale = ContentScale.Fit,
        modifier = Modifier.fillMaxSize().clickable {
            // The preview state is set before visibility is reported, so the caller sees it open
            // with a start index. For example, tapping page 2 of 3 opens the preview at index 2.
            fullscreenImagePreview.value = imageOnlyUrls to page
            onFullscreenPreviewVisibleChange(true)
        },
    )
}

/** 多图时的页码圆点（当前页高亮）；单图不显示。 */
@Composable
internal fun SignalContentSectionImagePagerIndicator(
    imageOnlyUrls: List<String>,
    currentImagePage: Int,
    modifier: Modifier = Modifier,
) {
    // An empty list or a single image shows no dots.
    if (imageOnlyUrls.size <= 1) return
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
        // The current dot is 7 dp and opaque white; the others are 5 dp at half alpha.
        imageOnlyUrls.indices.forEach { i ->
            Box(
                Modifier.size(if (i == currentImagePage) 7.dp else 5.dp).clip(CircleShape)
                    .background(if (i == currentImagePage) Color.White else Color.White.copy(alpha = 0.5f)),
            )
        }
    }
}

/** 审核未通过的原因条（头图顶部）。 */
@Composable
internal fun SignalDetailRejectReasonBanner(rejectReason: String?, modifier: Modifier = Modifier) {
    // The reason is appended after a colon only when it is non-empty after trimming. A null or
    // all-space reason leaves only the base text.
    Text(
        text = "未通过审核" + rejectReason?.trim()?.takeIf { it.isNotEmpty() }?.let { "：$it" }.orEmpty(),
        color = Color.White,
        fontSize = 13.sp,
        modifier = modifier.fillMaxWidth().background(Color(0xCCE5484D)).padding(horizontal = 12.dp, vertical = 8.dp),
    )
}
