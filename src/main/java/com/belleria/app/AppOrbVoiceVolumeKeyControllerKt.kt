/*
 * Decides when the voice orb binds the hardware volume keys, and maps those keys to raise or lower
 * steps on the voice-call stream.
 */
@file:JvmName("AppOrbVoiceVolumeKeyControllerKt")

package com.belleria.app

import android.media.AudioManager
import android.view.KeyEvent

internal fun shouldBindAppOrbVoiceVolumeControl(
    connected: Boolean,
    connecting: Boolean,
): Boolean = connected || connecting

internal fun appOrbVoiceVolumeAdjustment(
    keyCode: Int,
    action: Int,
): Int? {
    // Only key-down gives an adjustment, so a press and its release change the volume once.
    if (action != KeyEvent.ACTION_DOWN) return null
    return when (keyCode) {
        KeyEvent.KEYCODE_VOLUME_UP -> AudioManager.ADJUST_RAISE
        KeyEvent.KEYCODE_VOLUME_DOWN -> AudioManager.ADJUST_LOWER
        else -> null
    }
}

internal fun appOrbVoiceCallVolumeControlStream(): Int = AudioManager.STREAM_VOICE_CALL
