/*
 * Holds one JSON object that Moshi maps by the @Json names: three yes-or-no flags and three
 * optional lists of strings.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The three Boolean fields have no default and must be given; the lists default to null, so an
 * absent list is null rather than empty.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventClientContractCatalog(
    @Json(name = "feedbackOnDecision") val feedbackOnDecision: Boolean,
    @Json(name = "feedbackOnShow") val feedbackOnShow: Boolean,
    @Json(name = "snapshotOnAccept") val snapshotOnAccept: Boolean,
    @Json(name = "bubbleMetadataFields") val bubbleMetadataFields: List<String>? = null,
    @Json(name = "eventInteractionFields") val eventInteractionFields: List<String>? = null,
    @Json(name = "pageAdapterFields") val pageAdapterFields: List<String>? = null,
)
