package com.belleria.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * One shared empty row-scoped slot, held as a val so callers reuse it.
 */
object ComposableSingletonsNcTopBarKt {
    /** 空的操作区内容。 */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable (RowScope.() -> Unit) = {
    }
}
