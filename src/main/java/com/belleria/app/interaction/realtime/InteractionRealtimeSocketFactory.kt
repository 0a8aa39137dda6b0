/*
 * Opens a realtime socket for a request, reporting to the given listener.
 */
package com.belleria.app.interaction.realtime

import okhttp3.Request

interface InteractionRealtimeSocketFactory {
    fun open(request: Request, listener: InteractionRealtimeSocketListener): InteractionRealtimeSocket
}
