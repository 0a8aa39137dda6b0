/*
 * Models a persona payload: a typed basic section plus three sections that Moshi decodes as
 * string-keyed maps of arbitrary values.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfilePersonaPayload(
    @Json(name = "basic")
    val basic: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfilePersonaPayloadBasic? = null,
    @Json(name = "matching")
    val matching: kotlin.collections.Map<String, kotlin.Any>? = null,
    @Json(name = "social")
    val social: kotlin.collections.Map<String, kotlin.Any>? = null,
    @Json(name = "softTraits")
    val softTraits: kotlin.collections.Map<String, kotlin.Any>? = null,

)
