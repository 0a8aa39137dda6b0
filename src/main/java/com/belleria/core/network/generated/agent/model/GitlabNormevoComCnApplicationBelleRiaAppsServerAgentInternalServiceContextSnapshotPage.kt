/*
 * Moshi-mapped JSON record in which pageType is required and non-null, while route and title
 * default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextSnapshotPage(

    @Json(name = "pageType")
    val pageType: String,

    @Json(name = "route")
    val route: String? = null,

    @Json(name = "title")
    val title: String? = null
)
