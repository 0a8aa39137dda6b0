/*
 * Immutable holder of nine values for one search click record; only isClick may be null.
 */
package com.belleria.app.analytics

internal data class SearchClickV2Fields(
    val keywords: String,
    val perPageAmount: Int,
    val pageNo: Int,
    val contentType: String,
    val contentId: String,
    val contentName: String,
    val referrerTitle: String,
    val referrer: String,
    val isClick: String?,
)
