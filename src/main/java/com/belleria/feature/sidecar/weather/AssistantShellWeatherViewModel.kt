/*
 * Keeps the header's weather in three state flows: the snapshot shown, a loading flag and the last
 * failure. The snapshot flow starts from the JSON kept in preferences, so a restart shows the
 * previous result before any request is made. refreshIfNeeded calls refresh only when that
 * snapshot is missing or at least ten minutes old. A refresh resolves a location, picks its
 * district code or else its city code, and requests and parses the live weather. On success it
 * publishes the snapshot, clears the failure and writes the snapshot back to preferences; on
 * failure the previous snapshot stays shown and only the failure is set.
 */
package com.belleria.feature.sidecar.weather

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.store.PreferencesStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Live weather for the assistant tab header: the current location's district code, the AMap live
 * weather for it, and the last result kept in preferences so that a result younger than ten
 * minutes is shown again instead of being fetched.
 */
class AssistantShellWeatherViewModel(
    private val preferencesStore: PreferencesStore,
) : ViewModel() {
    /**
     * Read from preferences while the ViewModel is being constructed; a missing or malformed entry
     * starts the flow at null.
     */
    private val _weatherSnapshot = MutableStateFlow(loadCachedSnapshot())
    val weatherSnapshot: StateFlow<AssistantShellWeatherSnapshot?> = _weatherSnapshot.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _failure = MutableStateFlow<AssistantShellWeatherFailure?>(null)
    val failure: StateFlow<AssistantShellWeatherFailure?> = _failure.asStateFlow()
    private var refreshJob: Job? = null

    /** Fetches only when nothing is shown yet or the shown result is older than ten minutes. */
    fun refreshIfNeeded() {
        val current = _weatherSnapshot.value
        // Example: fetched at 1,000,000 ms and now 1,500,000 ms gives 500,000 ms, which is under
        // the 600,000 ms window, so nothing is fetched.
        if (current != null && System.currentTimeMillis() - current.fetchedAtMs < FRESH_FOR_MS) return
        refresh(force = false)
    }

    /** A forced refresh replaces one in flight; otherwise a running refresh is left alone. */
    fun refresh(force: Boolean) {
        // A non-forced call returns here while a job is active; a forced call falls through,
        // cancels the running job and launches its replacement.
        if (refreshJob?.isActive == true && !force) return
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _isLoading.value = true
            try {
                val snapshot = fetchLiveWeather()
                _weatherSnapshot.value = snapshot
                _failure.value = null
                preferencesStore.putString(CACHE_KEY, encode(snapshot))
            } catch (error: CancellationException) {
                // Rethrown so that a cancelled refresh, whether replaced by a forced one or
                // cleared with the ViewModel, ends as cancelled and is not reported as SERVICE by
                // the generic catch below.
                throw error
            } catch (error: AssistantShellWeatherException) {
                // Location, region and network failures each carry their own failure kind.
                _failure.value = error.failure
            } catch (error: Exception) {
                // Any other exception, such as one thrown while parsing, is reported as SERVICE.
                _failure.value = AssistantShellWeatherFailure.SERVICE
            } finally {
                _isLoading.value = false
            }
        }
    }

    private suspend fun fetchLiveWeather(): AssistantShellWeatherSnapshot {
        // Uses the location already published if there is one, else suspends to resolve one for
        // the map entry; if neither yields a location, the result is LOCATION_UNAVAILABLE.
        val location = CurrentLocationCenter.snapshots.value
            ?: CurrentLocationCenter.resolveSnapshotForMapEntryOrNull()
            ?: throw AssistantShellWeatherException(AssistantShellWeatherFailure.LOCATION_UNAVAILABLE, "No location")
        // A blank district code falls back to the city code; if both are blank,
        // REGION_LOOKUP_FAILED is thrown before any request is made.
        val adcode = location.districtCode.ifBlank { location.cityCode }
        if (adcode.isBlank()) {
            throw AssistantShellWeatherException(AssistantShellWeatherFailure.REGION_LOOKUP_FAILED, "No region code")
        }
        // The blocking request runs on the IO dispatcher, and a null result becomes a NETWORK
        // failure.
        val json = withContext(Dispatchers.IO) {
            MapManager.requestJson(
                "${MapManager.webServiceBase}/weather/weatherInfo",
                mapOf("key" to WEB_SERVICE_KEY, "city" to adcode, "extensions" to "base", "output" to "json"),
            )
        } ?: throw AssistantShellWeatherException(AssistantShellWeatherFailure.NETWORK, "Weather request failed")
        // The parser gets the response as text together with the adcode that was used for the
        // request.
        return AssistantShellWeatherResponseParser.parseLiveWeatherResponse(json.toString(), adcode)
    }

    /**
     * runCatching is inline, so a missing key returns null from this function directly; a missing
     * field or non-JSON text throws inside runCatching and also ends as null.
     */
    private fun loadCachedSnapshot(): AssistantShellWeatherSnapshot? = runCatching {
        val json = JSONObject(preferencesStore.getString(CACHE_KEY) ?: return null)
        AssistantShellWeatherSnapshot(
            temperatureCelsius = json.getInt("temperatureCelsius"),
            conditionText = json.getString("conditionText"),
            adcode = json.getString("adcode"),
            fetchedAtMs = json.getLong("fetchedAtMs"),
        )
    }.getOrNull()

    /**
     * Writes the same four keys that loadCachedSnapshot reads; renaming a key on only one side
     * makes the cache read back as null on the next start.
     */
    private fun encode(snapshot: AssistantShellWeatherSnapshot): String = JSONObject()
        .put("temperatureCelsius", snapshot.temperatureCelsius)
        .put("conditionText", snapshot.conditionText)
        .put("adcode", snapshot.adcode)
        .put("fetchedAtMs", snapshot.fetchedAtMs)
        .toString()

    companion object {
        private const val CACHE_KEY = "assistant_shell.weather.snapshot"
        // Ten minutes: 10 × 60,000 = 600,000 ms.
        private const val FRESH_FOR_MS = 10 * 60_000L
        private const val WEB_SERVICE_KEY = "YOUR_AMAP_WEB_SERVICE_KEY"

        // Gives the store to each ViewModel it creates; the unchecked cast relies on callers
        // asking for this ViewModel class.
        fun factory(preferencesStore: PreferencesStore): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AssistantShellWeatherViewModel(preferencesStore) as T
            }
    }
}
