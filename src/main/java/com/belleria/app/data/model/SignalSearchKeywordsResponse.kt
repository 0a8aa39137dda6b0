/*
 * Keyword list response; the list is empty when the JSON omits it.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalSearchKeywordsResponse(
    val keywords: List<String> = emptyList(),
)
