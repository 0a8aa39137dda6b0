/*
 * Renders one signal row of a lazy list: the signal at the index goes, with the shared browse id
 * list and two click handlers, to the supplied row composable, and on the Rejected tab a
 * reject-reason banner follows it.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.api.SenseNetSignalDto

private class SignalRowContent(
    private val items: List<SenseNetSignalDto>,
    private val watchRow: @Composable (SenseNetSignalDto, List<String>, () -> Unit, () -> Unit) -> Unit,
    private val signalBrowseIds: List<String>,
    private val onSignalClick: (SenseNetSignalDto, List<String>, Long?) -> Unit,
    private val pageKind: MyContentTabKind
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val signal = items[index]
        val onClick = { onSignalClick(signal, signalBrowseIds, null) }
        val onSecondaryClick = { onSignalClick(signal, signalBrowseIds, 0L) }
        watchRow(signal, signalBrowseIds, onClick, onSecondaryClick)
        // The reason is trimmed first, so a null or whitespace-only reason shows no banner, and
        // the banner gets the trimmed text.
        if (pageKind == MyContentTabKind.Rejected && !signal.rejectReason?.trim().isNullOrEmpty()) {
            MyContentRejectReasonBanner(signal.rejectReason!!.trim())
        }
    }
}
