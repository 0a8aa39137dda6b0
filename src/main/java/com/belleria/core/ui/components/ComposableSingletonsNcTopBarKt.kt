/*
 * Holds an actions slot for the top bar that draws nothing.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsNcTopBarKt {
    /** 空的操作区内容。 */
    internal val emptyActions: @Composable (RowScope.() -> Unit) = {
    }
}
