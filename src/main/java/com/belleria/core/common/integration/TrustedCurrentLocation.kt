package com.belleria.core.common.integration

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log

/**
 * Returns a coordinate only after publishing it through notifyLocationSuccess. It prefers a usable
 * last-known fix and otherwise polls active providers one at a time for a fresh fix. It returns
 * null when context, LocationManager, permission or every provider fails.
 */
internal suspend fun MapManager.getTrustedCurrentLocationOrNull(timeoutMs: Long): MapCoordinate? {
    val context = appContext ?: return null
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        ?: return null
    val publishLocation = { location: Location, source: String ->
        toSystemLocationCoordinate(location).also {
            notifyLocationSuccess(
                MapLocationReading(
                    it,
                    location.takeIf { loc -> loc.hasAccuracy() }?.accuracy,
                    location.time,
                ),
                source,
            )
        }
    }
    // This check returns null with nothing published and no listener registered.
    if (!canAccessLocation(context)) return null
    val lastKnown = selectBestLastKnownLocation(manager)
        ?.takeIf { isUsableLastKnownLocation(it) }
    if (lastKnown != null) return publishLocation(lastKnown, "trusted_location_last_known")
    val providers = activeLocationProviders(manager)
    // Providers are awaited one after another, so the worst case is their count times timeoutMs.
    // For example, two providers at 5000 ms take up to 10 s.
    for (provider in providers) {
        // A fix at exactly 0.0, 0.0 is rejected and the next provider is tried.
        requestFreshLocation(manager, provider, timeoutMs)?.let { location ->
            if (location.latitude == 0.0 && location.longitude == 0.0) return@let
            return publishLocation(location, "trusted_location_fresh_$provider")
        }
    }
    // Reached also when the provider list is empty.
    Log.w("MapManager", "Current location unavailable after active providers: $providers")
    return null
}
