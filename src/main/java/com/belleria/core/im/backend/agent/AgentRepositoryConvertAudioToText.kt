/*
 * Asks the audio API to transcribe audio found at the given address in the given format and sample
 * rate, running on the IO dispatcher and returning the text as a Result.
 */
package com.belleria.core.im.backend.agent

import com.belleria.core.network.generated.agent.model.ConvertTextRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AgentRepository.convertAudioToTextRequest(audioAddress: String, format: String, baseUrl: String, sampleRate: Int): Result<String> = withContext(Dispatchers.IO) {
    runCatching {
        android.util.Log.i("AgentRepository", "convertAudioToText: audioAddress=$audioAddress format=$format")
        val response = audioApi(baseUrl).convertText(ConvertTextRequest(audioAddress, format, sampleRate))
        if (!response.isSuccessful) { val msg = response.errorBody()?.string() ?: "HTTP ${response.code()}"; android.util.Log.e("AgentRepository", "convertAudioToText: FAILED - $msg"); throw RuntimeException("ConvertAudioToText failed: $msg") }
        // A successful reply with no body or no text yields an empty string, not a failure.
        val text = response.body()?.text ?: ""
        // Only the first 80 characters of the transcript are logged.
        android.util.Log.i("AgentRepository", "convertAudioToText: OK - text=${text.take(80)}")
        text
    }
}
