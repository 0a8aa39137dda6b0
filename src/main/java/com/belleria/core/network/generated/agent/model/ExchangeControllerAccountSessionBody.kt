/*
 * Request body sending a controller's name and platform, both required strings, for an account
 * session exchange.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExchangeControllerAccountSessionBody(
    @Json(name = "controllerName") val controllerName: String,
    @Json(name = "controllerPlatform") val controllerPlatform: String,
)
