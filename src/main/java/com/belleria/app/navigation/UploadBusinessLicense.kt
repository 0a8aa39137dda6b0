/*
 * Uploads the business license at uri through AppGraph's identityAuthOcrRepository and returns its
 * nullable result unchanged.
 */
package com.belleria.app.navigation

import android.content.Context
import android.net.Uri

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthUploadedBusinessLicense

internal suspend fun uploadBusinessLicense(
    context: Context,
    uri: Uri,
): IdentityAuthUploadedBusinessLicense? {
    return AppGraph.identityAuthOcrRepository.uploadBusinessLicense(context, uri)
}
