package com.belleria.app.repo

import android.media.AudioAttributes

/** Pure audio-playback arbitration policy that finds playback competing with AI Voice output. */
class ExternalAudioPlaybackPolicy(
    private val currentProcessUidProvider: () -> Int? = { null },
) {
    fun activeExternalSources(
        configurations: List<AudioPlaybackClientSnapshot>,
        ownedPlayback: AiVoiceOwnedPlaybackSnapshot = AiVoiceOwnedPlaybackSnapshot(),
    ): Set<AiVoiceOutputPauseSource> {
        // Read once so every client is judged against the same uid; a null uid (the default
        // provider) leaves only player interface and session ids to identify owned playback.
        val currentProcessUid = currentProcessUidProvider()
        val activeClients = configurations.filter { it.active }
        // Computed before filtering because the anonymous-renderer fallback applies only when no
        // client was matched exactly as owned.
        val exactOwnedPlaybackMatched =
            activeClients.any { isExactOwnedPlayback(it, currentProcessUid, ownedPlayback) }
        val externalClients = activeClients.filterNot { config ->
            isExactOwnedPlayback(config, currentProcessUid, ownedPlayback)
        }
        // Collapsed to a set, so several clients of the same category yield one source, and
        // clients whose usage and content type match no category are dropped.
        return withoutAnonymousOwnedRenderer(
            clients = externalClients,
            ownedPlayback = ownedPlayback,
            exactOwnedPlaybackMatched = exactOwnedPlaybackMatched,
        )
            .mapNotNull(::classifyCompetingPlayback)
            .toSet()
    }

    // An empty or all-inactive configuration list gives false.
    fun hasExternalActivePlayback(
        configurations: List<AudioPlaybackClientSnapshot>,
        ownedPlayback: AiVoiceOwnedPlaybackSnapshot = AiVoiceOwnedPlaybackSnapshot(),
    ): Boolean =
        activeExternalSources(configurations, ownedPlayback).isNotEmpty()

    private fun classifyCompetingPlayback(config: AudioPlaybackClientSnapshot): AiVoiceOutputPauseSource? =
        when {
            // Media, game and assistant audio count as external media.
            config.usage == AudioAttributes.USAGE_MEDIA ||
                config.usage == AudioAttributes.USAGE_GAME ||
                config.usage == AudioAttributes.USAGE_ASSISTANT ->
                AiVoiceOutputPauseSource.ExternalMedia
            // Voice communication, sonification and notification sounds count as voice messages.
            config.usage == AudioAttributes.USAGE_VOICE_COMMUNICATION ||
                config.usage == AudioAttributes.USAGE_ASSISTANCE_SONIFICATION ||
                config.usage == AudioAttributes.USAGE_NOTIFICATION ||
                config.usage == AudioAttributes.USAGE_NOTIFICATION_RINGTONE ||
                config.usage == AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST ||
                config.usage == AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT ||
                config.usage == AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED ||
                config.usage == AudioAttributes.USAGE_NOTIFICATION_EVENT ->
                AiVoiceOutputPauseSource.ExternalVoiceMessage
            // Reached only when the usage matched neither list above, so speech with USAGE_MEDIA
            // is still ExternalMedia.
            config.contentType == AudioAttributes.CONTENT_TYPE_SPEECH ->
                AiVoiceOutputPauseSource.ExternalVoiceMessage
            else -> null
        }

    // Playback is owned when it comes from this process, uses a known player interface id, or is
    // AI-voice-shaped speech on a known audio session.
    private fun isExactOwnedPlayback(
        config: AudioPlaybackClientSnapshot,
        currentProcessUid: Int?,
        ownedPlayback: AiVoiceOwnedPlaybackSnapshot,
    ): Boolean =
        (currentProcessUid != null && config.clientUid == currentProcessUid) ||
            (config.playerInterfaceId != null &&
                config.playerInterfaceId in ownedPlayback.playerInterfaceIds) ||
            (isAiVoicePlayback(config) &&
                config.audioSessionId != null &&
                config.audioSessionId in ownedPlayback.audioSessionIds)

    // While an owned session is active and no exact owner matched, the first anonymous speech renderer
    // is taken as AI Voice's own output and dropped. If an exact owner also matched, anonymous
    // renderers remain visible as external playback.
    private fun withoutAnonymousOwnedRenderer(
        clients: List<AudioPlaybackClientSnapshot>,
        ownedPlayback: AiVoiceOwnedPlaybackSnapshot,
        exactOwnedPlaybackMatched: Boolean,
    ): List<AudioPlaybackClientSnapshot> {
        if (exactOwnedPlaybackMatched || !ownedPlayback.isOwnedSessionActive) return clients
        // A null or negative clientUid counts as anonymous; when rendererActive is false no client
        // matches and the list is returned unchanged.
        val anonymousRenderer = clients.indexOfFirst { config ->
            (config.clientUid == null || config.clientUid < 0) &&
                ownedPlayback.rendererActive &&
                config.usage == AudioAttributes.USAGE_VOICE_COMMUNICATION &&
                config.contentType == AudioAttributes.CONTENT_TYPE_SPEECH
        }
        return if (anonymousRenderer < 0) {
            clients
        } else {
            // Only one client is removed even when several match: with two anonymous speech
            // renderers, the second stays external.
            clients.filterIndexed { index, _ -> index != anonymousRenderer }
        }
    }

    // Speech played as media or voice communication has the shape of AI Voice's own output.
    private fun isAiVoicePlayback(config: AudioPlaybackClientSnapshot): Boolean =
        config.contentType == AudioAttributes.CONTENT_TYPE_SPEECH &&
            (config.usage == AudioAttributes.USAGE_MEDIA ||
                config.usage == AudioAttributes.USAGE_VOICE_COMMUNICATION)
}
