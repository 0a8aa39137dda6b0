/*
 * Moshi shape of an explore search reply. Every field is nullable with a null default, so a reply
 * that lacks any key still parses.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetExploreSearchResponseDto(
    @Json(name = "query") val query: String? = null,
    @Json(name = "keywords") val keywords: List<String>? = null,
    @Json(name = "timeExpression") val timeExpression: String? = null,
    @Json(name = "targetTypes") val targetTypes: List<String>? = null,
    @Json(name = "sessionID") val sessionId: String? = null,
    @Json(name = "hasResults") val hasResults: Boolean? = null,
    @Json(name = "cards") val cards: List<SenseNetExploreCardDto>? = null,
    @Json(name = "fallbackBountyDraft") val fallbackBountyDraft: SenseNetExploreBountyDraftDto? = null
)
