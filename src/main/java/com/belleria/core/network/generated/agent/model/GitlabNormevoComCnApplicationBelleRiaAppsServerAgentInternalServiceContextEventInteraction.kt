/*
 * Holds one interaction record for Moshi to map to and from JSON, with each property bound to the
 * key named in its @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so the class can be built with any subset of
 * its fields.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventInteraction(
    @Json(name = "action") val action: String? = null,
    @Json(name = "commentBoxFocused") val commentBoxFocused: Boolean? = null,
    @Json(name = "dwellMs") val dwellMs: Long? = null,
    @Json(name = "fullscreenPreview") val fullscreenPreview: Boolean? = null,
    @Json(name = "inputEmpty") val inputEmpty: Boolean? = null,
    @Json(name = "inputting") val inputting: Boolean? = null,
    @Json(name = "replyTargetActive") val replyTargetActive: Boolean? = null,
)
