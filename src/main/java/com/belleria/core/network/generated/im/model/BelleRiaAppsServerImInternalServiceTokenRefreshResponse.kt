/*
 * Models a token refresh reply: expiry, an enabled flag, token, user ID, and two optional URLs.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * imApiBaseURL and imWsURL default to null, so callers must handle them being absent.
 */
data class BelleRiaAppsServerImInternalServiceTokenRefreshResponse(
    @Json(name = "expireAt") val expireAt: Long,
    @Json(name = "imEnabled") val imEnabled: Boolean,
    @Json(name = "imToken") val imToken: String,
    @Json(name = "openimUserID") val openimUserID: String,
    @Json(name = "imApiBaseURL") val imApiBaseURL: String? = null,
    @Json(name = "imWsURL") val imWsURL: String? = null,
)
