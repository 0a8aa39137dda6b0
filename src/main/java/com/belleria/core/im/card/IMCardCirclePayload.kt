/*
 * Holds the data for a circle card; cover, introduction and member count may be null, and tags
 * default to empty.
 */
package com.belleria.core.im.card

data class IMCardCirclePayload(
    val groupId: String,
    val title: String,
    val cover: String?,
    val introduction: String?,
    val memberCountText: String?,
    val tags: List<String> = emptyList()
)
