/*
 * Uploads a camera photo for the composer. It checks that the file exists, stages the path as
 * uploading, awaits the view model's JPEG upload, and then marks that same path as failed or
 * uploaded.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.AiChatViewModel
import java.io.File

internal suspend fun uploadCameraPhoto(
    viewModel: AiChatViewModel?,
    photoPath: String,
    composerState: AiChatComposerState,
) {
    // A null view model throws IllegalArgumentException here, before the file check.
    val model = requireNotNull(viewModel)
    val photoFile = File(photoPath)
    if (!photoFile.exists()) {
        NcWeakPrompt.show("拍照失败，请重试")
        return
    }
    val absolutePath = photoFile.absolutePath
    // The absolute path staged here is the key for the later failed or uploaded mark.
    composerState.stageUploadingImage(absolutePath)
    val uploadResult = model.uploadAttachmentImage(photoFile, "image/jpeg")
    // Only one of the two branches below runs, since a Result holds either an exception or a
    // value.
    uploadResult.exceptionOrNull()?.let {
        NcWeakPrompt.show("图片上传失败: ${it.message}")
        composerState.markImageUploadFailed(absolutePath)
    }
    uploadResult.getOrNull()?.let {
        composerState.markImageUploaded(absolutePath, it.previewUrl, it.objectKey)
    }
}
