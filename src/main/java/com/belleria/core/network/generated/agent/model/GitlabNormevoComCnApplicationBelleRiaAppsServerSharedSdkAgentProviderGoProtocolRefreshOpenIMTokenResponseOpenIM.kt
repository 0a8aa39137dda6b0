/*
 * Holds the refreshed bot credentials nested in the token refresh reply; the fields match the
 * binding type's names and types one for one, but the two are separate classes, so moving data
 * between them needs an explicit copy.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRefreshOpenIMTokenResponseOpenIM(
    @Json(name = "botUserID") val botUserID: String,
    @Json(name = "botAccessToken") val botAccessToken: String? = null,
    @Json(name = "expireAt") val expireAt: String? = null,
    @Json(name = "restAccessToken") val restAccessToken: String? = null,
    @Json(name = "restBaseURL") val restBaseURL: String? = null,
    @Json(name = "wsURL") val wsURL: String? = null,
)
