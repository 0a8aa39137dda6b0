/*
 * Uploads a comment voice file through fileUploadRepository as audio/wav in the USER_PUBLIC scene
 * and passes back its nullable result.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.repo.FileUploadScene
import com.belleria.app.repo.UploadFileResult
import java.io.File

internal suspend fun SignalDetailViewModel.uploadCommentVoice(file: File): UploadFileResult? {
    return fileUploadRepository.uploadFile(
        file = file,
        mimeType = "audio/wav",
        scene = FileUploadScene.USER_PUBLIC
    )
}
