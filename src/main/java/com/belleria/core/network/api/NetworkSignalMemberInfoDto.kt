/*
 * Moshi model of a member's nickname and avatar, both optional.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class NetworkSignalMemberInfoDto(
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "avatar") val avatar: String? = null
)
