/*
 * Turns the two-value NcWatchPlayResultTab selection into an index for the shared
 * NcWatchPlayStyleTabs, with equal-weight layout and a background from WatchPlayStyleTabSpecs.
 */
package com.belleria.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belleria.core.ui.theme.WatchPlayStyleTabSpecs

/** 去看 / 去玩 双 tab，等分排布。 */
@Composable
fun NcWatchPlayResultTabs(
    selected: NcWatchPlayResultTab,
    onSelected: (NcWatchPlayResultTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Index 0 maps to Watching and any other index maps to GoPlay, so the order of the label list
    // must match the when below.
    NcWatchPlayStyleTabs(
        tabs = listOf("去看", "去玩"),
        selectedIndex = when (selected) {
            NcWatchPlayResultTab.Watching -> 0
            NcWatchPlayResultTab.GoPlay -> 1
        },
        onSelected = { index ->
            onSelected(if (index == 0) NcWatchPlayResultTab.Watching else NcWatchPlayResultTab.GoPlay)
        },
        modifier = modifier,
        layout = NcWatchPlayStyleTabsLayout.EqualWeight,
        backgroundColor = WatchPlayStyleTabSpecs.equalWeightRowBackground,
    )
}
