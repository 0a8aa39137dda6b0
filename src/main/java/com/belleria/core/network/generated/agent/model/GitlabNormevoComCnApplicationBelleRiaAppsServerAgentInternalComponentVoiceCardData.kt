/*
 * Moshi-mapped card payload: a required free-form string-keyed card map plus an isCard field
 * holding the VoiceCardType enum value that tags it.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json


data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardData (

    @Json(name = "card")
    val card: kotlin.collections.Map<kotlin.String, kotlin.Any>,

    @Json(name = "isCard")
    val isCard: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardType

)
