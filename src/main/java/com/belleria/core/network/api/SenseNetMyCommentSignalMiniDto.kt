/*
 * Moshi maps the signal a comment belongs to, with its text, media fields, status and an optional
 * nested author.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetMyCommentSignalMiniDto(
    @param:Json(name = "signalId") val signalId: String = "",
    @param:Json(name = "title") val title: String? = null,
    @param:Json(name = "summary") val summary: String? = null,
    @param:Json(name = "coverImage") val coverImage: String? = null,
    @param:Json(name = "mediaType") val mediaType: String? = null,
    @param:Json(name = "status") val status: String? = null,
    @param:Json(name = "author") val author: SenseNetMyCommentAuthorMiniDto? = null
)
