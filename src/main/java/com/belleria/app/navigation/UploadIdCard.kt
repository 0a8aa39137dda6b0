/*
 * Uploads the chosen image Uri with the given Context through the identity-auth OCR repository; a
 * null result means no uploaded card.
 */
package com.belleria.app.navigation

import android.content.Context
import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthUploadedIdCard

    /** 调用real版身份证上传接口上传所选图片。 */
    private suspend fun uploadIdCard(context: Context, uri: Uri): IdentityAuthUploadedIdCard? {
        return AppGraph.identityAuthOcrRepository.uploadIdCard(context, uri)
    }
