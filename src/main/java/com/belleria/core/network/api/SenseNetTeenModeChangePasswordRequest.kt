/*
 * Request body with the old and new passwords, both required non-null strings.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetTeenModeChangePasswordRequest(
    @Json(name = "oldPassword") val oldPassword: String,
    @Json(name = "newPassword") val newPassword: String
)
