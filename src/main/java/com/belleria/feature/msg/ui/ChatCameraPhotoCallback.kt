/*
 * Handles the result of a still-image save by publishing the file's absolute path as a pending
 * photo preview or, on failure, discarding the file.
 */
package com.belleria.feature.msg.ui

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.MutableState

import com.belleria.core.ui.components.NcWeakPrompt

import java.io.File

internal class ChatCameraPhotoCallback(
    private val photoFile: File,
    private val pendingPreview: MutableState<ChatCameraPendingPreview?>,
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        pendingPreview.value = ChatCameraPendingPreview.Photo(photoFile.absolutePath)
    }

    override fun onError(exception: ImageCaptureException) {
        // Removes the target file before the retry prompt, so a failed capture leaves nothing
        // behind.
        photoFile.delete()
        NcWeakPrompt.show("拍照失败，请重试")
    }
}
