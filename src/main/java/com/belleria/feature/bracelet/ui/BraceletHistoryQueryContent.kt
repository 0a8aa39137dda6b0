/*
 * Shows the label of one history query inside a row, with a small progress spinner before the
 * label while loading is true.
 */
package com.belleria.feature.bracelet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.utewatch.UteWatchHistoryQuery

private class BraceletHistoryQueryContent(
    private val loading: Boolean,
    private val query: UteWatchHistoryQuery,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The spinner is capped at 14dp high and padded 6dp on its end side, which keeps it small
        // beside the label. When loading is false only the text is shown.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .heightIn(max = 14.dp),
                strokeWidth = 2.dp,
            )
        }
        Text(query.label)
    }
}
