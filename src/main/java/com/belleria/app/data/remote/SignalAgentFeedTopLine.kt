/*
 * Fetches the agent-feed top line as a raw body through SignalDetailApi and reduces it to one
 * trimmed string. A non-2xx status throws IllegalStateException. Parsing tries a top-level field,
 * then a `data`-wrapped envelope, and returns empty when the body is blank or both fields are
 * missing.
 */
package com.belleria.app.data.remote

import com.belleria.app.data.model.AgentFeedTopLineEnvelope
import com.belleria.app.data.model.AgentFeedTopLineResponse
import com.belleria.core.network.http.buildNetworkMoshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * One Moshi instance, built when the file's top-level properties initialize, backs both adapters,
 * so parses reuse them.
 */
private val agentFeedTopLineMoshi: Moshi = buildNetworkMoshi()
private val agentFeedTopLineAdapter: JsonAdapter<AgentFeedTopLineResponse> =
    agentFeedTopLineMoshi.adapter(AgentFeedTopLineResponse::class.java)
private val agentFeedTopLineEnvelopeAdapter: JsonAdapter<AgentFeedTopLineEnvelope> =
    agentFeedTopLineMoshi.adapter(AgentFeedTopLineEnvelope::class.java)

suspend fun SignalDetailApi.fetchAgentFeedTopLine(): String {
    return requireAgentFeedTopLineBody(getAgentFeedTopLine())
}

/** 先按顶层字段解析，为空时再按 `data` 包裹结构解析。 */
@Throws(IOException::class)
fun parseAgentFeedTopLine(json: String): String {
    val t = json.trim()
    if (t.isEmpty()) return ""
    // A null or blank top-level value falls through to the envelope attempt, and malformed JSON
    // surfaces as Moshi's IOException.
    agentFeedTopLineAdapter.fromJson(t)?.agentFeedTopLine?.trim().orEmpty().takeIf { it.isNotEmpty() }?.let {
        return it
    }
    return agentFeedTopLineEnvelopeAdapter.fromJson(t)?.data?.agentFeedTopLine?.trim().orEmpty()
}

private fun requireAgentFeedTopLineBody(response: Response<ResponseBody>): String {
    if (!response.isSuccessful) {
        // The error body is consumed here, and a blank one falls back to text such as "HTTP 503".
        val msg = response.errorBody()?.string()?.takeIf { it.isNotBlank() }
            ?: "HTTP ${response.code()}"
        throw IllegalStateException(msg)
    }
    // A null or blank success body returns empty without invoking the parser.
    val raw = response.body()?.string().orEmpty()
    if (raw.isBlank()) return ""
    return parseAgentFeedTopLine(raw)
}
