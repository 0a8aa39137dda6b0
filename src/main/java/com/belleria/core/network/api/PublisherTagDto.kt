/*
 * Pairs a tag's text with its color, both non-null String fields.
 */
package com.belleria.core.network.api

data class PublisherTagDto(
    val text: String = "",
    val color: String = "",
)
