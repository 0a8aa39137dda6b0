/*
 * Inside a lazy-list item scope, emits one row that pairs the label 平均耗时 with text the caller has
 * already formatted.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AverageDurationItem(private val text: String) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LogisticsInfoLine("平均耗时", text)
    }
}
