/*
 * Carries one history sync batch's outcome: summary, upload count, and succeeded and failed
 * queries.
 */
package com.belleria.feature.bracelet

import com.belleria.core.utewatch.UteWatchHistoryQuery

data class HistorySyncBatchResult(
    val summary: String,
    val uploadedCount: Int,
    val succeededQueries: List<UteWatchHistoryQuery>,
    val failedQueries: List<UteWatchHistoryQuery>,
)
