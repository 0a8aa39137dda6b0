/*
 * Describes a page by its required pageType string, plus route, title and a privacySensitive flag,
 * which stay null when absent from the JSON.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventPage(
    @Json(name = "pageType")
    val pageType: kotlin.String, 

    @Json(name = "privacySensitive")
    val privacySensitive: kotlin.Boolean? = null, 

    @Json(name = "route")
    val route: kotlin.String? = null, 

    @Json(name = "title")
    val title: kotlin.String? = null, 

)
