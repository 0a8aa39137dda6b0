/*
 * Tells the server that the LiveKit join for the pending session finished, and returns the
 * client's reply.
 */
package com.belleria.app.interaction.realtime

internal suspend fun InteractionRealtimeRuntime.sendVoiceMediaReady(pendingJoin: PendingLiveKitJoin): String {
    return client.send(
        type = "client.voice.media.ready",
        payload = mapOf("voiceSessionId" to pendingJoin.voiceSessionId),
    )
}
