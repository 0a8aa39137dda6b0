package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.RecommendSquareItemDto
import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.toSignalItemFromRecommendOrNull

private const val SEARCH_FEED_SCOPE_ALL = "ALL"
private const val SEARCH_FEED_SCOPE_SECONDHAND = "SECONDHAND"
private const val SEARCH_FEED_SCOPE_LOCAL_LIFE = "LOCAL_LIFE"
private const val SEARCH_FEED_SCOPE_CURRENT_CITY = "CURRENT_CITY"

internal fun normalizeFeedScope(sourceType: Int?): String = when (sourceType) {
    4 -> SEARCH_FEED_SCOPE_SECONDHAND
    2 -> SEARCH_FEED_SCOPE_LOCAL_LIFE
    22 -> SEARCH_FEED_SCOPE_ALL
    23 -> SEARCH_FEED_SCOPE_CURRENT_CITY
    else -> SEARCH_FEED_SCOPE_ALL
}

internal fun requestFeedScope(selectedFeedScope: String?): String? =
    if (selectedFeedScope == SEARCH_FEED_SCOPE_CURRENT_CITY) SEARCH_FEED_SCOPE_ALL else selectedFeedScope

fun mapRecommendSignals(pageData: List<RecommendSquareItemDto>): List<SignalItem> =
    pageData.mapNotNull { it.toSignalItemFromRecommendOrNull() }.distinctBy { it.signalId }

fun mergeSignalItems(
    existing: List<SignalItem>,
    newBatch: List<SignalItem>,
): List<SignalItem> {
    if (existing.isEmpty()) return newBatch.distinctBy { it.signalId }
    val seen = existing.map { it.signalId }.toSet()
    val appended = newBatch.filter { it.signalId.isNotBlank() && it.signalId !in seen }
    return existing + appended
}
