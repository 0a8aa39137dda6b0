/*
 * Carries the IM access bootstrap response, with each property bound to the JSON key in its @Json
 * annotation. expireAt, imEnabled, imToken, memberId and openimUserID have no defaults, so the
 * payload must supply them, while the other four fall back to null when missing.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceAccessBootstrapResponse(
    @Json(name = "expireAt")
    val expireAt: kotlin.Long,
    @Json(name = "imEnabled")
    val imEnabled: kotlin.Boolean,
    @Json(name = "imToken")
    val imToken: kotlin.String,
    @Json(name = "memberId")
    val memberId: kotlin.String,
    @Json(name = "openimUserID")
    val openimUserID: kotlin.String,
    @Json(name = "channels")
    val channels: kotlin.collections.List<com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceAccessBootstrapChannel>? = null,
    @Json(name = "imApiBaseURL")
    val imApiBaseURL: kotlin.String? = null,
    @Json(name = "imWsURL")
    val imWsURL: kotlin.String? = null,
    @Json(name = "userId")
    val userId: kotlin.String? = null,
) {

}
