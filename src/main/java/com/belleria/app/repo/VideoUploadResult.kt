/*
 * Holds a video upload outcome, where success means a non-blank videoId, built through the success
 * or failure factories.
 */
package com.belleria.app.repo

data class VideoUploadResult(
    val videoId: String?,
    val errorMessage: String?,
    val vodAccessUrl: String? = null
) {
    val isSuccess: Boolean get() = !videoId.isNullOrBlank()

    companion object {
        fun success(id: String, vodAccessUrl: String? = null) =
            VideoUploadResult(id, null, vodAccessUrl)

        fun failure(message: String) = VideoUploadResult(null, message, null)
    }
}
