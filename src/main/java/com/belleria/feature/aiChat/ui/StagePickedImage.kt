package com.belleria.feature.aiChat.ui

import android.content.Context
import android.net.Uri

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.AiChatViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
    Stages a picked image in the composer.
 */
internal class StagePickedImage(
    private val viewModel: AiChatViewModel,
    private val context: Context,
    private val composerState: AiChatComposerState,
    private val uri: Uri
) {
    /**
     * Delegates to the top-level stagePickedImage, so it must run inside a coroutine.
     */
    suspend operator fun invoke() {
        stagePickedImage(viewModel, context, composerState, uri)
    }
}

/**
 * Copies the picked image into the cache, stages it under its uri and uploads it; the staged entry
 * is then marked uploaded or failed, as uploadCameraPhoto does for a photo.
 */
internal suspend fun stagePickedImage(
    viewModel: AiChatViewModel,
    context: Context,
    composerState: AiChatComposerState,
    uri: Uri,
) {
    val localUri = uri.toString()
    val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
    composerState.stageUploadingImage(localUri)
    val file = withContext(Dispatchers.IO) {
        runCatching {
            val target = File(context.cacheDir, "aichat_pick_${System.currentTimeMillis()}")
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            } ?: error("无法读取所选图片")
            target
        }
    }
    val uploadResult = file.mapCatching { viewModel.uploadAttachmentImage(it, mimeType).getOrThrow() }
    file.getOrNull()?.delete()
    uploadResult.exceptionOrNull()?.let {
        NcWeakPrompt.show("图片上传失败: ${it.message}")
        composerState.markImageUploadFailed(localUri)
    }
    uploadResult.getOrNull()?.let {
        composerState.markImageUploaded(localUri, it.previewUrl, it.objectKey)
    }
}
