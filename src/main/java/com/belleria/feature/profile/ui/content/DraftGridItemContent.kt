/*
 * Renders one draft cell of a lazy grid: Compose calls it with an item index, it looks up that
 * draft row and shows it as a clickable preview card.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.feature.profile.ui.components.ProfileSignalCard

private class DraftGridItemContent(
    private val items: List<MyContentDraftRow>,
    private val onDraftClick: (MyContentDraftRow) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie in the range of items, so the grid's item count has to come from this
        // same list.
        val row = items[index]
        Box(
            modifier = Modifier.padding(horizontal = 3.dp),
            contentAlignment = Alignment.TopStart
        ) {
            ProfileSignalCard(
                signal = row.toSignalPreview(),
                onClick = { onDraftClick(row) }
            )
        }
    }
}
