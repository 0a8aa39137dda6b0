package com.belleria.app.repo

/**
 * Snapshot of a single audio playback client.
 *
 * @param usage           Audio usage of the client
 * @param contentType     Audio content type of the client
 * @param active          Whether the client is active
 * @param clientUid       UID of the client, if known
 * @param clientPid       PID of the client, if known
 * @param playerInterfaceId Player instance ID, if known
 * @param audioSessionId  Audio session ID, if known
 */
data class AudioPlaybackClientSnapshot(
    val usage: Int,
    val contentType: Int,
    val active: Boolean = true,
    val clientUid: Int? = null,
    val clientPid: Int? = null,
    val playerInterfaceId: Int? = null,
    val audioSessionId: Int? = null
)
