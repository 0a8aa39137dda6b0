/*
 * Uploads an audio file by reading it fully into memory, Base64-encoding it and sending it with
 * the file name in a single upload call to the OSS API. It then works out a preview URL for the
 * stored object. All work runs on the IO dispatcher inside runCatching, so any thrown error comes
 * back as a failed Result rather than an exception, including an HTTP failure or a blank object
 * key.
 */
package com.belleria.core.im.backend.agent

import android.util.Base64
import android.util.Log
import com.belleria.core.network.generated.agent.model.UploadFileRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AgentRepository.uploadAudioRequest(audioFile: File, baseUrl: String): Result<UploadAudioResponse> {
    return withContext(Dispatchers.IO) {
        runCatching {
            Log.i("AgentRepository", "uploadAudio: fileName=${audioFile.name} size=${audioFile.length()}")
            val audioBytes = audioFile.readBytes()
            // NO_WRAP keeps the encoded payload on one line, with no line breaks inserted into the
            // string sent in the request.
            val base64Audio = Base64.encodeToString(audioBytes, Base64.NO_WRAP)
            val response = ossApi(baseUrl).uploadFile(UploadFileRequest(base64Audio, audioFile.name))
            if (!response.isSuccessful) {
                val errBody = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                Log.e("AgentRepository", "uploadAudio: upload FAILED - $errBody")
                throw RuntimeException("Upload failed: $errBody")
            }
            val body = response.body()
            val objectKey = body?.objectKey ?: ""
            // A missing body or a blank key both fail here, because the preview lookup below needs
            // a real object key.
            if (objectKey.isBlank()) throw RuntimeException("Upload: empty objectKey")
            Log.i("AgentRepository", "uploadAudio: upload OK - objectKey=$objectKey")
            // The object key may already be a full URL; otherwise resolve a preview URL for it.
            val previewURL =
                if (objectKey.startsWith("http://") || objectKey.startsWith("https://")) objectKey
                else getPreviewUrl(baseUrl, objectKey).getOrThrow()
            Log.i("AgentRepository", "uploadAudio: previewURL=${previewURL.take(80)}...")
            UploadAudioResponse(objectKey = objectKey, previewURL = previewURL)
        }
    }
}
