/*
 * Renders one pager page of a signal's image gallery. It loads the URL at the page index through
 * MediaUrlUtils.processedImageUrl for detail-hero use and fits the image inside a full-size
 * clickable box. Tapping the page reports the fullscreen preview as visible. It also stores the
 * whole URL list and the tapped index in the shared fullscreenImagePreview state.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.theme.SignalDetailImageHeroSpecs

internal class SignalContentImagePage(
    private val imageOnlyUrls: List<String>,
    private val onFullscreenPreviewVisibleChange: (Boolean) -> Unit,
    private val fullscreenImagePreview: MutableState<Pair<List<String>, Int>?>,
    private val useListCoverSeed: Boolean,
    private val listCoverSeedPainter: AsyncImagePainter?
) {

    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // page must be a valid index into imageOnlyUrls, or this lookup throws.
        val url = imageOnlyUrls[page]
        // Keyed on the callback, the state, the list and the page, so the click lambda is rebuilt
        // whenever any of them changes. Visibility is reported before the preview pair is written.
        val onClick = remember(onFullscreenPreviewVisibleChange, fullscreenImagePreview, imageOnlyUrls, page) { { onFullscreenPreviewVisibleChange(true); fullscreenImagePreview.value = Pair(imageOnlyUrls, page) } }
        Box(modifier = Modifier.fillMaxSize().background(SignalDetailImageHeroSpecs.containerBackground).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
            // The list cover is reused as placeholder only for the first page
            val seedPainter = if (page == 0 && useListCoverSeed) listCoverSeedPainter else null
            AsyncImage(model = MediaUrlUtils.processedImageUrl(url, MediaUrlUtils.SignalImageUsage.DetailHero), contentDescription = "\u56fe\u7247", modifier = Modifier.fillMaxSize(), placeholder = seedPainter, contentScale = ContentScale.Fit)
        }
    }
}
