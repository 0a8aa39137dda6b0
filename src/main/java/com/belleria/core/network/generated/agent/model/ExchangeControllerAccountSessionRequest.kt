/*
 * Request type with the same two required controller fields and the same JSON names as the
 * exchange body type.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExchangeControllerAccountSessionRequest(
    @Json(name = "controllerName") val controllerName: String,
    @Json(name = "controllerPlatform") val controllerPlatform: String,
)
