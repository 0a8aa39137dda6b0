/*
 * Runs one location refresh for a feed load. It collects MapManager updates within a ten-second
 * timeout and passes promotable readings to the view model, tagged with the load token. It ends
 * early by cancelling the caller's scope.
 */
package com.belleria.app.ui.explore

import com.belleria.core.common.integration.MapLocationObservation
import com.belleria.core.common.integration.MapLocationReading
import com.belleria.core.common.integration.MapManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Collects location updates for up to ten seconds and reports a missing location
 * if no reading was accepted for the current load.
 */
private class LocationRefreshTimeoutBlock(
    private val viewModel: SquareFeedViewModel,
    private val loadToken: Long,
    private val cachedReading: MapLocationReading?
) {
    suspend fun execute(scope: CoroutineScope) {
        withTimeoutOrNull(10_000L) {
            MapManager.observeCurrentLocationUpdates().collect { observation ->
                if (loadToken != viewModel.feedLoadToken) {
                    scope.cancel()
                    return@collect
                }
                when (observation) {
                    is MapLocationObservation.Available -> {
                        if (viewModel.shouldPromoteLocation(observation.reading)) {
                            viewModel.applyLocationReading(loadToken, observation.reading)
                            // Stop once a reading other than the cached instance arrives
                            if (cachedReading == null || observation.reading !== cachedReading) {
                                scope.cancel()
                            }
                        }
                    }
                    is MapLocationObservation.Unavailable -> {
                    }
                }
            }
        }
        // This runs after a timeout or after collection stops. A missing reading is reported only
        // while this load is still current, so a superseded load never writes an error into the
        // newer load's state.
        if (viewModel.acceptedLocationReading == null && loadToken == viewModel.feedLoadToken) {
            viewModel._uiState.value = viewModel._uiState.value.copy(errorMessage = "暂未获取到定位")
        }
    }
}
