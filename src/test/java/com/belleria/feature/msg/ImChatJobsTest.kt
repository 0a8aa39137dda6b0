package com.belleria.feature.msg

import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.belleria.app.AppGraph
import com.belleria.app.auth.RuntimeSessionSync
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.ConnectionStatus
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * G1/G2/B2: signing in bootstraps IM; the conversation list, a one-to-one chat and the AI assistant chat run over the
 * IM server.
 */
@RunWith(RobolectricTestRunner::class)
class ImChatJobsTest {

    /** Just what these jobs call of the IM backend (bootstrap) and the IM server (HTTP + push socket). */
    private class FakeIm {
        val calls = CopyOnWriteArrayList<String>()
        val sent = CopyOnWriteArrayList<JsonObject>()
        private val messages = CopyOnWriteArrayList<JsonObject>()
        @Volatile var unread = 0
        private val gson = Gson()
        private val opened = CountDownLatch(1)
        val sockets = CopyOnWriteArrayList<String>()
        val ws = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { sockets += handshake.resourceDescriptor }
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {}
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() = opened.countDown()
        }
        val http: HttpServer = bind(18082)
        /** The agent server's wakeup names the user's AI agent (B2). */
        val agent: HttpServer = bind(18081).apply {
            createContext("/") { ex ->
                if (ex.requestURI.path.endsWith("/wakeup")) {
                    answer(ex, 200, """{"conversationID":"si_u_agent_u_me","agentImUserID":"u_agent","isReady":true}""")
                } else {
                    answer(ex, 404, "{}")
                }
            }
            start()
        }

        init {
            ws.isReuseAddr = true
            ws.start()
            opened.await(10, TimeUnit.SECONDS)
            fromPeer("hello from peer")
            http.createContext("/") { ex ->
                val path = ex.requestURI.path
                val body = ex.requestBody.readBytes().decodeToString()
                calls += "$path ${ex.requestHeaders.getFirst("Authorization") ?: ex.requestHeaders.getFirst("token") ?: ""}".trim()
                val data: Any? = when (path) {
                    "/im/v0/access/bootstrap" -> return@createContext answer(ex, 200, gson.toJson(mapOf(
                        "openimUserID" to "u_me", "imToken" to "im-token", "memberId" to "1001", "expireAt" to 0,
                        "imEnabled" to true, "imApiBaseURL" to "http://127.0.0.1:18082", "imWsURL" to "ws://127.0.0.1:${ws.port}/ws",
                    )))
                    "/client/login", "/client/logout" -> ""
                    "/conversation/mark_read" -> { if (body.contains("u_peer")) unread = 0; "" }
                    "/conversation/list" -> JsonArray().apply { add(conversation("u_peer")) }
                    "/conversation/get" -> JsonArray().apply { add(conversation(if (body.contains("u_agent")) "u_agent" else "u_peer")) }
                    "/conversation/get_one" -> conversation(JsonParser.parseString(body).asJsonObject.get("sourceID").asString)
                    "/msg/history" -> JsonObject().apply {
                        val id = JsonParser.parseString(body).asJsonObject.get("conversationID").asString
                        add("messageList", JsonArray().apply { messages.filter { conversationOf(it) == id }.forEach(::add) })
                        addProperty("isEnd", true)
                    }
                    "/msg/send" -> JsonParser.parseString(body).asJsonObject.also { sent += it }.getAsJsonObject("message").apply {
                        addProperty("serverMsgID", "s${messages.size + 1}"); addProperty("seq", messages.size + 1)
                        addProperty("sendTime", System.currentTimeMillis()); addProperty("status", 2)
                        messages += this
                    }
                    "/friend/check" -> JsonArray().apply { add(JsonObject().apply { addProperty("userID", "u_peer"); addProperty("result", 1) }) }
                    else -> if (path.startsWith("/im/")) return@createContext answer(ex, 404, "{}") else null
                }
                answer(ex, 200, gson.toJson(mapOf("errCode" to 0, "errMsg" to "", "data" to data)))
            }
            http.start()
        }

        private fun answer(ex: com.sun.net.httpserver.HttpExchange, status: Int, text: String) {
            val bytes = text.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }

        private fun conversation(peer: String) = JsonObject().apply {
            val id = listOf("u_me", peer).sorted().joinToString("_", prefix = "si_")
            val own = messages.filter { conversationOf(it) == id }
            addProperty("conversationID", id); addProperty("conversationType", 1); addProperty("userID", peer)
            addProperty("showName", if (peer == "u_peer") "Peer" else "Agent"); addProperty("unreadCount", if (peer == "u_peer") unread else 0)
            own.lastOrNull()?.let { addProperty("latestMsg", gson.toJson(it)); addProperty("latestMsgSendTime", it.get("sendTime").asLong) }
            addProperty("maxSeq", own.size)
        }

        private fun conversationOf(msg: JsonObject) =
            listOf(msg.get("sendID").asString, msg.get("recvID").asString).sorted().joinToString("_", prefix = "si_")

        /** A message to me is stored and, once I am connected, pushed to me. */
        fun fromPeer(text: String, sender: String = "u_peer") {
            val msg = JsonObject().apply {
                addProperty("clientMsgID", "c${messages.size + 1}"); addProperty("serverMsgID", "s${messages.size + 1}")
                addProperty("sendID", sender); addProperty("recvID", "u_me"); addProperty("sessionType", 1)
                addProperty("contentType", 101); addProperty("content", text); addProperty("seq", messages.size + 1)
                addProperty("sendTime", System.currentTimeMillis()); addProperty("status", 2)
                add("textElem", JsonObject().apply { addProperty("content", text) })
            }
            messages += msg
            if (sender == "u_peer") unread++
            ws.broadcast(gson.toJson(mapOf("type" to "newMessage", "data" to msg)))
        }

        fun push(type: String) = ws.broadcast("""{"type":"$type","data":null}""")

        fun stop() {
            http.stop(0)
            agent.stop(0)
            ws.stop(1000)
        }
    }

    private lateinit var im: FakeIm
    /** The screens' view models, cleared when the test leaves them. */
    private val screens = ViewModelStore()

    @Before
    fun signInAndConnect() {
        im = FakeIm()
        // This install finished the onboarding wizard (A4), which otherwise holds IM back.
        OnboardingWizardGate.clearPendingResumeAfterWizardFinished()
        // Signing in stores the session and applies it to the runtime, as RealAuthRepository does: IM bootstraps.
        val session = UserSession("1001", "app-token", "r", memberId = "1001", nickName = "Me")
        CoroutineScope(Dispatchers.IO).launch {
            AppGraph.sessionStore.save(session)
            RuntimeSessionSync.applySession(session)
        }
        settle { IMConnectionManager.status.value is ConnectionStatus.Connected && OpenIMHolder.isConversationApiReady() && im.sockets.isNotEmpty() }
        assertTrue("IM not connected: ${IMConnectionManager.status.value}", OpenIMHolder.isConversationApiReady() && im.sockets.isNotEmpty())
    }

    @After
    fun signOut() {
        screens.clear()
        IMConnectionManager.disconnect()
        AuthManager.logout()
        runBlocking { AppGraph.sessionStore.clear() }
        im.stop()
    }

    @Test
    fun conversationListShowsTheServersChatsAndFollowsPushes() {
        assertEquals("/im/v0/access/bootstrap Bearer app-token", im.calls.first())
        assertTrue(im.calls.contains("/client/login im-token"))
        assertTrue(im.sockets.single().contains("sendID=u_me&token=im-token"))

        val vm = ViewModelProvider(screens, MessageTabViewModel.Factory())[MessageTabViewModel::class.java]
        vm.refresh()
        settle { vm.uiState.value.conversations.isNotEmpty() && !vm.uiState.value.isLoading }
        val row = vm.uiState.value.conversations.single()
        assertEquals(listOf("Peer", "hello from peer", "u_peer"), listOf(row.title, row.subtitle, row.peerOpenImUserId))
        assertEquals(1L, row.unreadCount)

        im.fromPeer("are you there?")
        settle { vm.uiState.value.conversations.single().subtitle == "are you there?" }
        assertEquals(2L, vm.uiState.value.conversations.single().unreadCount)
    }

    @Test
    fun privateChatLoadsHistorySendsTextAndShowsPushedReplies() {
        val vm = ViewModelProvider(screens, ChatRoomViewModel.Factory("Peer", "u_peer"))[ChatRoomViewModel::class.java]
        vm.load()
        settle { vm.uiState.value.messages.isNotEmpty() && !vm.uiState.value.isLoading }
        assertEquals(vm.uiState.value.error, listOf("hello from peer" to false), vm.uiState.value.messages.map { it.text to it.isMine })
        settle { im.unread == 0 }
        assertEquals(0, im.unread)

        vm.sendTextMessage("  hi there ")
        settle { vm.uiState.value.messages.any { it.text == "hi there" && !it.isSending } }
        val sent = im.sent.single()
        assertEquals("u_peer", sent.get("recvID").asString)
        assertEquals("hi there", sent.getAsJsonObject("message").getAsJsonObject("textElem").get("content").asString)
        assertEquals("u_me", sent.getAsJsonObject("message").get("sendID").asString)
        assertTrue(vm.uiState.value.messages.single { it.text == "hi there" }.isMine)

        im.fromPeer("nice to hear from you")
        settle { vm.uiState.value.messages.any { it.text == "nice to hear from you" } }
        assertFalse(vm.uiState.value.messages.single { it.text == "nice to hear from you" }.isMine)
        assertEquals(3, vm.uiState.value.messages.size)
    }

    @Test
    fun aiAssistantChatSendsToTheWokenAgentAndShowsItsReply() {
        val vm = ViewModelProvider(screens, AiChatViewModel.Factory(AppGraph.aiChatRepository))[AiChatViewModel::class.java]
        vm.startListening()
        settle { vm.uiState.value.isAgentSendReady }
        assertTrue(vm.uiState.value.isAgentSendReady)

        vm.sendTextMessage(" find me a gift ")
        settle { vm.uiState.value.messages.any { it.text == "find me a gift" && it.status != "sending" } || vm.uiState.value.error != null }
        assertEquals(null, vm.uiState.value.error)
        val sent = im.sent.single()
        assertEquals("u_agent", sent.get("recvID").asString)
        assertEquals("find me a gift", sent.getAsJsonObject("message").get("content").asString)

        im.fromPeer("How about flowers?", sender = "u_agent")
        settle { vm.uiState.value.messages.any { it.text == "How about flowers?" } }
        assertFalse(vm.uiState.value.messages.single { it.text == "How about flowers?" }.isMe)
        assertFalse(vm.uiState.value.messages.any { it.text == "hello from peer" })
    }

    @Test
    fun anExpiredImTokenBootstrapsAndLogsInAgain() {
        val bootstraps = im.calls.count { it.startsWith("/im/v0/access/bootstrap") }
        val logins = im.calls.count { it == "/client/login im-token" }
        val sockets = im.sockets.size
        im.push("tokenExpired")
        settle { im.sockets.size == sockets + 1 && OpenIMHolder.isConversationApiReady() }
        assertEquals(bootstraps + 1, im.calls.count { it.startsWith("/im/v0/access/bootstrap") })
        assertEquals(logins + 1, im.calls.count { it == "/client/login im-token" })
        assertTrue(IMConnectionManager.status.value is ConnectionStatus.Connected)
    }

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!until() && System.currentTimeMillis() < deadline) {
            // As Compose does in the app: state written outside a composition reaches snapshotFlow observers.
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private companion object {
        /** Other suites may hold the port for a while: wait for it. */
        fun bind(port: Int): HttpServer {
            repeat(600) {
                runCatching { return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0) }
                Thread.sleep(200)
            }
            error("port $port busy")
        }
    }
}
