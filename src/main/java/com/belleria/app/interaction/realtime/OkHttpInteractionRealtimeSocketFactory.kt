/*
 * Adapts an OkHttp WebSocket to the app's realtime socket types. open starts the connection for
 * the given request, relays OkHttp's callbacks to the app listener, and returns a wrapper whose
 * send, close and cancel call straight through to that same WebSocket.
 */
package com.belleria.app.interaction.realtime

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Opens the realtime socket as an OkHttp WebSocket. Closing is reported once the peer's close
 * completes; a failure carries the handshake response so 401/403 become authentication errors.
 */
internal class OkHttpInteractionRealtimeSocketFactory(
    private val client: OkHttpClient,
) : InteractionRealtimeSocketFactory {
    override fun open(request: Request, listener: InteractionRealtimeSocketListener): InteractionRealtimeSocket {
        val webSocket = client.newWebSocket(
            request,
            object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) = listener.onOpen()

                override fun onMessage(webSocket: WebSocket, text: String) = listener.onText(text)

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    // Echoing the peer's code and reason completes the close handshake, after
                    // which OkHttp delivers onClosed.
                    webSocket.close(code, reason)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) =
                    listener.onClosed(code, reason)

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
                    listener.onFailure(interactionRealtimeSocketFailure(t, response))
            },
        )
        return object : InteractionRealtimeSocket {
            // OkHttp returns false instead of throwing when the message cannot be queued, for
            // example once the socket has begun closing.
            override fun send(text: String): Boolean = webSocket.send(text)

            override fun close(code: Int, reason: String): Boolean = webSocket.close(code, reason)

            // cancel drops the connection at once, without a close handshake.
            override fun cancel() = webSocket.cancel()
        }
    }
}
