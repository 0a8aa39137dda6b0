/*
 * Uploads with the same merchant document scene as StoreFrontImageUploader but keeps only the URL
 * from the result.
 */
package com.belleria.app.navigation

import android.content.Context
import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene

/** 门头图片上传：只返回公开 fileUrl，上传结果为空时返回 null。 */
internal class StoreFrontImageUrlUploader(
    private val context: Context,
) {
    suspend operator fun invoke(uri: Uri): String? {
        val result = AppGraph.fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.MERCHANT_DOCUMENT,
        ) ?: return null
        // The result's filePath is dropped here.
        return result.fileUrl
    }
}
