/*
 * Sends an unsigned JSON request to the platform on the IO dispatcher and returns the response
 * body text. It throws the error built by platformHttpError when the status code is not one the
 * caller listed as expected.
 */
package com.belleria.feature.sidecar.platform

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun SidecarPlatformClient.executeJsonRequest(
    platformOrigin: String,
    path: String,
    method: String,
    body: ByteArray,
    expectedStatusCodes: Set<Int>,
): String = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(platformOrigin + path)
        .method(method, body.toRequestBody(SidecarPlatformClient.JSON))
        .header("Content-Type", "application/json")
        .build()
    http.newCall(request).execute().use { response ->
        val responseBody = response.body?.string().orEmpty()
        // An empty expectedStatusCodes set makes every response throw, and a missing body is
        // treated as empty text.
        if (response.code !in expectedStatusCodes) {
            throw platformHttpError(response.code, responseBody)
        }
        responseBody
    }
}
