package com.belleria.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsNcMediaPreviewKt {
    /**
     * Row-scoped slot holding only the acknowledgement label; it has no click handling itself.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable (RowScope.() -> Unit) = {
        Text("知道了")
    }
}
