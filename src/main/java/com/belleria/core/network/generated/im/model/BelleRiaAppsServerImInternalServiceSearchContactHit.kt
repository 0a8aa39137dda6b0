/*
 * Describes one contact search hit decoded by Moshi.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only memberID is required; avatar, nickname and relation default to null when their keys are
 * absent.
 */
data class BelleRiaAppsServerImInternalServiceSearchContactHit(
    @Json(name = "memberID") val memberID: Long,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "relation") val relation: String? = null,
)
