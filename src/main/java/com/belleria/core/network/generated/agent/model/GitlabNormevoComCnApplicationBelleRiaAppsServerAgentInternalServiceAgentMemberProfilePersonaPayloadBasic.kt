/*
 * Holds a persona payload's four basic string fields, whose keys match the display view's; a
 * missing or null key leaves its property null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfilePersonaPayloadBasic(
    @Json(name = "ageGroup")
    val ageGroup: kotlin.String? = null,
    @Json(name = "city")
    val city: kotlin.String? = null,
    @Json(name = "gender")
    val gender: kotlin.String? = null,
    @Json(name = "occupation")
    val occupation: kotlin.String? = null,

)
