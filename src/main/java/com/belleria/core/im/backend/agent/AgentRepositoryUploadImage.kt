/*
 * Uploads an image in two steps. First it asks the OSS API for a presigned URL, object key and
 * preview URL for the file name and MIME type. Then it PUTs the file bytes to that presigned URL
 * through baseClient. The three presign values are returned only after both steps succeed; a
 * failing presign call, an empty presign body or a non-success PUT throws inside runCatching and
 * becomes a failed Result. The IO dispatcher is needed because the PUT uses OkHttp's blocking
 * execute.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import com.belleria.core.network.generated.agent.model.PresignUploadRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

internal suspend fun AgentRepository.uploadImageRequest(imageFile: File, mimeType: String, baseUrl: String): Result<PresignUploadResponse> {
    return withContext(Dispatchers.IO) {
        runCatching {
            Log.i("AgentRepository", "uploadImage: fileName=${imageFile.name} size=${imageFile.length()} mimeType=$mimeType")
            val presignResponse = ossApi(baseUrl).presignUpload(PresignUploadRequest(mimeType, imageFile.name))
            if (!presignResponse.isSuccessful) {
                val errBody = presignResponse.errorBody()?.string() ?: "HTTP ${presignResponse.code()}"
                Log.e("AgentRepository", "uploadImage: presign FAILED - $errBody")
                throw RuntimeException("Presign failed: $errBody")
            }
            val presignBody = presignResponse.body() ?: throw RuntimeException("Presign: empty response")
            Log.i("AgentRepository", "uploadImage: presign OK - objectKey=${presignBody.objectKey} previewURL=${presignBody.previewURL.take(80)}...")
            // Upload the file bytes directly to object storage via the presigned URL.
            val ossRequest = Request.Builder()
                .url(presignBody.presignURL)
                .put(imageFile.asRequestBody(mimeType.toMediaType()))
                .build()
            // The PUT is built with the same mimeType sent to presign as its content type, and
            // asRequestBody reads the body from the file itself instead of loading it into a byte
            // array first.
            val ossResponse = baseClient.newCall(ossRequest).execute()
            if (!ossResponse.isSuccessful) {
                // The error body is cut to 200 characters and used only in the log line; the
                // thrown message carries just the HTTP code.
                val ossErrBody = ossResponse.body?.string()?.take(200)
                Log.e("AgentRepository", "uploadImage: OSS PUT FAILED - HTTP ${ossResponse.code} body=$ossErrBody")
                throw RuntimeException("OSS PUT failed: HTTP ${ossResponse.code}")
            }
            ossResponse.close()
            Log.i("AgentRepository", "uploadImage: OSS PUT OK - HTTP ${ossResponse.code}")
            PresignUploadResponse(
                presignURL = presignBody.presignURL,
                objectKey = presignBody.objectKey,
                previewURL = presignBody.previewURL,
            )
        }
    }
}
