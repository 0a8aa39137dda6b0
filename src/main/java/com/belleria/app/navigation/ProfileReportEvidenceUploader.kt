/*
 * Uploads a report evidence file, given as a content Uri, through the shared file upload
 * repository under the user-public scene, and returns its file URL.
 */
package com.belleria.app.navigation

import android.content.Context
import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene
import com.belleria.feature.profile.report.ReportEvidenceUploader

internal object ProfileReportEvidenceUploader : ReportEvidenceUploader {
    override suspend fun upload(context: Context, uri: Uri): String? {
        // A null upload result makes this return null rather than throw.
        return AppGraph.fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.USER_PUBLIC,
        )?.fileUrl
    }
}
