package com.belleria.feature.profile.report

import android.content.Context
import android.net.Uri

/** Uploads one evidence image and returns its URL. */
interface ReportEvidenceUploader {
    /**
     * @param context Android context.
     * @param uri Selected image.
     * @return URL of the uploaded image.
     */
    suspend fun upload(context: Context, uri: Uri): String?
}
