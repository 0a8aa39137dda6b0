/*
 * Names a navigation destination by routeId and string parameters; both are non-null with no
 * default, so Moshi rejects JSON lacking either key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventNavigationTarget(
    @Json(name = "params")
    val params: kotlin.collections.Map<kotlin.String, kotlin.String>, 

    @Json(name = "routeId")
    val routeId: kotlin.String, 

)
