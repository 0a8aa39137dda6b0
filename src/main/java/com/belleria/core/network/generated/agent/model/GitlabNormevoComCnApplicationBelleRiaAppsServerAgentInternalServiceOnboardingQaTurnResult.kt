/*
 * Moshi maps one JSON object onto this class. It has five required fields and two optional ones
 * that may be absent or null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaTurnResult(
    @Json(name = "isFinished") val isFinished: Boolean,
    @Json(name = "nextQuestion") val nextQuestion: String,
    @Json(name = "progress") val progress: Int,
    @Json(name = "targetDim") val targetDim: String,
    @Json(name = "totalDims") val totalDims: Int,
    @Json(name = "quickReplies") val quickReplies: List<String>? = null,
    @Json(name = "taglineDraft") val taglineDraft: String? = null,
)
