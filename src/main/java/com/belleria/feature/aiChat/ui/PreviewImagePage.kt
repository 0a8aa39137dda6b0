/*
 * Draws one page of an image preview pager. The page's string picks the image source, a per-page
 * scale state drives a graphics-layer zoom, and two gesture handlers change that scale. Tapping
 * the box sets the shared preview index to null.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.io.File

@Composable
internal fun PagerScope.PreviewImagePage(
    page: Int,
    previewImageUris: List<String>,
    previewImageIndex: MutableState<Int?>,
) {
    // page must be a valid index into previewImageUris, or this throws.
    val uri = previewImageUris[page]
    // A leading slash marks a local file path, which is loaded as a File; any other string goes to
    // Coil as it stands.
    val model = if (uri.startsWith("/")) File(uri) else uri
    // Keyed on page, so a new page starts at scale 1f.
    val scale = remember(page) { mutableStateOf(1f) }
    Box(
        modifier = Modifier.fillMaxSize().clickable { previewImageIndex.value = null },
        contentAlignment = Alignment.Center,
    ) {
        AsyncImage(
            model = model,
            contentDescription = "图片预览",
            modifier = Modifier.fillMaxWidth().padding(12.dp).graphicsLayer {
                scaleX = scale.value
                scaleY = scale.value
            }.pointerInput(page) {
                PinchZoomGestures(scale).invoke(this)
            }.pointerInput(page) {
                TapZoomGestures(scale, previewImageIndex).invoke(this)
            },
            contentScale = ContentScale.Fit,
        )
    }
}
