/*
 * Wraps a single location request as a suspend call. It registers a listener for one provider on
 * the main looper and resumes with the first fix, or with null if the provider is disabled or
 * registration throws. On each of these paths the listener is removed, including when the timeout
 * cancels the suspension.
 */
package com.belleria.core.common.integration

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Отдаёт ровно одно «свежее» чтение с указанного провайдера или `null`, если
 * провайдер отключился, не смог стартовать или ответ не пришёл за [timeoutMs].
 */
suspend fun MapManager.requestFreshLocation(
    manager: LocationManager,
    provider: String,
    timeoutMs: Long,
): Location? = withTimeoutOrNull(timeoutMs) {
    // The continuation completes at most once; withTimeoutOrNull turns a missed deadline into
    // cancellation here and null to the caller.
    suspendCancellableCoroutine<Location?> { cont ->
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Removing the listener first stops further callbacks. The isActive check prevents
                // a second resume if another fix arrives before removal takes effect.
                runCatching { manager.removeUpdates(this) }
                if (cont.isActive) cont.resume(location) {}
            }

            override fun onProviderDisabled(disabledProvider: String) {
                runCatching { manager.removeUpdates(this) }
                if (cont.isActive) cont.resume(null) {}
            }
        }
        // If no callback ever fires, this is the only place the listener gets unregistered after
        // the timeout.
        cont.invokeOnCancellation { runCatching { manager.removeUpdates(listener) } }
        runCatching {
            // A 0 ms interval and 0 m distance ask for the very next fix without throttling.
            @Suppress("MissingPermission")
            manager.requestLocationUpdates(
                provider,
                0L,
                0f,
                listener,
                Looper.getMainLooper(),
            )
        }.onFailure { throwable ->
            Log.w("MapManager", "requestFreshLocation($provider) requestLocationUpdates failed: ${throwable.message}")
            // A failed registration, such as a SecurityException, yields null at once instead of
            // waiting out the timeout.
            if (cont.isActive) cont.resume(null) {}
        }
    }
}
