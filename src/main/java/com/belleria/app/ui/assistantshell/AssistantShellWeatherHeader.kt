/*
 * Builds the assistant shell's weather header state by tracking a city label, the reason current
 * location is unavailable, and whether a location refresh is running. One refresh lambda re-reads
 * the unavailable reason. When location is blocked it clears the label; otherwise it resolves a
 * location snapshot, keeps its non-blank city name and forces a weather refresh. The lambda runs
 * on every resume, and on a blocked-header tap whose reason has no settings screen. A separate
 * effect, keyed on snapshot fields, also updates the label and refreshes weather when the shared
 * snapshot stream changes.
 */
package com.belleria.app.ui.assistantshell

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapLocationUnavailableReason
import com.belleria.core.common.integration.MapManager
import com.belleria.feature.sidecar.weather.AssistantShellWeatherViewModel
import kotlinx.coroutines.launch

@Composable
fun rememberAssistantShellWeatherHeaderState(
    weatherViewModel: AssistantShellWeatherViewModel,
): AssistantShellWeatherHeaderState {
    // Starts null, so no city shows until a resume refresh or a snapshot change fills it; blank
    // city names also end up as null.
    val displayLocationLabel = remember { mutableStateOf<String?>(null) }
    val locationSnapshotState = CurrentLocationCenter.snapshots.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Read once on first composition and re-read only inside the refresh lambda, so the tap
    // handler acts on the reason from the last refresh.
    val locationUnavailableReason =
        remember { mutableStateOf(MapManager.getCurrentLocationUnavailableReason()) }
    val currentLocationCityRefreshing = remember { mutableStateOf(false) }
    // Remembered so the resume observer and tap handler keep a stable lambda; each call launches
    // its own coroutine, so rapid calls can overlap.
    val refreshCurrentLocationForWeather: () -> Unit =
        remember(coroutineScope, weatherViewModel) {
            {
                coroutineScope.launch {
                    locationUnavailableReason.value =
                        MapManager.getCurrentLocationUnavailableReason()
                    if (locationUnavailableReason.value != null) {
                        displayLocationLabel.value = null
                    } else {
                        currentLocationCityRefreshing.value = true
                        try {
                            val snapshot = CurrentLocationCenter.resolveSnapshotForMapEntryOrNull()
                            displayLocationLabel.value = snapshot?.cityName?.takeIf { it.isNotBlank() }
                            weatherViewModel.refresh(true)
                        } finally {
                            // Cleared in finally so the refreshing flag resets even when snapshot
                            // resolution or the weather refresh throws or the coroutine is
                            // cancelled.
                            currentLocationCityRefreshing.value = false
                        }
                    }
                }
            }
        }
    val refreshOnResume: () -> Unit = remember(refreshCurrentLocationForWeather) {
        { refreshCurrentLocationForWeather() }
    }
    // Re-checks location on every resume, so returning from a settings screen opened by the tap
    // handler picks up a newly granted permission.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME, onEvent = refreshOnResume)
    val locationSnapshot = locationSnapshotState.value
    // Re-run whenever the resolved location details change
    LaunchedEffect(
        locationSnapshot?.cityName,
        locationSnapshot?.districtCode,
        locationSnapshot?.cityCode,
        locationSnapshot?.administrativeRegionResolved,
    ) {
        // Queries the reason live instead of the remembered state, but never writes it back, so
        // the stored reason only changes through the refresh lambda.
        if (
            MapManager.getCurrentLocationUnavailableReason() == null &&
            locationSnapshotState.value != null
        ) {
            displayLocationLabel.value =
                locationSnapshotState.value?.cityName?.takeIf { it.isNotBlank() }
            weatherViewModel.refresh(true)
        }
    }
    // Sends the user to the matching system settings screen, or retries when location is not blocked
    val onLocationBlockedTap: () -> Unit = remember(context, refreshCurrentLocationForWeather) {
        {
            val reason = locationUnavailableReason.value
            // PERMISSION_DENIED opens this app's details page through a package URI,
            // SERVICES_DISABLED opens device location settings, and null or any other reason
            // retries the refresh.
            if (reason == MapLocationUnavailableReason.PERMISSION_DENIED) {
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${context.packageName}"),
                    ),
                )
            } else if (reason == MapLocationUnavailableReason.SERVICES_DISABLED) {
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } else {
                refreshCurrentLocationForWeather()
            }
        }
    }
    return AssistantShellWeatherHeaderState(
        displayLocationLabel.value,
        locationUnavailableReason.value,
        currentLocationCityRefreshing.value,
        onLocationBlockedTap,
    )
}
