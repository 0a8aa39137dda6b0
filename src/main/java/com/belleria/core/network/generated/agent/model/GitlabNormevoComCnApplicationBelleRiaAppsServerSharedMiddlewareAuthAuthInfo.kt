/*
 * Carries six non-null string fields that Moshi reads from JSON; @Json maps capitalized wire keys
 * such as AccessToken onto camel-case properties.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedMiddlewareAuthAuthInfo(
    @Json(name = "AccessToken") val accessToken: String,
    @Json(name = "ActorKind") val actorKind: String,
    @Json(name = "MemberID") val memberID: String,
    @Json(name = "Name") val name: String,
    @Json(name = "Phone") val phone: String,
    @Json(name = "UserID") val userID: String
)
