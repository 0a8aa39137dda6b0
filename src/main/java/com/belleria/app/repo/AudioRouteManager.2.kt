package com.belleria.app.repo

import android.media.AudioDeviceInfo

internal fun preferredVoicePlaybackRoute(
    bluetoothAvailable: Boolean,
    wiredHeadsetAvailable: Boolean
): AudioRouteProfile {
    // Bluetooth wins over a wired headset when both are available; the speaker is used only when
    // neither is.
    return when {
        bluetoothAvailable -> AudioRouteProfile.BLUETOOTH
        wiredHeadsetAvailable -> AudioRouteProfile.WIRED_HEADSET
        else -> AudioRouteProfile.SPEAKER
    }
}

internal fun shouldApplyVoiceSpeakerLeakSuppression(
    route: AudioRouteProfile,
    playbackActive: Boolean,
): Boolean {
    // Suppression applies only while playback is active on the speaker.
    return playbackActive && route == AudioRouteProfile.SPEAKER
}

internal fun shouldForceSpeakerphoneForVoiceRoute(route: AudioRouteProfile): Boolean {
    // UNKNOWN is handled like SPEAKER, so an unresolved route still forces speakerphone on.
    return route == AudioRouteProfile.SPEAKER || route == AudioRouteProfile.UNKNOWN
}

internal fun isBluetoothVoiceRouteDeviceType(deviceType: Int): Boolean {
    return deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
        deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
        deviceType == 26 ||
        deviceType == 27
}

internal fun isWiredVoiceRouteDeviceType(deviceType: Int): Boolean {
    return deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
        deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
        deviceType == 22
}

internal fun bluetoothPermissionDeniedRouteFallbackLog(): String {
    return "permission=bluetooth_denied routeFallback=speaker_or_wired"
}
