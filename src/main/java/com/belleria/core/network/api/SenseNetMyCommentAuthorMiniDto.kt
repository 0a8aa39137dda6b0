/*
 * Moshi maps a comment author's id, nickname and avatar; a missing id becomes an empty string, the
 * others null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMyCommentAuthorMiniDto(
    @param:Json(name = "id") val id: String = "",
    @param:Json(name = "nickname") val nickname: String? = null,
    @param:Json(name = "avatar") val avatar: String? = null
)
