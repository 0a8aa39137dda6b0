/*
 * Uploads a voice comment file as audio/wav under the USER_PUBLIC scene.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.repo.FileUploadScene

import java.io.File

private suspend fun SignalDetailViewModel.uploadVoiceComment(file: File) = fileUploadRepository.uploadFile(
    file = file,
    mimeType = "audio/wav",
    scene = FileUploadScene.USER_PUBLIC
)
