/*
 * Provides the close icon and the save label for the share sheet's poster preview.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsUniversalShareSheetKt {
    /**
     * A fixed white tint, with a spoken description for the preview's close control.
     */
    internal val closePosterPreviewIcon: @Composable (() -> Unit) = {
        Icon(Icons.Outlined.Close, contentDescription = "关闭海报预览", tint = Color.White)
    }

    /**
     * White text with a RowScope receiver, suited to a Row-based button slot.
     */
    internal val savePosterLabel: @Composable (RowScope.() -> Unit) = {
        Text("保存图片到相册", color = Color.White)
    }
}
