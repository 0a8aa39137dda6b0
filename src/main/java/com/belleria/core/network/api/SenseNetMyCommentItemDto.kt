/*
 * Moshi maps one comment with its text, creation time, author id kind and linked signal.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMyCommentItemDto(
    @param:Json(name = "commentId") val commentId: String = "",
    @param:Json(name = "content") val content: String = "",
    @param:Json(name = "createdAt") val createdAt: Long = 0L,
    @param:Json(name = "authorMemberIdKind") val authorMemberIdKind: String? = null,
    @param:Json(name = "signal") val signal: SenseNetMyCommentSignalMiniDto? = null
)
