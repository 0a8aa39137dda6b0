/*
 * Shows the message home tabs as titles in MessageHomeTab declaration order. It converts between
 * tab values and the integer indices that NcWatchPlayStyleTabs uses.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.feature.msg.ui.model.MessageHomeTab

@Composable
fun MessageSubTabs(
    activeTab: MessageHomeTab,
    onTabSelected: (MessageHomeTab) -> Unit,
    modifier: Modifier = Modifier
) {
    // The titles and index are rebuilt on each recomposition. Only the pick callback is
    // remembered, keyed on onTabSelected so that a new caller lambda replaces it.
    val titles = MessageHomeTab.entries.map { it.title }
    val idx = MessageHomeTab.entries.indexOf(activeTab)
    // Maps the picked index back to a tab; indices outside the entries are ignored.
    val onTabPick: (Int) -> Unit = remember(onTabSelected) {
        { i -> MessageHomeTab.entries.getOrNull(i)?.let(onTabSelected) }
    }
    // Zero vertical padding and a negative spacing of 3dp are passed through as fixed values, not
    // taken from the caller.
    NcWatchPlayStyleTabs(
        tabs = titles,
        selectedIndex = idx,
        onSelected = onTabPick,
        modifier = modifier,
        verticalPadding = 0.dp,
        spacing = (-3).dp
    )
}
