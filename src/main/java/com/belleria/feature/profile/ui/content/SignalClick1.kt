/*
 * Click callback that forwards the signal's trimmed id, the browse ids and a false flag to
 * onSignalClick.
 */
package com.belleria.feature.profile.ui.content

import com.belleria.core.network.api.SenseNetSignalDto

private class SignalClick1(
    private val signal: SenseNetSignalDto,
    private val onSignalClick: (String, List<String>?, Boolean) -> Unit,
    private val signalBrowseIds: List<String>,
) : () -> Unit {
    override fun invoke() {
        val sid = signal.signalId?.trim().orEmpty()
        // Null or blank ids are ignored.
        if (sid.isNotEmpty()) {
            // An empty browse list is sent as null.
            onSignalClick(sid, signalBrowseIds.ifEmpty { null }, false)
        }
    }
}
