/*
 * Helpers that turn pause sources into string keys and request ids for logging, decide whether a
 * delayed check for external audio still applies, and read Android playback configurations into
 * snapshots. A confirmation returns the current external sources only when the check started and
 * its generation still matches the scheduled one; otherwise it returns null, so a stale result is
 * dropped. Snapshot reading calls getters by reflection and turns each failure into a null field,
 * while activity falls back to the player state and then to true.
 */
package com.belleria.app.repo

import android.media.AudioPlaybackConfiguration
import androidx.annotation.RequiresApi

fun resolveExternalAudioConfirmation(
    started: Boolean,
    currentGeneration: Int,
    scheduledGeneration: Int,
    currentExternalSources: () -> Set<AiVoiceOutputPauseSource>
): Set<AiVoiceOutputPauseSource>? =
    if (started && currentGeneration == scheduledGeneration) {
        // The supplier runs only after both checks pass, so with scheduled 3 and current 4 it is
        // never called.
        currentExternalSources()
    } else {
        null
    }

internal fun AiVoiceOutputPauseSource.diagnosticKey(): String = when (this) {
    is AiVoiceOutputPauseSource.AppMedia -> "app_media:$id"
    is AiVoiceOutputPauseSource.AppVoiceMessage -> "app_voice_message:$id"
    AiVoiceOutputPauseSource.ExternalMedia -> "external_media"
    AiVoiceOutputPauseSource.ExternalVoiceMessage -> "external_voice_message"
    AiVoiceOutputPauseSource.ExternalAudio -> "external_audio"
}

internal fun AiVoiceOutputPauseSource.defaultOwner(): String = when {
    isExternal -> "external_audio_monitor"
    else -> "legacy"
}

private val AiVoiceOutputPauseSource.isExternal: Boolean
    get() = this is AiVoiceOutputPauseSource.ExternalMedia ||
        this is AiVoiceOutputPauseSource.ExternalVoiceMessage ||
        this is AiVoiceOutputPauseSource.ExternalAudio

internal fun AiVoiceOutputPauseSource.legacyRequestId(owner: String?): String = when {
    // For AppMedia("x") with owner "ui" this gives "legacy:ui:app_media:x".
    owner != null -> "legacy:$owner:${diagnosticKey()}"
    isExternal -> "legacy:${diagnosticKey()}"
    else -> "legacy:${diagnosticKey()}"
}

/**
 * Empty input gives "[]".
 */
internal fun Iterable<AiVoiceOutputPauseSource>.diagnosticKeys(): String =
    joinToString(prefix = "[", postfix = "]") { it.diagnosticKey() }

@RequiresApi(26)
internal fun AudioPlaybackConfiguration.toSnapshot(): AudioPlaybackClientSnapshot {
    val attrs = audioAttributes
    return AudioPlaybackClientSnapshot(
        usage = attrs.usage,
        contentType = attrs.contentType,
        active = isActiveCompat(),
        clientUid = intPropertyCompat("getClientUid"),
        clientPid = intPropertyCompat("getClientPid"),
        playerInterfaceId = intPropertyCompat("getPlayerInterfaceId"),
        audioSessionId = intPropertyCompat("getSessionId")
    )
}

// Uses hidden APIs via reflection; falls back to the player state, then assumes active.
@RequiresApi(26)
private fun AudioPlaybackConfiguration.isActiveCompat(): Boolean = runCatching {
    val method = javaClass.getMethod("isActive")
    val value = method.invoke(this) as? Boolean
    value ?: true
}.getOrElse {
    runCatching {
        val method = javaClass.getMethod("getPlayerState")
        val startedState = javaClass.getField("PLAYER_STATE_STARTED").getInt(null)
        val state = method.invoke(this) as? Int
        state == startedState
    }.getOrDefault(true)
}

@RequiresApi(26)
private fun AudioPlaybackConfiguration.intPropertyCompat(methodName: String): Int? =
    runCatching {
        // A missing method or a non-Int result both give null.
        javaClass.getMethod(methodName).invoke(this) as? Int
    }.getOrNull()
