/*
 * Launches one request for both location permissions, and only when neither fine nor coarse
 * location is granted.
 */
package com.belleria.feature.lumi.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

internal fun requestLocationPermissionIfNeeded(
    context: Context,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    val hasFineLocation =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    val hasCoarseLocation =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

    // Coarse location alone counts as enough, so holding either permission skips the request. For
    // example, a user who granted only approximate location is not asked here for fine location.
    if (!hasFineLocation && !hasCoarseLocation) {
        // The result arrives in the launcher's callback as a map from each permission to whether
        // it was granted.
        locationPermissionLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ),
        )
    }
}
