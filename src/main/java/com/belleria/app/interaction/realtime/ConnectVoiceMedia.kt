/*
 * Hands the pending join's connection to the voice media layer to connect.
 */
package com.belleria.app.interaction.realtime

private suspend fun InteractionRealtimeRuntime.connectVoiceMedia(pendingJoin: PendingLiveKitJoin) {
    voiceMedia.connect(pendingJoin.connection)
}
