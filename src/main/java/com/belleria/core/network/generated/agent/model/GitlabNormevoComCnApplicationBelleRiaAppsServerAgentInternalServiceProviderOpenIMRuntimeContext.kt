/*
 * Holds runtime context for a bot session as Moshi-mapped JSON: the required bot user ID and
 * optional tokens, conversation ID, expiry and endpoint URLs.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderOpenIMRuntimeContext(
    @Json(name = "botUserID")
    val botUserID: String,
    @Json(name = "botAccessToken")
    val botAccessToken: String? = null,
    @Json(name = "conversationID")
    val conversationID: String? = null,
    @Json(name = "expireAt")
    val expireAt: String? = null,
    @Json(name = "restAccessToken")
    val restAccessToken: String? = null,
    @Json(name = "restBaseURL")
    val restBaseURL: String? = null,
    @Json(name = "wsURL")
    val wsURL: String? = null
)
