/*
 * Uploads an after-sales evidence file by URI with the nav controller's context and returns its
 * file URL, or null when the upload result is null.
 */
package com.belleria.app.navigation

import android.net.Uri

import androidx.navigation.NavHostController

import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene

internal suspend fun uploadAftersalesEvidence(
    uri: Uri,
    navController: NavHostController
): String? {
    return AppGraph.fileUploadRepository
        .uploadUri(navController.context, uri, FileUploadScene.AFTERSALES_EVIDENCE)
        ?.fileUrl
}
