/*
 * Holds the Compose state for a chat location picker and drives it from user and map events. open
 * checks privacy consent first, then bootstraps a map center, asks the map to move there and loads
 * place candidates. Search typing, camera idle events and location refreshes all lead to
 * requestCandidateLoad, which keeps one debounced load job at a time. Each load fills the anchor,
 * nearby and search lists, and a token counter discards results from loads that are no longer the
 * latest. Programmatic camera moves are remembered, so the idle event they cause keeps the user's
 * explicit selection, while a manual drag clears it.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class ChatAttachmentLocationPickerState(
    private val scope: CoroutineScope
) {
    var isVisible by mutableStateOf(false)
        private set
    var uiState by mutableStateOf(ChatLocationPickerUiState())
        private set
    /**
     * Observed by the map UI. Each request carries a fresh number from nextCameraMoveRequestId, so
     * repeated moves to the same spot still produce a distinct value.
     */
    var cameraMoveRequest by mutableStateOf<ChatAttachmentLocationCameraMoveRequest?>(null)
        private set

    private var config: ChatAttachmentLocationPickerConfig? = null
    private var loadJob: Job? = null
    /**
     * Every load that passes the consent check increments this token. A load publishes its results
     * only if its token is still the latest when its lookups finish.
     */
    private var latestLoadToken: Long = 0L
    private var nextCameraMoveRequestId: Long = 0L
    /**
     * Target of the last programmatic camera move. The next onMapCameraIdle call consumes it,
     * whether or not the map settled near it.
     */
    private var pendingProgrammaticCenter: MapCoordinate? = null

    fun open(newConfig: ChatAttachmentLocationPickerConfig) {
        config = newConfig
        isVisible = true
        loadJob?.cancel()
        // The token count restarts for the new session after any running load is cancelled.
        latestLoadToken = 0L
        pendingProgrammaticCenter = null
        uiState = ChatLocationPickerUiState(
            hasLocationPermission = MapManager.hasLocationPermission(),
            hasPrivacyConsent = MapManager.hasPrivacyConsent()
        )
        // Without privacy consent the picker is shown, but no location or map lookups start.
        if (!uiState.hasPrivacyConsent) {
            return
        }
        bootstrap()
    }

    fun dismiss() {
        // Only hides the picker and stops loading. Config and uiState stay until the next open
        // replaces them.
        isVisible = false
        loadJob?.cancel()
    }

    fun onSearchQueryChange(raw: String) {
        val normalized = raw.trim()
        // Clearing the query drops old results at once and reloads nearby places with no delay. A
        // non-blank query keeps the previous results visible during the 280 ms debounce.
        val clearResults = normalized.isBlank()
        val keepExplicitSelection = !clearResults && uiState.explicitSelectedCandidate != null
        uiState = uiState.copy(
            searchQuery = normalized,
            searchResults = if (clearResults) emptyList() else uiState.searchResults,
            loadErrorMessage = null
        )
        requestCandidateLoad(
            center = uiState.center,
            query = normalized,
            delayMs = if (clearResults) 0L else 280L,
            preserveExplicitCandidate = keepExplicitSelection
        )
    }

    fun selectCandidate(candidate: ChatAttachmentLocationCandidate) {
        val coordinate = MapCoordinate(candidate.latitude, candidate.longitude)
        uiState = uiState.copy(
            center = coordinate,
            explicitSelectedCandidate = candidate,
            loadErrorMessage = null
        )
        // The selection applies immediately. Candidates reload only after the map reports the
        // camera idle, and that reload keeps this selection if the camera stopped close to this
        // coordinate.
        requestCameraMove(coordinate)
    }

    fun onMapCameraIdle(latitude: Double, longitude: Double) {
        val center = MapCoordinate(latitude, longitude)
        // True only when a programmatic move is pending and the idle center is close to it. A user
        // drag to somewhere else therefore clears the explicit selection on reload.
        val isProgrammaticCenter = pendingProgrammaticCenter?.let {
            chatAttachmentLocationCoordinatesClose(it, center)
        } == true
        pendingProgrammaticCenter = null
        requestCandidateLoad(
            center = center,
            query = uiState.searchQuery,
            delayMs = 420L,
            preserveExplicitCandidate = isProgrammaticCenter
        )
    }

    fun onLocationPermissionChanged(granted: Boolean) {
        uiState = uiState.copy(hasLocationPermission = granted)
        if (granted && isVisible && uiState.hasPrivacyConsent) {
            refreshCurrentLocation(moveCamera = true)
        }
    }

    fun refreshCurrentLocation(
        moveCamera: Boolean = true,
        onUnavailable: (() -> Unit)? = null
    ) {
        // In this branch onUnavailable runs synchronously; in the branch below it runs later,
        // inside the launched coroutine.
        if (!uiState.hasLocationPermission || !uiState.hasPrivacyConsent) {
            onUnavailable?.invoke()
            return
        }
        scope.launch {
            uiState = uiState.copy(isLocating = true)
            val coordinate = runCatching {
                // A cached coordinate is preferred; otherwise a fresh fix is awaited for up to
                // 3000 ms. Any exception is turned into null.
                CurrentLocationCenter.getCoordinateOrNull()
                    ?: MapManager.getTrustedCurrentLocationOrNull(timeoutMs = 3000L)
            }.getOrNull()
            uiState = uiState.copy(isLocating = false)
            if (coordinate == null) {
                onUnavailable?.invoke()
                return@launch
            }
            uiState = uiState.copy(center = coordinate)
            // A camera move relies on the following idle event to reload candidates. Without a
            // move, candidates are loaded immediately for the new center.
            if (moveCamera) {
                requestCameraMove(coordinate)
            } else {
                requestCandidateLoad(
                    center = coordinate,
                    query = uiState.searchQuery,
                    delayMs = 0L
                )
            }
        }
    }

    suspend fun resolveSelectedPoi(): ChatAttachmentLocationResolveResult? {
        // Returns null without touching state when there is no config, no active candidate or no
        // privacy consent.
        val provider = config ?: return null
        val candidate = uiState.activeCandidate ?: return null
        if (!uiState.hasPrivacyConsent) return null
        uiState = uiState.copy(isResolving = true)
        return try {
            provider.resolveLocationPoi(
                ChatAttachmentLocationResolveRequest(
                    name = candidate.name,
                    address = candidate.address,
                    latitude = candidate.latitude,
                    longitude = candidate.longitude,
                    gaodePoiId = candidate.gaodePoiId,
                    poiId = candidate.poiId
                )
            )
        } finally {
            // Runs even if the provider throws or the caller is cancelled, so isResolving never
            // stays stuck at true.
            uiState = uiState.copy(isResolving = false)
        }
    }

    private fun bootstrap() {
        scope.launch {
            // Falls back to a fixed default center when no location is available.
            val resolvedCenter = runCatching {
                CurrentLocationCenter.getCoordinateOrNull()
                    ?: MapManager.getCurrentLocation()
            }.getOrNull() ?: MapCoordinate(30.6595, 104.0657)
            uiState = uiState.copy(center = resolvedCenter)
            // The camera move and the immediate load both target this center. If the map then
            // reports idle near it, that reload replaces this one while keeping any selection.
            requestCameraMove(resolvedCenter)
            requestCandidateLoad(
                center = resolvedCenter,
                query = "",
                delayMs = 0L
            )
            // The bootstrap center may be cached or fall back to the default, so a live fix is
            // requested afterwards when permission allows.
            if (uiState.hasLocationPermission) {
                refreshCurrentLocation(moveCamera = true)
            }
        }
    }

    private fun requestCandidateLoad(
        center: MapCoordinate,
        query: String,
        delayMs: Long,
        preserveExplicitCandidate: Boolean = false
    ) {
        // Cancelling before launching keeps at most one pending load. During rapid input, only the
        // last request runs once its delay passes.
        loadJob?.cancel()
        loadJob = scope.launch {
            if (delayMs > 0L) {
                delay(delayMs)
            }
            loadCandidates(
                center = center,
                query = query,
                preserveExplicitCandidate = preserveExplicitCandidate
            )
        }
    }

    private suspend fun loadCandidates(
        center: MapCoordinate,
        query: String,
        preserveExplicitCandidate: Boolean
    ) {
        if (!uiState.hasPrivacyConsent) {
            return
        }
        // The token is taken only after the debounce delay, so a load cancelled during its delay
        // never consumes one.
        val loadToken = ++latestLoadToken
        val existingExplicitCandidate = uiState.explicitSelectedCandidate
        // Published before the lookups so the UI can show loading. The explicit selection is
        // cleared here unless it is to be preserved.
        uiState = uiState.copy(
            center = center,
            isLoading = true,
            explicitSelectedCandidate = if (preserveExplicitCandidate) existingExplicitCandidate else null,
            loadErrorMessage = null
        )
        // Captured before the lookups so that keyword searches keep the anchor from the last
        // blank-query load.
        val anchorSeed = uiState.anchorCandidate
        val result = runCatching {
            if (query.isBlank()) {
                coroutineScope {
                    val reverseDeferred = async {
                        MapManager.reverseGeocode(center.latitude, center.longitude)
                    }
                    val nearbyDeferred = async {
                        MapManager.searchNearbyPlaces(
                            latitude = center.latitude,
                            longitude = center.longitude,
                            radius = 2000
                        )
                    }
                    val reverse = reverseDeferred.await()
                    // Checks after each await abort promptly if this load was cancelled by a newer
                    // request.
                    coroutineContext.ensureActive()
                    val nearby = nearbyDeferred.await()
                    coroutineContext.ensureActive()
                    Triple(
                        chatAttachmentLocationAnchorCandidate(center, reverse),
                        chatAttachmentLocationDedupeCandidates(
                            nearby.map(::chatAttachmentLocationCandidateFromSuggestion)
                        ),
                        emptyList<ChatAttachmentLocationCandidate>()
                    )
                }
            } else {
                val nearbyResults = MapManager.searchNearbyPlaces(
                    latitude = center.latitude,
                    longitude = center.longitude,
                    radius = 2000,
                    keyword = query
                )
                coroutineContext.ensureActive()
                // The nationwide keyword search is used only when the 2000 m nearby keyword search
                // finds nothing.
                val searchResults = if (nearbyResults.isNotEmpty()) {
                    nearbyResults
                } else {
                    MapManager.searchPlacesByKeywordNationwide(query)
                }
                coroutineContext.ensureActive()
                Triple(
                    anchorSeed ?: chatAttachmentLocationAnchorCandidate(center, null),
                    emptyList(),
                    chatAttachmentLocationDedupeCandidates(
                        searchResults.map(::chatAttachmentLocationCandidateFromSuggestion)
                    )
                )
            }
        }
        // A newer load has started; drop these results.
        if (loadToken != latestLoadToken) {
            return
        }
        // Failures other than cancellation leave empty lists and the previous or a center-based
        // anchor. Cancellation is rethrown so the job ends as cancelled.
        val (anchorCandidate, nearbyCandidates, searchResults) = result.getOrElse { error ->
            if (error is CancellationException) throw error
            Triple(
                anchorSeed ?: chatAttachmentLocationAnchorCandidate(center, null),
                emptyList(),
                emptyList()
            )
        }
        // Example: the user taps candidate K while a drag-triggered load (preserve false) is
        // running. If K's stableKey appears among the new anchor, nearby or search candidates, K
        // stays selected; otherwise it is dropped. With preserve true, the current selection
        // survives even when it is absent from the results.
        val retainedExplicitCandidate = uiState.explicitSelectedCandidate?.takeIf { selected ->
            (listOf(anchorCandidate) + nearbyCandidates + searchResults).any {
                it.stableKey == selected.stableKey
            }
        } ?: uiState.explicitSelectedCandidate.takeIf { preserveExplicitCandidate }
        uiState = uiState.copy(
            center = center,
            anchorCandidate = anchorCandidate,
            nearbyCandidates = nearbyCandidates,
            searchResults = searchResults,
            explicitSelectedCandidate = retainedExplicitCandidate,
            isLoading = false,
            loadErrorMessage = if (
                nearbyCandidates.isEmpty() &&
                searchResults.isEmpty() &&
                query.isNotBlank()
            ) {
                "暂无可用地点，可继续拖动或搜索"
            } else {
                null
            }
        )
    }

    private fun requestCameraMove(
        coordinate: MapCoordinate,
        zoom: Float = 16f
    ) {
        // Recorded so that onMapCameraIdle can tell this move apart from a user drag.
        pendingProgrammaticCenter = coordinate
        cameraMoveRequest = ChatAttachmentLocationCameraMoveRequest(
            ++nextCameraMoveRequestId,
            coordinate.latitude,
            coordinate.longitude,
            zoom
        )
    }
}
