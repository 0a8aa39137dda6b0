/*
 * Uploads the picked identity document URI under the user-auth-document scene with the route
 * scope's context, and returns the uploaded file's URL, or null when the repository returns null.
 */
package com.belleria.app.navigation

import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene

internal class IdentityDocumentUploader(
    private val routeScope: AppNavRouteScope
) {
    suspend operator fun invoke(uri: Uri): String? {
        return AppGraph.fileUploadRepository.uploadUri(
            context = routeScope.context,
            uri = uri,
            scene = FileUploadScene.USER_AUTH_DOCUMENT
        )?.fileUrl
    }
}
