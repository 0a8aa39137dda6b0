/*
 * Moshi-mapped JSON record whose six properties are all nullable and default to null, letting an
 * empty object still produce an instance.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * supportedActions is a nullable list, so an absent key (null) and an empty list stay distinct
 * values.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextSnapshotHint(

    @Json(name = "pageType")
    val pageType: String? = null,

    @Json(name = "primaryObjectId")
    val primaryObjectId: String? = null,

    @Json(name = "primaryObjectType")
    val primaryObjectType: String? = null,

    @Json(name = "route")
    val route: String? = null,

    @Json(name = "scopeKey")
    val scopeKey: String? = null,

    @Json(name = "supportedActions")
    val supportedActions: List<String>? = null
)
