/*
 * Adds previewed photos to the draft: each URI that persists is appended to capturedPhotoUris and
 * queued for upload, then the preview is closed.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.flow.update

internal class SignalPublishAppendPreviewPhotos(
    private val toAdd: List<Uri>,
    private val viewModel: SignalPublishViewModel,
    private val context: Context,
    private val overLimit: Boolean,
) {
    fun run() {
        for (uri in toAdd) {
            val item = viewModel.persistNewMediaItemFromUri(context, uri) ?: continue
            // The URI is appended only after its item was persisted, and update applies the append
            // to the latest state.
            viewModel._uiState.update {
                it.copy(
                    capturedPhotoUris = it.capturedPhotoUris + uri,
                )
            }
            viewModel.scheduleUpload(item)
        }
        // Runs once after the loop; the error becomes the photo-limit message only when overLimit
        // is set, otherwise the current error stays.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            previewMediaUri = null,
            previewMediaIsVideo = false,
            error = if (overLimit) SignalPublishPhotoLimits.overLimitMessage()
            else viewModel._uiState.value.error,
        )
    }
}
