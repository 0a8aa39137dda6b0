/*
 * Picks the runtime permissions a voice call requests and reads the grant results: microphone
 * access gates the call, and Bluetooth connect gates only Bluetooth routing.
 */
package com.belleria.feature.aiChat

import android.Manifest
import android.os.Build

internal fun voiceCallRequiredPermissions(sdkInt: Int = Build.VERSION.SDK_INT): List<String> {
    // From Android 12 (S), Bluetooth connect is a runtime permission, so it is requested too.
    return if (sdkInt >= Build.VERSION_CODES.S) {
        listOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT
        )
    } else {
        listOf(Manifest.permission.RECORD_AUDIO)
    }
}

internal fun canStartVoiceCallWithPermissionGrantResult(
    grants: Map<String, Boolean>,
    recordAudioAlreadyGranted: Boolean = false
): Boolean {
    // A missing entry falls back to the already-granted flag.
    return grants[Manifest.permission.RECORD_AUDIO] ?: recordAudioAlreadyGranted
}

internal fun isBluetoothVoiceRoutingAvailable(
    grants: Map<String, Boolean>,
    bluetoothAlreadyGranted: Boolean = false,
    sdkInt: Int = Build.VERSION.SDK_INT
): Boolean {
    if (sdkInt < Build.VERSION_CODES.S) return true
    return grants[Manifest.permission.BLUETOOTH_CONNECT] ?: bluetoothAlreadyGranted
}
