/*
 * Exposes live location as a cold Flow of observations. Preconditions are checked in a fixed
 * order: context, LocationManager, permission, then active providers. The first that fails emits
 * one Unavailable with its reason and closes the flow. Otherwise the best last-known fix is
 * emitted first. One listener is then shared by every active provider until the collector stops.
 * Only Available readings accepted by isMapViewLocation are also reported through
 * notifyLocationSuccess.
 */
package com.belleria.core.common.integration

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal fun MapManager.observeCurrentLocationUpdates(
    policy: MapLocationPolicy,
): Flow<MapLocationObservation> = callbackFlow {
    val context = appContext
    // Each early exit sends exactly one value before close(), so collectors always see why nothing
    // follows.
    if (context == null) {
        trySend(MapLocationObservation.Unavailable(MapLocationUnavailableReason.LOCATION_MISSING))
        close()
        return@callbackFlow
    }
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    if (manager == null) {
        trySend(MapLocationObservation.Unavailable(MapLocationUnavailableReason.LOCATION_MISSING))
        close()
        return@callbackFlow
    }
    if (!canAccessLocation(context)) {
        trySend(MapLocationObservation.Unavailable(MapLocationUnavailableReason.PERMISSION_DENIED))
        close()
        return@callbackFlow
    }
    val providers = activeLocationProviders(manager)
    if (providers.isEmpty()) {
        trySend(MapLocationObservation.Unavailable(MapLocationUnavailableReason.SERVICES_DISABLED))
        close()
        return@callbackFlow
    }
    // The initial value is sent even when no last-known fix exists; toLocationObservation decides
    // what that becomes.
    val initialObservation = toLocationObservation(
        selectBestLastKnownLocation(manager, policy),
        policy = policy,
    )
    trySend(initialObservation)
    (initialObservation as? MapLocationObservation.Available)?.takeIf { isMapViewLocation(it.reading) }
        ?.let { notifyLocationSuccess(it.reading, "observe_location_initial") }
    val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            val observation = toLocationObservation(
                location,
                policy = policy,
            )
            trySend(observation)
            (observation as? MapLocationObservation.Available)?.takeIf { isMapViewLocation(it.reading) }
                ?.let { notifyLocationSuccess(it.reading, "observe_location_update") }
        }

        // Disabling one of several providers sends nothing. SERVICES_DISABLED is emitted only when
        // none remain active, and the flow stays open afterwards.
        override fun onProviderDisabled(provider: String) {
            if (activeLocationProviders(manager).isEmpty()) {
                trySend(MapLocationObservation.Unavailable(MapLocationUnavailableReason.SERVICES_DISABLED))
            }
        }
    }
    // A failure for one provider is only logged, so the others still register. If every
    // registration fails, the flow stays open with just the initial observation.
    providers.forEach { provider ->
        runCatching {
            // Updates are throttled to at most one every 2000 ms and only after 5 m of movement.
            manager.requestLocationUpdates(
                provider,
                2_000L,
                5f,
                listener,
                Looper.getMainLooper(),
            )
        }.onFailure { throwable ->
            Log.w("MapManager", "requestLocationUpdates failed for provider=$provider", throwable)
        }
    }
    // Runs when the collector cancels or the channel closes. It removes the single listener from
    // all providers at once.
    awaitClose {
        runCatching { manager.removeUpdates(listener) }
            .onFailure { throwable -> Log.w("MapManager", "removeUpdates failed", throwable) }
    }
}
