/*
 * Defines the minimal realtime socket. Handshake responses of 401 or 403 become
 * InteractionRealtimeAuthenticationException, which connect retries once with a refreshed
 * manifest.
 */
package com.belleria.app.interaction.realtime

import okhttp3.Response

interface InteractionRealtimeSocket {
    fun send(text: String): Boolean
    fun close(code: Int, reason: String): Boolean
    fun cancel()
}

fun interactionRealtimeSocketFailure(error: Throwable, response: Response?): Throwable = when {
    response?.code == 401 || response?.code == 403 ->
        InteractionRealtimeAuthenticationException(response.code, error)
    else -> error
}
