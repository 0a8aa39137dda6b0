/*
 * Uploads an ID card image Uri through the shared repository, using the Context given at
 * construction.
 */
package com.belleria.app.navigation

import android.content.Context
import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthUploadedIdCard

/** 身份证照片上传。 */
internal class IdCardUploader(
    private val context: Context,
) {
    /**
     * A null result passes through unchanged.
     */
    suspend operator fun invoke(uri: Uri): IdentityAuthUploadedIdCard? =
        AppGraph.identityAuthOcrRepository.uploadIdCard(context, uri)
}
