/*
 * Settings request whose three fields default to null, which Moshi omits by default, so only
 * fields set are sent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetUpdateUserSettingRequest(
    @Json(name = "enablePersonalized") val enablePersonalized: Boolean? = null,
    @Json(name = "enablePersonalizedAd") val enablePersonalizedAd: Boolean? = null,
    @Json(name = "teenModeContentAge") val teenModeContentAge: Int? = null
)
