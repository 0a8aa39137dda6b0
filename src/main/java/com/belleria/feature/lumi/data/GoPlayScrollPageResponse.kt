/*
 * Generic page of T items with a next offset; all three fields are nullable, so readers must
 * handle null.
 */
package com.belleria.feature.lumi.data

data class GoPlayScrollPageResponse<T>(
    val data: List<T>?,
    val hasMore: Boolean?,
    val nextOffset: Long?,
)
