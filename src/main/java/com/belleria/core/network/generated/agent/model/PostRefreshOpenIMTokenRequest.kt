/*
 * Request body refreshing an OpenIM token for a provider session, using an activation key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostRefreshOpenIMTokenRequest(
    @Json(name = "activationKey") val activationKey: String,

    @Json(name = "providerID") val providerID: String,

    @Json(name = "providerSessionID") val providerSessionID: String,

)
