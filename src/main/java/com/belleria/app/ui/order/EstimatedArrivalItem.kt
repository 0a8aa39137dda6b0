/*
 * Inside a lazy-list item scope, emits one row that pairs the label 预计送达 with text the caller has
 * already formatted.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EstimatedArrivalItem(private val text: String) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LogisticsInfoLine("预计送达", text)
    }
}
