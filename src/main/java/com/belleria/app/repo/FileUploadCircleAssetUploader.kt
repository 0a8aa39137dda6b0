package com.belleria.app.repo

import android.content.Context
import android.net.Uri
import com.belleria.feature.msg.CircleAssetUploader

/** Uploads circle banners and avatars through the file upload repository and returns their URL. */
class FileUploadCircleAssetUploader(
    private val fileUploadRepository: FileUploadRepository,
) : CircleAssetUploader {
    override suspend fun uploadImage(context: Context, uri: Uri): String =
        fileUploadRepository.uploadUri(context, uri, FileUploadScene.COMMON, null)?.fileUrl
            ?: error("图片上传失败")
}
