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
import com.belleria.feature.msg.ui.UnifiedSearchType
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** G7: unified search looks up friends, chat messages and groups on the IM server as the user types. */
@RunWith(RobolectricTestRunner::class)
class UnifiedSearchJobsTest {

    /** Just what unified search calls of the IM server (OpenIM HTTP + push socket), searching its own data. */
    private class FakeIm {
        val calls = CopyOnWriteArrayList<String>()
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
        private val friends = listOf(mapOf("userID" to "u_ann", "nickname" to "Ann Hiker"), mapOf("userID" to "u_bob", "nickname" to "Bob"))
        private val longIntro = "We hike every Saturday morning. ".repeat(3)
        private val groups = listOf(mapOf("groupID" to "g1", "groupName" to "Hike Club"), mapOf("groupID" to "g2", "groupName" to "Chess"))
        private val chats = mapOf("si_u_ann_u_me" to listOf("let's hike tomorrow", "ok", "Hike at 9?"), "si_u_bob_u_me" to listOf("chess tonight"))

        init {
            ws.isReuseAddr = true
            ws.start()
            opened.await(10, TimeUnit.SECONDS)
            http.createContext("/") { ex ->
                val path = ex.requestURI.path
                val body = ex.requestBody.readBytes().decodeToString()
                calls += "$path $body".trim()
                if (path == "/im/v0/access/bootstrap") return@createContext answer(ex, 200, gson.toJson(mapOf(
                    "openimUserID" to "u_me", "imToken" to "im-token", "memberId" to "1001", "expireAt" to 0,
                    "imEnabled" to true, "imApiBaseURL" to "http://127.0.0.1:18082", "imWsURL" to "ws://127.0.0.1:${ws.port}/ws",
                )))
                if (path.startsWith("/im/")) return@createContext answer(ex, 404, "{}")
                val key = runCatching { JsonParser.parseString(body).asJsonObject.get("keyword")?.asString }.getOrNull().orEmpty()
                fun hit(text: String?) = key.isNotEmpty() && text.orEmpty().contains(key, ignoreCase = true)
                val data: Any? = when (path) {
                    "/friend/search" -> friends.filter { hit(it["nickname"]) }
                    "/group/search" -> groups.filter { hit(it["groupName"]) }
                    "/group/info" -> listOf(mapOf("groupID" to "g1", "groupName" to "Hike Club", "introduction" to longIntro))
                    "/msg/search" -> mapOf("searchResultItems" to chats.mapNotNull { (id, texts) ->
                        val found = texts.withIndex().filter { hit(it.value) }
                        if (found.isEmpty()) null else mapOf(
                            "conversationID" to id, "showName" to "Ann", "messageCount" to found.size,
                            "messageList" to found.map { (i, t) -> mapOf(
                                "clientMsgID" to "$id-$i", "sendID" to "u_ann", "recvID" to "u_me", "sessionType" to 1,
                                "contentType" to 101, "content" to t, "textElem" to mapOf("content" to t),
                            ) },
                        )
                    })
                    "/conversation/list" -> listOf(mapOf("conversationID" to "si_u_ann_u_me", "conversationType" to 1, "userID" to "u_ann", "showName" to "Ann"))
                    else -> ""
                }
                answer(ex, 200, gson.toJson(mapOf("errCode" to 0, "errMsg" to "", "data" to data)))
            }
            http.start()
        }

        fun searched() = calls.filter { it.startsWith("/friend/search") }.map { JsonParser.parseString(it.substringAfter(' ')).asJsonObject.get("keyword").asString }

        private fun answer(ex: HttpExchange, status: Int, text: String) {
            val bytes = text.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }

        fun stop() {
            http.stop(0)
            ws.stop(1000)
        }
    }

    private lateinit var im: FakeIm
    private val screens = ViewModelStore()

    @Before
    fun signInAndConnect() {
        im = FakeIm()
        OnboardingWizardGate.clearPendingResumeAfterWizardFinished()
        val session = UserSession("1001", "app-token", "r", memberId = "1001", nickName = "Me")
        CoroutineScope(Dispatchers.IO).launch {
            AppGraph.sessionStore.save(session)
            RuntimeSessionSync.applySession(session)
        }
        settle { IMConnectionManager.status.value is ConnectionStatus.Connected && OpenIMHolder.isConversationApiReady() && im.sockets.isNotEmpty() }
        assertTrue("IM not connected: ${IMConnectionManager.status.value}", OpenIMHolder.isConversationApiReady())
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
    fun aKeywordFindsFriendsMessagesAndGroupsInThatOrder() {
        val vm = ViewModelProvider(screens, ViewModelProvider.NewInstanceFactory())[UnifiedSearchViewModel::class.java]
        vm.setQuery("  hike ")
        settle { vm.state.value.sections.isNotEmpty() && !vm.state.value.isLoading }
        assertEquals(listOf("hike"), im.searched())
        val sections = vm.state.value.sections
        assertEquals(listOf(UnifiedSearchType.FRIEND, UnifiedSearchType.MESSAGE, UnifiedSearchType.GROUP), sections.map { it.type })
        assertEquals(listOf("u_ann" to "Ann Hiker"), sections[0].items.map { it.userId to it.name })
        // Each matching message is a row that opens its conversation at that message; the peer comes from the conversation list.
        assertEquals(
            listOf(Triple("let's hike tomorrow", "si_u_ann_u_me-0", "u_ann"), Triple("Hike at 9?", "si_u_ann_u_me-2", "u_ann")),
            sections[1].items.map { Triple(it.subtitle, it.messageId, it.userId) },
        )
        // The group's announcement is fetched for the row and cut to 80 characters with "...".
        val group = sections[2].items.single()
        assertEquals("g1" to "Hike Club", group.groupId to group.name)
        assertEquals("We hike every Saturday morning. ".repeat(3).take(80) + "...", group.subtitle)
        assertEquals(null, vm.state.value.error)
    }

    @Test
    fun typingSearchesOnlyTheLastQueryAndABlankQueryClears() {
        val vm = ViewModelProvider(screens, ViewModelProvider.NewInstanceFactory())[UnifiedSearchViewModel::class.java]
        vm.setQuery("c")
        vm.setQuery("ch")
        vm.setQuery("chess")
        settle { vm.state.value.sections.isNotEmpty() && !vm.state.value.isLoading }
        assertEquals(listOf("chess"), im.searched())
        assertEquals(listOf(UnifiedSearchType.MESSAGE, UnifiedSearchType.GROUP), vm.state.value.sections.map { it.type })
        assertEquals("chess tonight", vm.state.value.sections[0].items.single().subtitle)

        vm.setQuery("   ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(emptyList<Any>(), vm.state.value.sections)
        assertEquals(false, vm.state.value.isLoading)
        assertEquals(listOf("chess"), im.searched())
    }

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!until() && System.currentTimeMillis() < deadline) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private companion object {
        fun bind(port: Int): HttpServer {
            repeat(600) {
                runCatching { return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0) }
                Thread.sleep(200)
            }
            error("port $port busy")
        }
    }
}
