/*
 * Answers a server request to refresh the environment location. The refresh runs inside a voice
 * startup trace stage, and the outcome is then sent back with the request id. The reply goes out
 * only if the client is still Ready on the same connection epoch the request arrived on. Errors
 * other than cancellation are logged and not rethrown.
 */
package com.belleria.app.interaction.realtime

import android.util.Log

import com.belleria.feature.aiChat.traceVoiceStartupStage

import java.util.concurrent.CancellationException

internal suspend fun InteractionRealtimeRuntime.handleEnvironmentRefresh(
    requestId: String,
    envelope: InteractionRealtimeEnvelope,
) {
    try {
        val result = traceVoiceStartupStage(
            stage = "environment_location_refresh",
            details = "requestId=$requestId connectionEpoch=${envelope.connectionEpoch}",
        ) {
            refreshLocationResult()
        }
        // Skip the acknowledgement if the connection changed while refreshing.
        if ((client.state.value as? InteractionRealtimeConnectionState.Ready)?.binding?.connectionEpoch != envelope.connectionEpoch) return
        // A refresh that returns a failed Result is still acknowledged, with success set to false.
        client.send(
            type = "client.environment.refreshed",
            payload = mapOf(
                "requestId" to requestId,
                "success" to result.isSuccess,
            ),
        )
    } catch (cancellation: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being logged as an
        // ordinary failure.
        throw cancellation
    } catch (error: Exception) {
        Log.w("InteractionRealtime", "environment refresh acknowledgement failed", error)
    }
}
