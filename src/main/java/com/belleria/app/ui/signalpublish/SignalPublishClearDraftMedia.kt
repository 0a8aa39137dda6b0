/*
 * Deletes the stored media folder of the draft with this id, using the view model's app context.
 */
package com.belleria.app.ui.signalpublish

internal class SignalPublishClearDraftMedia(
    private val viewModel: SignalPublishViewModel,
    private val id: String,
) {
    fun run() {
        SignalPublishDraftMediaStorage.deleteDraftMediaFolder(viewModel.appContext, id)
    }
}
