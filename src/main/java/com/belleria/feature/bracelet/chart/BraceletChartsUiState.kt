/*
 * Immutable screen state for the charts view model, replaced through copy on each update.
 */
package com.belleria.feature.bracelet.chart

data class BraceletChartsUiState(
    val deviceId: String? = null,
    val metric: BraceletChartMetric = BraceletChartMetric.HEART_RATE,
    val grain: BraceletChartGrain = BraceletChartGrain.DAILY,
    val sleepDate: String = "",
    val rangeLabel: String = "",
    val points: List<BraceletChartPoint> = emptyList(),
    val sleepDay: BraceletSleepDayDetail? = null,
    val syncByDataFrom: Map<String, BraceletMetricSyncInfo> = emptyMap(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * Looks up sync info by the selected metric's source key and is null when that source has no
     * entry. Several metrics share HISTORY_FITNESS.
     */
    val selectedSyncInfo: BraceletMetricSyncInfo?
        get() = syncByDataFrom[metric.syncDataFrom]
}
