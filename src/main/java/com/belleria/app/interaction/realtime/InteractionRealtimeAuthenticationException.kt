/*
 * IOException for failed realtime authentication, carrying the HTTP status and cause.
 */
package com.belleria.app.interaction.realtime

import java.io.IOException

internal class InteractionRealtimeAuthenticationException(
    val statusCode: Int,
    cause: Throwable,
) : IOException("Interaction Realtime authentication failed with HTTP $statusCode", cause)
