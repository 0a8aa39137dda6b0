/*
 * Draws one page of the activity's hero carousel as a cropped, full-size image that opens the
 * image gallery when tapped. Before loading, the raw URL from the carousel list goes through the
 * shared media helper for hero use. On a tap, the gallery's start index is written into the shared
 * state first, and then the flag that shows the gallery is set.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

@Composable
internal fun PagerScope.GoPlayHeroPagerContent(
    page: Int,
    carouselImages: List<String>,
    mergedGalleryUrls: List<String>,
    galleryInitialPage: MutableIntState,
    showImageGallery: MutableState<Boolean>,
) {
    // A page index beyond the carousel list draws nothing.
    val raw = carouselImages.getOrNull(page) ?: return
    // Opens the gallery at the image's position in the merged list, or at the pager page if it is not there.
    val mergedIndex = mergedGalleryUrls.indexOf(raw).takeIf { it >= 0 } ?: page
    val imgUrl = com.belleria.core.common.media.MediaUrlUtils.processedImageUrl(
        raw,
        com.belleria.core.common.media.MediaUrlUtils.SignalImageUsage.DetailHero,
    )
    AsyncImage(
        model = imgUrl,
        contentDescription = "活动封面图 ${page + 1}",
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxSize()
            .clickable {
                galleryInitialPage.intValue = mergedIndex
                showImageGallery.value = true
            },
    )
}
