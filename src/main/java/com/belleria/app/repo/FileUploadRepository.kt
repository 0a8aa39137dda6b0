/*
 * Upload contract: a local File or a content Uri is sent under a FileUploadScene, with optional
 * sent/total byte callbacks. A null result means the upload did not succeed. Video goes through a
 * separate call that returns its own result type.
 */
package com.belleria.app.repo

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * The scene chosen decides the public or private security level that an upload is tagged with.
 */
interface FileUploadRepository {
    suspend fun uploadFile(
        file: File,
        mimeType: String,
        scene: FileUploadScene,
        progress: ((sent: Long, total: Long) -> Unit)? = null,
    ): UploadFileResult?

    suspend fun uploadUri(
        context: Context,
        uri: Uri,
        scene: FileUploadScene,
        progress: ((sent: Long, total: Long) -> Unit)? = null,
    ): UploadFileResult?

    /** [FileUploadScene.USER_SIGNAL] 视频上传；[coverHttpsUrl] 为已上传封面的 HTTPS。 */
    suspend fun uploadVideoToVod(
        context: Context,
        videoUri: Uri,
        coverHttpsUrl: String,
        scene: FileUploadScene = FileUploadScene.USER_SIGNAL,
    ): VideoUploadResult
}
