/*
 * Holds optional text and media fields plus Int counters that default to zero, used as
 * RecommendSquareItemDto.contentBlock.
 */
package com.belleria.app.data.model

data class RecommendSquareContentDto(
    val content: String? = null,
    val mediaUrls: List<String>? = null,
    val mediaType: String? = null,
    val videoUrl: String? = null,
    val likeCount: Int = 0,
    val dislikeCount: Int = 0,
    val likeType: Int = 0,
    val commentCount: Int = 0,
    val shareCount: Int = 0,
)
