/*
 * Moshi decodes this bot binding from the JSON keys named in each @Json annotation; only botUserID
 * is non-null, while the tokens, the expireAt string and the URLs are nullable and default to
 * null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolOpenIMBinding(
    @Json(name = "botUserID") val botUserID: String,
    @Json(name = "botAccessToken") val botAccessToken: String? = null,
    @Json(name = "expireAt") val expireAt: String? = null,
    @Json(name = "restAccessToken") val restAccessToken: String? = null,
    @Json(name = "restBaseURL") val restBaseURL: String? = null,
    @Json(name = "wsURL") val wsURL: String? = null,
)
