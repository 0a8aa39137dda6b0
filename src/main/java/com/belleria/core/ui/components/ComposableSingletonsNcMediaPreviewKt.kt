/*
 * Holds the acknowledge label for the media preview.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsNcMediaPreviewKt {
    /**
     * The RowScope receiver suits button content; the text uses the default style.
     */
    internal val acknowledgeLabel: @Composable (RowScope.() -> Unit) = {
        Text("知道了")
    }
}
