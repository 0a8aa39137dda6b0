/*
 * Moshi model for a JSON object whose only field is the boolean "accepted".
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ProfileSubmittedResponse (

    @Json(name = "accepted")
    val accepted: kotlin.Boolean

)
