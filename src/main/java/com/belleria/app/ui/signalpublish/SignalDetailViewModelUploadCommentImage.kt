/*
 * Uploads a comment image from a content Uri through the repository under the USER_SIGNAL scene,
 * returning its result.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

import com.belleria.app.repo.FileUploadScene

private suspend fun SignalDetailViewModel.uploadCommentImage(
    context: Context,
    uri: Uri
) = fileUploadRepository.uploadUri(
    context = context,
    uri = uri,
    scene = FileUploadScene.USER_SIGNAL
)
