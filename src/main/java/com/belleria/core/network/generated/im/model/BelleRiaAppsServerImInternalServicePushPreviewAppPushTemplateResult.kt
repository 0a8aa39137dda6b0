/*
 * Carries a push template preview for Moshi: key, version, title, body and a rendered flag.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only reason may be absent, defaulting to null; missingParams is a required list.
 */
data class BelleRiaAppsServerImInternalServicePushPreviewAppPushTemplateResult(
    @Json(name = "body") val body: String,
    @Json(name = "missingParams") val missingParams: List<String>,
    @Json(name = "rendered") val rendered: Boolean,
    @Json(name = "templateKey") val templateKey: String,
    @Json(name = "templateVersion") val templateVersion: Int,
    @Json(name = "title") val title: String,
    @Json(name = "reason") val reason: String? = null,
)
