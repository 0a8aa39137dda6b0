/*
 * Holds one OkHttp WebSocket to a speech-recognition endpoint at a time and exposes what arrives
 * on it as flows. connect replaces any earlier socket. Callers then wait in awaitOpen for the open
 * or failure callback before calling sendStart, then a series of sendAudioFrame calls, then
 * sendStop. Each send is dropped while the client is not connected. Parsed text messages go to
 * messages, and transport failures go to errors, both through buffered channels.
 */
package com.belleria.app.data.remote

import com.belleria.app.data.model.AsrMessage
import com.belleria.app.util.FileLog
import com.belleria.core.network.http.buildNetworkMoshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Manages the OKHttp WebSocket connection to the ASR endpoint.
 * Sends JSON start/stop messages and binary 0x01-prefixed PCM frames.
 * Receives JSON messages from the server.
 */
class AsrWebSocketClient(
    private val wsUrl: String,
) {
    companion object {
        const val TAIL_DELAY_MS = 1000L
    }

    private val moshi: Moshi = buildNetworkMoshi()
    private val asrAdapter: JsonAdapter<AsrMessage> = moshi.adapter(AsrMessage::class.java)

    /**
     * A read timeout of zero disables it, so the socket stays open while the server is silent.
     */
    private val client =
        OkHttpClient
            .Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build()

    private var webSocket: WebSocket? = null

    @Volatile
    private var connected = false

    @Volatile
    private var isClosed = false
    /**
     * Replaced on each connect and released by onOpen or onFailure, so awaitOpen does not wait out
     * its whole timeout after a failure.
     */
    private var openLatch = CountDownLatch(1)

    private val _messages = Channel<AsrMessage>(Channel.BUFFERED)
    val messages: Flow<AsrMessage> = _messages.receiveAsFlow()

    private val _errors = Channel<Throwable>(Channel.BUFFERED)
    val errors: Flow<Throwable> = _errors.receiveAsFlow()

    fun connect() {
        FileLog.e("AsrWS", "connect url=$wsUrl")
        // Closes any previous socket first; because disconnect sets isClosed, the flags are reset
        // right after it.
        disconnect()
        connected = false
        isClosed = false
        openLatch = CountDownLatch(1)
        val request = Request.Builder().url(wsUrl).build()
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                FileLog.e("AsrWS", "onOpen: ${response.code} protocol=${response.protocol} headers=${response.headers}")
                if (isClosed) return
                connected = true
                openLatch.countDown()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                if (isClosed) return
                FileLog.e("AsrWS", "onMessage: $text")
                // Text that fails to parse, or that parses to null, is dropped without reporting
                // an error.
                val msg = runCatching { asrAdapter.fromJson(text) }.getOrNull()
                if (msg != null) {
                    // trySend never suspends, so if the buffer is full the message is lost.
                    _messages.trySend(msg)
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FileLog.e("AsrWS", "onFailure: ${response?.code}", t)
                if (isClosed) return
                connected = false
                // Releasing the latch here lets awaitOpen return at once, with false.
                openLatch.countDown()
                _errors.trySend(t)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                FileLog.e("AsrWS", "onClosing: code=$code reason=$reason")
                // The identity check keeps a late close from an older socket from marking the
                // current one as disconnected.
                if (webSocket === this@AsrWebSocketClient.webSocket) connected = false
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket === this@AsrWebSocketClient.webSocket) connected = false
            }
        })
    }

    /**
     * Returns false on timeout, and also when onFailure released the latch, because connected is
     * then false.
     */
    fun awaitOpen(timeoutMs: Long = 5_000): Boolean = openLatch.await(timeoutMs, TimeUnit.MILLISECONDS) && connected

    fun sendStart() {
        if (!connected) {
            FileLog.e("AsrWS", "sendStart: not connected, skipping")
            return
        }
        val json = asrAdapter.toJson(AsrMessage(type = "asr_start"))
        FileLog.e("AsrWS", "sendStart: $json")
        webSocket?.send(json)
    }

    /**
     * A frame is one type byte 0x01 followed by the raw PCM bytes, sent as a binary message; for
     * example, 320 bytes of PCM become a 321-byte frame.
     */
    fun sendAudioFrame(pcmData: ByteArray) {
        if (!connected) return
        // Prefix with 0x01 (PCM audio frame type byte)
        val framed = ByteArray(1 + pcmData.size)
        framed[0] = 0x01
        System.arraycopy(pcmData, 0, framed, 1, pcmData.size)
        webSocket?.send(framed.toByteString(0, framed.size))
    }

    fun sendStop() {
        if (!connected) return
        val json = asrAdapter.toJson(AsrMessage(type = "asr_stop"))
        FileLog.e("AsrWS", "sendStop: $json")
        webSocket?.send(json)
    }

    fun disconnect() {
        isClosed = true // Makes the listener callbacks ignore further open, message and failure events.
        connected = false
        // 1000 is the WebSocket normal-closure code; the reference is then cleared so that the
        // next connect starts fresh.
        webSocket?.close(1000, "done")
        webSocket = null
    }
}
