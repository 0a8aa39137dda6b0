/*
 * Asks the OSS API for a preview URL for an object key and returns it as a Result. An unsuccessful
 * status or an empty body becomes a failure, and no token refresh is tried.
 */
package com.belleria.core.im.backend.agent

import android.util.Log

/** 获取 OSS 对象的预览 URL。 */
internal suspend fun getPreviewUrlRequest(objectKey: String, baseUrl: String): Result<String> = runCatching {
    Log.i("AgentRepository", "getPreviewUrl: objectKey=$objectKey")
    val response = AgentRepository.ossApi(baseUrl).getPreviewURL(objectKey)
    if (!response.isSuccessful) {
        val errorMsg = response.errorBody()?.string() ?: "HTTP ${response.code()}"
        Log.e("AgentRepository", "getPreviewUrl: FAILED - $errorMsg")
        throw RuntimeException("GetPreviewUrl failed: $errorMsg")
    }
    val body = response.body() ?: throw RuntimeException("GetPreviewUrl: empty response")
    // Only the first 80 characters of the URL are logged.
    Log.i("AgentRepository", "getPreviewUrl: OK - url=${body.url.take(80)}...")
    body.url
}
