/*
 * Carries the fields of an admin create call as a Moshi-mapped JSON payload, with each property
 * bound through @Json to the key of the same name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only displayName must be supplied, since every other field is nullable and defaults to null, so
 * an instance can be built from displayName alone.
 */
data class AdminCreateBody(
    @Json(name = "displayName")
    val displayName: String,
    @Json(name = "agentBotAvatarURL")
    val agentBotAvatarURL: String? = null,
    @Json(name = "agentBotName")
    val agentBotName: String? = null,
    @Json(name = "agentBotOpenimUserID")
    val agentBotOpenimUserID: String? = null,
    @Json(name = "avatarURL")
    val avatarURL: String? = null,
    @Json(name = "category")
    val category: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "skillContent")
    val skillContent: String? = null,
    @Json(name = "skillID")
    val skillID: Long? = null,
    @Json(name = "sortOrder")
    val sortOrder: Int? = null,
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "summary")
    val summary: String? = null
)
