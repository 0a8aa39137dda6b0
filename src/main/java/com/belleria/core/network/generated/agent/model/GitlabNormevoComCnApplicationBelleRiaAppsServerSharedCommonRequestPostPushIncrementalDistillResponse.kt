/*
 * Moshi decodes this JSON reply; ok is required, while skipped and skipReason default to null when
 * the JSON lacks them.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonRequestPostPushIncrementalDistillResponse(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "skipReason") val skipReason: String? = null,
    @Json(name = "skipped") val skipped: Boolean? = null
)
