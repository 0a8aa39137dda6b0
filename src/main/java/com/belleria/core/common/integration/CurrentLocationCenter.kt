/*
 * Keeps the most recent device location and its reverse-geocoded address in memory, restores it
 * from preferences on init, and saves each new fix back as JSON. Readers go through
 * getSnapshotOrNull, which checks MapManager's unavailability reason first, then either returns
 * the cached snapshot while starting a background refresh, or on a cold start waits for one
 * refresh. At most one refresh coroutine runs at a time; refreshDeferred and the refreshing flag
 * are guarded by the object's monitor. init must run first, or no refresh ever starts.
 */
package com.belleria.core.common.integration

import com.belleria.core.common.store.PreferencesStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

object CurrentLocationCenter {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set before a refresh is launched and cleared in its finally block, so a second starter sees
     * true and joins the existing refreshDeferred.
     */
    private val refreshing = AtomicBoolean(false)

    @Volatile
    private var initialized: Boolean = false

    @Volatile
    private var preferencesStore: PreferencesStore? = null

    @Volatile
    private var snapshotCache: CurrentLocationSnapshot? = null

    @Volatile
    private var refreshDeferred: Deferred<Unit>? = null

    private const val SNAPSHOT_KEY = "current_location.snapshot"

    /**
     * Null until init; after that it changes on init and on each successful refresh. A refresh
     * publishes here without checking mayUseCachedLocationSnapshot.
     */
    private val _snapshots: MutableStateFlow<CurrentLocationSnapshot?> = MutableStateFlow(null)
    val snapshots: StateFlow<CurrentLocationSnapshot?> = _snapshots.asStateFlow()

    fun init(preferencesStore: PreferencesStore) {
        this.preferencesStore = preferencesStore
        // The cache must be filled before publishing, because peekSnapshotOrNull reads
        // snapshotCache. initialized is set last, so no refresh starts before the store is
        // attached.
        snapshotCache = readPersistedSnapshot(preferencesStore)
        _snapshots.value = peekSnapshotOrNull()
        initialized = true
    }

    suspend fun getSnapshotOrNull(): CurrentLocationSnapshot? {
        if (!mayUseCachedLocationSnapshot()) {
            return null
        }
        // A cached value is returned at once, even if old; the refresh only updates later reads.
        snapshotCache?.let {
            triggerRefreshIfNeeded()
            return it
        }
        ensureSnapshotForColdStartIfNeeded()
        // Checked again because location can become unavailable while the cold-start refresh is
        // awaited.
        if (!mayUseCachedLocationSnapshot()) {
            return null
        }
        return snapshotCache
    }

    fun peekSnapshotOrNull(): CurrentLocationSnapshot? {
        if (!mayUseCachedLocationSnapshot()) {
            return null
        }
        return snapshotCache
    }

    /**
     * 仅返回快照，不返回 [CurrentLocationSnapshot.toCoordinate]。
     */
    suspend fun resolveSnapshotForMapEntryOrNull(): CurrentLocationSnapshot? =
        getSnapshotOrNull()

    suspend fun resolveCoordinateForMapEntryOrNull(): MapCoordinate? =
        getCoordinateOrNull()

    /**
     * 仅当 [MapManager.getCurrentLocationUnavailableReason] 为空时才允许消费快照；
     * 否则不沿用磁盘快照或内存中的旧位置。
     */
    private fun mayUseCachedLocationSnapshot(): Boolean =
        MapManager.getCurrentLocationUnavailableReason() == null

    suspend fun getCoordinateOrNull(): MapCoordinate? =
        getSnapshotOrNull()?.toCoordinate()

    suspend fun getDisplayNameOrNull(): String? =
        getSnapshotOrNull()?.displayName?.takeIf { it.isNotBlank() }

    /**
     * All four fields must be non-blank. A snapshot whose reverse geocode returned null has empty
     * strings here, so the result is null.
     */
    suspend fun getAdministrativeRegionOrNull(): CurrentAdministrativeRegion? {
        val snapshot = getSnapshotOrNull() ?: return null
        if (
            snapshot.cityName.isBlank() ||
            snapshot.cityCode.isBlank() ||
            snapshot.districtName.isBlank() ||
            snapshot.districtCode.isBlank()
        ) {
            return null
        }
        return CurrentAdministrativeRegion(
            cityName = snapshot.cityName,
            cityCode = snapshot.cityCode,
            districtName = snapshot.districtName,
            districtCode = snapshot.districtCode,
        )
    }

    private fun triggerRefreshIfNeeded() {
        if (!initialized) return
        startRefreshIfNeeded()
    }

    private suspend fun ensureSnapshotForColdStartIfNeeded() {
        if (!initialized) return
        if (snapshotCache != null) return
        // Suspends until the refresh finishes, which can include the 3000 ms location timeout plus
        // the reverse geocode. Before init this returns at once and the caller gets null.
        startRefreshIfNeeded()?.await()
    }

    private fun startRefreshIfNeeded(): Deferred<Unit>? {
        if (!initialized) return null
        synchronized(this) {
            // A caller arriving while a refresh is still running gets that same Deferred, so two
            // cold-start readers await one fetch.
            refreshDeferred?.takeIf { it.isActive }?.let { return it }
            if (!refreshing.compareAndSet(false, true)) {
                return refreshDeferred
            }
            refreshDeferred = scope.async {
                try {
                    refreshSnapshot()
                } finally {
                    refreshing.set(false)
                    synchronized(CurrentLocationCenter) {
                        refreshDeferred = null
                    }
                }
            }
            return refreshDeferred
        }
    }

    private suspend fun refreshSnapshot() {
        // If no location arrives within 3000 ms, the old cache and flow stay as they are, and a
        // cold-start caller receives null.
        val location = MapManager.getTrustedCurrentLocationOrNull(timeoutMs = 3_000L) ?: return
        val reverse = MapManager.reverseGeocode(
            latitude = location.latitude,
            longitude = location.longitude,
        )
        // displayName uses address, then streetName, then districtName, skipping blank values, and
        // falls back to "". accuracyMeters is not set here. administrativeRegionResolved is false
        // only when reverse geocoding returned null.
        val next = CurrentLocationSnapshot(
            latitude = location.latitude,
            longitude = location.longitude,
            capturedAtMs = System.currentTimeMillis(),
            displayName = reverse?.address?.takeIf { it.isNotBlank() }
                ?: reverse?.streetName?.takeIf { it.isNotBlank() }
                ?: reverse?.districtName?.takeIf { it.isNotBlank() }
                ?: "",
            provinceName = reverse?.provinceName.orEmpty(),
            provinceCode = reverse?.provinceCode.orEmpty(),
            cityName = reverse?.cityName.orEmpty(),
            cityCode = reverse?.cityCode.orEmpty(),
            districtName = reverse?.districtName.orEmpty(),
            districtCode = reverse?.districtCode.orEmpty(),
            streetName = reverse?.streetName.orEmpty(),
            streetCode = reverse?.streetCode,
            address = reverse?.address.orEmpty(),
            formattedAddress = reverse?.formattedAddress.orEmpty(),
            administrativeRegionResolved = reverse != null,
        )
        snapshotCache = next
        _snapshots.value = next
        // Runs after the in-memory update, so readers see the new snapshot before it reaches disk.
        persistSnapshot(next)
    }

    private fun readPersistedSnapshot(preferencesStore: PreferencesStore): CurrentLocationSnapshot? {
        val raw = preferencesStore.getString(SNAPSHOT_KEY)?.takeIf { it.isNotBlank() } ?: return null
        return runCatching {
            val json = JSONObject(raw)
            // Because runCatching is inline, these returns exit readPersistedSnapshot itself. A
            // missing, NaN or infinite coordinate, or a capturedAtMs of zero or less, discards the
            // whole stored snapshot. Malformed JSON is caught and also gives null.
            val latitude = json.optDouble("latitude", Double.NaN).takeIf { !it.isNaN() && !it.isInfinite() } ?: return null
            val longitude = json.optDouble("longitude", Double.NaN).takeIf { !it.isNaN() && !it.isInfinite() } ?: return null
            val capturedAtMs = json.optLong("capturedAtMs", 0L).takeIf { it > 0L } ?: return null
            CurrentLocationSnapshot(
                latitude = latitude,
                longitude = longitude,
                capturedAtMs = capturedAtMs,
                accuracyMeters = json.optDouble("accuracyMeters", Double.NaN)
                    .takeIf { !it.isNaN() && !it.isInfinite() }
                    ?.toFloat(),
                displayName = json.optString("displayName"),
                provinceName = json.optString("provinceName"),
                provinceCode = json.optString("provinceCode"),
                cityName = json.optString("cityName"),
                cityCode = json.optString("cityCode"),
                districtName = json.optString("districtName"),
                districtCode = json.optString("districtCode"),
                streetName = json.optString("streetName"),
                streetCode = json.optString("streetCode").takeIf { it.isNotBlank() },
                address = json.optString("address"),
                formattedAddress = json.optString("formattedAddress"),
                administrativeRegionResolved = json.optBoolean("administrativeRegionResolved", true),
            )
        }.getOrNull()
    }

    private fun persistSnapshot(snapshot: CurrentLocationSnapshot) {
        // Before init there is no store, so the snapshot is kept only in memory.
        val store = preferencesStore ?: return
        scope.launch {
            val json = JSONObject().apply {
                put("latitude", snapshot.latitude)
                put("longitude", snapshot.longitude)
                put("capturedAtMs", snapshot.capturedAtMs)
                // When accuracy is null the key is left out; on read the NaN default then turns it
                // back into null.
                snapshot.accuracyMeters?.let { put("accuracyMeters", it) }
                put("displayName", snapshot.displayName)
                put("provinceName", snapshot.provinceName)
                put("provinceCode", snapshot.provinceCode)
                put("cityName", snapshot.cityName)
                put("cityCode", snapshot.cityCode)
                put("districtName", snapshot.districtName)
                put("districtCode", snapshot.districtCode)
                put("streetName", snapshot.streetName)
                put("streetCode", snapshot.streetCode ?: "")
                put("address", snapshot.address)
                put("formattedAddress", snapshot.formattedAddress)
                put("administrativeRegionResolved", snapshot.administrativeRegionResolved)
            }
            store.putString(SNAPSHOT_KEY, json.toString())
        }
    }
}
