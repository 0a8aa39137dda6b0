/*
 * Holds one page of square items plus paging hints.
 */
package com.belleria.app.data.model

data class RecommendSquareListResponse(
    val dataRaw: List<RecommendSquareItemDto>? = null,
    val hasMore: Boolean = false,
    val nextOffset: Long = 0L,
) {
    /**
     * Reads as an empty list when dataRaw is null.
     */
    val data: List<RecommendSquareItemDto>
        get() = dataRaw ?: emptyList()
}
