/*
 * Turns each emitted tab index into a tab kind from the latest tab list, then selects that kind
 * unless it is already selected.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class TabSelectionCollector(
    private val onSelectTab: (MyContentTabKind) -> Unit,
    private val latestTabs: State<List<Pair<MyContentTabKind, String>>>,
    private val latestSelectedTab: State<MyContentTabKind>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An out-of-range index is ignored.
        val kind = latestTabs.value.getOrNull(value)?.first ?: return
        // This check skips redundant selections.
        if (kind != latestSelectedTab.value) {
            onSelectTab(kind)
        }
    }
}
