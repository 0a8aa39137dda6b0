/*
 * Draws a fixed chip that counts as selected, and selects, when the chosen tag equals a sentinel
 * key instead of a tag name.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.TagFilterActivityChip(
    selectedTag: String?,
    onSelectTag: (String?) -> Unit,
) {
    TagChip(
        label = "活动",
        selected = selectedTag == "__circle_tab_activity__",
        onClick = remember(onSelectTag) { { onSelectTag("__circle_tab_activity__") } },
    )
}
