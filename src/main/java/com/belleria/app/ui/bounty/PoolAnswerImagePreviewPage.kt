/*
 * Draws one page of an image preview pager. The page shows the URL at that index in images, loaded
 * by Coil and scaled to fit the width. A tap anywhere on the full-screen box calls onDismiss.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material.icons.filled.ImageSearch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class PoolAnswerImagePreviewPage(
    private val onDismiss: () -> Unit,
    private val images: List<String>
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // The image has no click handler of its own, so taps on it also land on this box and
        // dismiss the preview.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center
        ) {
            // page must be a valid index into images. While loading, a search icon is shown, and
            // if loading fails a broken-image icon takes its place.
            AsyncImage(
                model = images[page],
                contentDescription = "图片预览",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                placeholder = rememberVectorPainter(Icons.Default.ImageSearch),
                error = rememberVectorPainter(Icons.Default.ImageNotSupported),
                contentScale = ContentScale.Fit
            )
        }
    }
}
