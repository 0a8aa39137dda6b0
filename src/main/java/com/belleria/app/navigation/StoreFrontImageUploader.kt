/*
 * Uploads a Uri through the shared file upload repository, using the construction-time Context,
 * and wraps the returned path and URL.
 */
package com.belleria.app.navigation

import android.content.Context
import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene
import com.belleria.feature.profile.IdentityAuthUploadedStoreFrontImage

/**
 * 商家实名认证用：上传门店门头图片。
 *
 *  - 上传 scene = [FileUploadScene.MERCHANT_DOCUMENT]。
 *  - 上传成功返回 [IdentityAuthUploadedStoreFrontImage]，包含 filePath 与 fileUrl。
 *  - 上传结果为空时返回 null。
 */
internal class StoreFrontImageUploader(
    private val context: Context,
) {
    suspend operator fun invoke(uri: Uri): IdentityAuthUploadedStoreFrontImage? {
        // The elvis return stops here when the repository yields null, so no result object is
        // built.
        val result = AppGraph.fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.MERCHANT_DOCUMENT,
        ) ?: return null
        // The path is stored under objectKey.
        return IdentityAuthUploadedStoreFrontImage(
            objectKey = result.filePath,
            fileUrl = result.fileUrl,
        )
    }
}
