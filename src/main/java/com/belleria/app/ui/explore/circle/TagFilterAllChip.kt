/*
 * Draws the chip that clears the tag filter: it is selected when no tag is chosen and passes null
 * when tapped.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.TagFilterAllChip(
    selectedTag: String?,
    onSelectTag: (String?) -> Unit,
) {
    TagChip(
        label = "全部",
        selected = selectedTag == null,
        onClick = remember(onSelectTag) { { onSelectTag(null) } },
    )
}
