/*
 * Schedules an upload again for every restored media item listed in toRetry, in that list's order.
 */
package com.belleria.app.ui.signalpublish

internal class SignalPublishRetryUploads(
    private val restoredItems: SignalPublishViewModel.RestoredMediaItems,
    private val viewModel: SignalPublishViewModel,
) {
    fun run() {
        for (item in restoredItems.toRetry) {
            viewModel.scheduleUpload(item)
        }
    }
}
