package com.belleria.feature.lumi.data

/**
 * Both fields are non-null, but an empty list or empty description still fits the type.
 */
data class GoPlayActivityAiParseRequest(
    val imageURLs: List<String>,
    val description: String,
)
