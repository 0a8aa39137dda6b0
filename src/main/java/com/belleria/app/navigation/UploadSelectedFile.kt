/*
 * Uploads the picked URI under the USER_PUBLIC scene with the nav controller's context, returning
 * the file URL, or null when the upload result is null.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene

internal suspend fun uploadSelectedFile(
    navController: NavHostController,
    uri: Uri,
): String? {
    return AppGraph.fileUploadRepository.uploadUri(
        navController.context,
        uri,
        FileUploadScene.USER_PUBLIC,
    )?.fileUrl
}
