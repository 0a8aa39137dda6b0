/*
 * Holds the chart screen state and reloads it whenever the metric, grain or sleep date changes.
 * Each selector ignores no-op changes, updates state, then calls load. Load cancels any running
 * load, so only the latest request writes results. It resolves a device id once and caches it in
 * state, then fetches sync times and the series from the repository. A factory builds instances
 * from the repository and session, and the top-level helpers format local calendar days.
 */
package com.belleria.feature.bracelet.chart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.bracelet.BraceletRepository
import com.belleria.feature.bracelet.BraceletSessionCoordinator
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 手环分项图表：按指标、粒度与睡眠日期读取服务端聚合数据（只读）。 */
class BraceletChartsViewModel(
    private val repository: BraceletRepository,
    private val session: BraceletSessionCoordinator,
) : ViewModel() {
    /**
     * The sleep date starts at today's local date, so the first load asks for today.
     */
    private val _uiState = MutableStateFlow(BraceletChartsUiState(sleepDate = braceletTodayYmd()))
    val uiState: StateFlow<BraceletChartsUiState> = _uiState.asStateFlow()
    /**
     * Holds only the most recent load coroutine; the previous one is cancelled before a new one
     * starts.
     */
    private var loadJob: Job? = null

    init {
        load()
    }

    fun selectMetric(metric: BraceletChartMetric) {
        if (metric == _uiState.value.metric) return
        _uiState.update {
            // Switching to a metric without hourly support resets grain to DAILY; otherwise the
            // current grain is kept.
            it.copy(metric = metric, grain = if (metric.supportsHourly) it.grain else BraceletChartGrain.DAILY)
        }
        load()
    }

    fun selectGrain(grain: BraceletChartGrain) {
        val state = _uiState.value
        // HOURLY is refused for daily-only metrics, which leaves state untouched and starts no
        // load.
        if (grain == state.grain || (grain == BraceletChartGrain.HOURLY && !state.metric.supportsHourly)) return
        _uiState.update { it.copy(grain = grain) }
        load()
    }

    fun selectSleepDate(date: String) {
        if (date == _uiState.value.sleepDate) return
        _uiState.update { it.copy(sleepDate = date) }
        load()
    }

    private fun load() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // The device id falls back from cached state, to the session's preferred id, to a
            // lookup by the preferred MAC, which is an empty string when there is none.
            val deviceId = _uiState.value.deviceId
                ?: session.preferredDeviceId()
                ?: repository.resolveBoundDeviceId(session.preferredMac().orEmpty())
            if (deviceId == null) {
                _uiState.update { it.copy(isLoading = false, points = emptyList(), sleepDay = null, errorMessage = "未绑定设备") }
                return@launch
            }
            val state = _uiState.value
            // Sync times are read before the series and are stored on both success and failure.
            val syncTimes = repository.loadChartSyncTimes(deviceId)
            repository.loadChartSeries(deviceId, state.metric, state.grain, state.sleepDate)
                .onSuccess { series ->
                    _uiState.update {
                        it.copy(
                            deviceId = deviceId,
                            rangeLabel = series.rangeLabel,
                            points = series.points,
                            sleepDay = series.sleepDay,
                            syncByDataFrom = syncTimes,
                            isLoading = false,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // A failure keeps the previous points and range label and only adds the
                        // error text.
                        it.copy(deviceId = deviceId, syncByDataFrom = syncTimes, isLoading = false, errorMessage = error.message ?: "加载失败")
                    }
                }
        }
    }

    companion object {
        fun factory(
            repository: BraceletRepository,
            session: BraceletSessionCoordinator,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                BraceletChartsViewModel(repository, session) as T
        }
    }
}

fun braceletTodayYmd(): String {
    return braceletLocalDateYmd(0)
}

fun braceletLocalDateYmd(daysAgo: Int): String {
    // A negative daysAgo moves forward. Calendar MONTH is zero-based, so a January day reads 0 and
    // is printed as 01.
    val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
    return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
}
