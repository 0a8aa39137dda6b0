/*
 * Holds a member's profile display fields as Moshi decodes them from JSON, with each property
 * bound to its JSON key by @Json.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileMemberProfileDisplayView(
    @Json(name = "ownerMemberID")
    val ownerMemberID: kotlin.Long,
    @Json(name = "ageGroup")
    val ageGroup: kotlin.String? = null,
    @Json(name = "city")
    val city: kotlin.String? = null,
    @Json(name = "displayName")
    val displayName: kotlin.String? = null,
    @Json(name = "extraLabels")
    val extraLabels: kotlin.collections.List<kotlin.String>? = null,
    @Json(name = "gender")
    val gender: kotlin.String? = null,
    @Json(name = "occupation")
    val occupation: kotlin.String? = null,
    @Json(name = "preferences")
    val preferences: kotlin.String? = null,
    @Json(name = "style")
    val style: kotlin.String? = null,

)
