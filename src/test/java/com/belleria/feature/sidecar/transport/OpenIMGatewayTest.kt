package com.belleria.feature.sidecar.transport

import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import okhttp3.OkHttpClient
import openim.sdkws.Sdkws
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D2 transport: the OpenIM gateway connects, goes ready on its probe, sends and receives custom fragments, and reports a dropped socket. */
@RunWith(RobolectricTestRunner::class) // the gateway traces through android.util.Log
class OpenIMGatewayTest {
    private val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")) // the ws address comes from the transport session, not a setting
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val events = LinkedBlockingQueue<String>()
    private val customs = LinkedBlockingQueue<OpenIMIncomingCustom>()

    @After
    fun tearDown() {
        scope.cancel()
        server.close()
    }

    /** Server side of one WebSocket connection (RFC 6455 handshake and frames). */
    private class Peer(val socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val requestLine: String

        init {
            val head = StringBuilder()
            while (!head.endsWith("\r\n\r\n")) head.append(input.read().toChar())
            requestLine = head.lineSequence().first()
            val key = head.lineSequence().first { it.startsWith("Sec-WebSocket-Key", ignoreCase = true) }.substringAfter(':').trim()
            val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
            socket.getOutputStream().write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        }

        fun readJson(): JSONObject {
            input.readUnsignedByte()
            val len = (input.readUnsignedByte() and 0x7f).let { if (it == 126) input.readUnsignedShort() else if (it == 127) input.readLong().toInt() else it }
            val mask = ByteArray(4).also(input::readFully)
            val payload = ByteArray(len).also(input::readFully)
            return JSONObject(String(ByteArray(len) { (payload[it].toInt() xor mask[it % 4].toInt()).toByte() }))
        }

        fun sendText(text: String) {
            val bytes = text.toByteArray()
            val header = if (bytes.size < 126) byteArrayOf(0x81.toByte(), bytes.size.toByte())
            else byteArrayOf(0x81.toByte(), 126, (bytes.size shr 8).toByte(), bytes.size.toByte())
            socket.getOutputStream().apply { write(header); write(bytes); flush() }
        }
    }

    @Test
    fun gatewayGoesReadyExchangesFragmentsAndReportsDroppedSocket() {
        val gateway = OpenIMGateway(
            scope, OkHttpClient(), OpenIMCredential("ws://127.0.0.1:${server.localPort}/", 5, "im-token", Instant.now().plusSeconds(600)),
            "phone-u", 48 * 1024,
            onReady = { events += "ready" },
            onCustom = { customs += it },
            onUserStatus = {},
            onClosed = { events += "closed:$it" },
        )
        gateway.connect()
        val peer = Peer(server.accept().apply { soTimeout = 10_000 })
        assertTrue(peer.requestLine, peer.requestLine.contains("sendID=phone-u") && peer.requestLine.contains("token=im-token") && peer.requestLine.contains("platformID=5"))

        // The connect probe (GetMaxSeq) is answered, which makes the gateway ready.
        val probe = peer.readJson()
        assertEquals(1001, probe.getInt("reqIdentifier"))
        assertEquals("phone-u", Sdkws.GetMaxSeqReq.parseFrom(Base64.getDecoder().decode(probe.getString("data"))).userID)
        peer.sendText("""{"reqIdentifier":1001,"msgIncr":"${probe.getString("msgIncr")}","errCode":0}""")
        assertEquals("ready", events.poll(5, TimeUnit.SECONDS))

        // Pushed messages: only a single-chat custom message addressed to this user reaches onCustom.
        fun msg(contentType: Int, to: String, id: String) = Sdkws.MsgData.newBuilder().setSendID("desk-u").setRecvID(to).setClientMsgID(id)
            .setSessionType(1).setContentType(contentType).setContent(com.google.protobuf.ByteString.copyFromUtf8("frag-$id")).build()
        val push = Sdkws.PushMessages.newBuilder().putMsgs("si", Sdkws.PullMsgs.newBuilder()
            .addMsgs(msg(101, "phone-u", "text")).addMsgs(msg(110, "other-u", "foreign")).addMsgs(msg(110, "phone-u", "f-in")).build()).build()
        peer.sendText("""{"reqIdentifier":2001,"data":"${Base64.getEncoder().encodeToString(push.toByteArray())}"}""")
        val incoming = customs.poll(5, TimeUnit.SECONDS)!!
        assertEquals(listOf("f-in", "desk-u", "frag-f-in"), listOf(incoming.clientMsgId, incoming.sendId, String(incoming.content)))

        // An outgoing fragment is a custom single-chat MsgData; the server's ACK completes it.
        val sent = LinkedBlockingQueue<String>()
        gateway.sendFragment("desk-u", OpenIMFragment("f-out", "cipher".toByteArray())) { sent += it?.message ?: "ok" }
        val send = peer.readJson()
        val data = Sdkws.MsgData.parseFrom(Base64.getDecoder().decode(send.getString("data")))
        assertEquals(listOf(1003, "f-out", "im-token"), listOf(send.getInt("reqIdentifier"), send.getString("msgIncr"), send.getString("token")))
        assertEquals(listOf("phone-u", "desk-u", 1, 110), listOf(data.sendID, data.recvID, data.sessionType, data.contentType))
        assertArrayEquals("cipher".toByteArray(), data.content.toByteArray())
        assertFalse(data.optionsMap.getValue("history"))
        peer.sendText("""{"reqIdentifier":1003,"msgIncr":"f-out","errCode":0}""")
        assertEquals("ok", sent.poll(5, TimeUnit.SECONDS))

        // The server drops the connection with a send in flight: the send fails and the owner hears of it.
        gateway.sendFragment("desk-u", OpenIMFragment("f-lost", "x".toByteArray())) { sent += it?.message ?: "ok" }
        peer.readJson()
        peer.socket.close()
        assertEquals("closed:OpenIM 实时连接失败", events.poll(5, TimeUnit.SECONDS))
        assertEquals("OpenIM 实时连接失败", sent.poll(5, TimeUnit.SECONDS))
        assertTrue(events.poll(300, TimeUnit.MILLISECONDS) == null)
    }
}
