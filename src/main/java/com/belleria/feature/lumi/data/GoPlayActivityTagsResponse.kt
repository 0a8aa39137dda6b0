/*
 * Wraps a list of tag strings, and the list itself may be null.
 */
package com.belleria.feature.lumi.data

data class GoPlayActivityTagsResponse(
    val tags: List<String>?,
)
