/*
 * Holds the catalog's client settings: three required boolean flags plus three optional lists of
 * field names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventCapabilityCatalogClient(
    @Json(name = "feedbackOnDecision") val feedbackOnDecision: Boolean,
    @Json(name = "feedbackOnShow") val feedbackOnShow: Boolean,
    @Json(name = "snapshotOnAccept") val snapshotOnAccept: Boolean,
    @Json(name = "bubbleMetadataFields") val bubbleMetadataFields: List<String>? = null,
    @Json(name = "eventInteractionFields") val eventInteractionFields: List<String>? = null,
    @Json(name = "pageAdapterFields") val pageAdapterFields: List<String>? = null
)
