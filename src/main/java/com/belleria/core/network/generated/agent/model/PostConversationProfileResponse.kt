/*
 * Profile reply: ok and updatedFields are required, while profile may be absent and then defaults
 * to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostConversationProfileResponse(
    @Json(name = "ok")
    val ok: Boolean,
    @Json(name = "updatedFields")
    val updatedFields: List<String>,

    @Json(name = "profile")
    val profile: String? = null,
)
