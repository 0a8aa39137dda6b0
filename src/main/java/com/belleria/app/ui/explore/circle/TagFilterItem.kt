/*
 * Draws the chip for the tag at index in items, selected when it equals selectedTag and reporting
 * that tag when tapped.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.TagFilterItem(
    index: Int,
    items: List<String>,
    selectedTag: String?,
    onSelectTag: (String?) -> Unit,
) {
    // index must lie within items, or this lookup throws.
    val tag = items[index]
    TagChip(
        label = tag,
        selected = selectedTag == tag,
        onClick = remember(onSelectTag, tag) { { onSelectTag(tag) } },
    )
}
