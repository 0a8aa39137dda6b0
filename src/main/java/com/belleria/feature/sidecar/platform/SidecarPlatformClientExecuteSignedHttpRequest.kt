/*
 * Sends a device-signed request to the platform on the IO dispatcher. It copies the four
 * SidecarSignedHeaders values into request headers and returns the response body text, or throws
 * platformHttpError's result for unexpected status codes.
 */
package com.belleria.feature.sidecar.platform

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun SidecarPlatformClient.executeSignedHttpRequest(
    platformOrigin: String,
    path: String,
    headers: SidecarSignedHeaders,
    extraHeaders: Map<String, String>,
    method: String,
    body: ByteArray,
    expectedStatusCodes: Set<Int>,
): String = withContext(Dispatchers.IO) {
    val builder = Request.Builder().url(platformOrigin + path)
        .header("Authorization", headers.authorization)
        .header("X-Device-Nonce", headers.nonce)
        .header("X-Device-Signature", headers.signature)
        .header("X-Device-Timestamp", headers.timestamp)
    // Extra headers are applied after the signed ones, so an entry such as Authorization here
    // replaces the signed value.
    extraHeaders.forEach { (name, value) -> builder.header(name, value) }
    when {
        method.equals("GET", ignoreCase = true) && body.isEmpty() -> builder.get()
        method.equals("HEAD", ignoreCase = true) && body.isEmpty() -> builder.head()
        // Other methods with an empty body, such as DELETE, send a zero-length body with no media
        // type and no Content-Type header.
        body.isEmpty() -> builder.method(method, ByteArray(0).toRequestBody(null))
        else -> {
            builder.method(method, body.toRequestBody(SidecarPlatformClient.JSON))
            builder.header("Content-Type", "application/json")
        }
    }
    http.newCall(builder.build()).execute().use { response ->
        val responseBody = response.body?.string().orEmpty()
        if (response.code !in expectedStatusCodes) {
            throw platformHttpError(response.code, responseBody)
        }
        responseBody
    }
}
