/*
 * Request body carrying one required password string for teen mode.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetTeenModePasswordRequest(
    @Json(name = "password") val password: String
)
