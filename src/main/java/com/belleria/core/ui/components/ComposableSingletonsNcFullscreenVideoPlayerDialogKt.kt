/*
 * Provides the close icon for the fullscreen video player dialog as one shared composable.
 */
package com.belleria.core.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsNcFullscreenVideoPlayerDialogKt {
    /**
     * A fixed white tint, not a theme colour, plus a spoken description for accessibility.
     */
    internal val closeIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Default.Close,
            contentDescription = "关闭视频",
            tint = Color.White,
        )
    }
}
