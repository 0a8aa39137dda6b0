/*
 * Holds one page of activity items, whether more remain, and the offset for the next request.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

internal data class MyActivityPageChunk(
    val items: List<GoPlayActivityItemDto>,
    val hasMore: Boolean,
    val nextOffset: Long,
)
