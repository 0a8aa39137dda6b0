package com.belleria.feature.msg

import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.belleria.app.AppGraph
import com.belleria.app.auth.RuntimeSessionSync
import com.belleria.app.repo.FileUploadCircleAssetUploader
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.ConnectionStatus
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** G3: group settings load the group and its members from the IM server, rename the group and leave it. */
@RunWith(RobolectricTestRunner::class)
class GroupSettingsJobsTest {

    /** Just what group settings call of the IM server (backend groups API + OpenIM HTTP + push socket). */
    private class FakeIm {
        val calls = CopyOnWriteArrayList<String>()
        @Volatile var groupName = "Hikers"
        @Volatile var role = "MEMBER"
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

        init {
            ws.isReuseAddr = true
            ws.start()
            opened.await(10, TimeUnit.SECONDS)
            http.createContext("/") { ex ->
                val path = ex.requestURI.path
                val body = ex.requestBody.readBytes().decodeToString()
                calls += "${ex.requestMethod} $path $body".trim()
                val raw: String? = when ("${ex.requestMethod} $path") {
                    "POST /im/v0/access/bootstrap" -> gson.toJson(mapOf(
                        "openimUserID" to "u_me", "imToken" to "im-token", "memberId" to "1001", "expireAt" to 0,
                        "imEnabled" to true, "imApiBaseURL" to "http://127.0.0.1:18082", "imWsURL" to "ws://127.0.0.1:${ws.port}/ws",
                    ))
                    "GET /im/v0/groups/g1" -> gson.toJson(mapOf(
                        "groupID" to "g1", "groupName" to groupName, "hostBotUserID" to "bot", "joined" to true,
                        "managedGroupID" to "m1", "scope" to "USER", "status" to "ACTIVE", "conversationID" to "sg_g1",
                        "introduction" to "weekend walks", "memberRole" to role,
                    ))
                    "GET /im/v0/groups/g1/members" -> gson.toJson(mapOf("groupID" to "g1", "managedGroupID" to "m1", "members" to listOf(
                        mapOf("joinedAt" to "2026-01-01T00:00:00Z", "memberID" to "1001", "openimUserID" to "u_me", "role" to role, "status" to "ACTIVE"),
                        mapOf("joinedAt" to "2026-01-01T00:00:00Z", "memberID" to "1002", "openimUserID" to "u_ann", "role" to "OWNER", "status" to "ACTIVE"),
                    )))
                    "GET /im/v0/groups/g1/invitable-friends" ->
                        """{"friends":[],"groupID":"g1","pageNumber":1,"showNumber":200,"total":0}"""
                    "POST /im/v0/members/by-member-ids" ->
                        """{"profiles":[{"memberID":"1002","name":"Ann","avatar":"","relationType":"NONE"}]}"""
                    "PATCH /im/v0/groups/g1" -> {
                        groupName = JsonParser.parseString(body).asJsonObject.get("groupName").asString
                        "{}"
                    }
                    "POST /im/v0/groups/g1/leave", "POST /im/v0/groups/g1/dismiss" -> "{}"
                    else -> null
                }
                if (raw != null) return@createContext answer(ex, 200, raw)
                if (path.startsWith("/im/")) return@createContext answer(ex, 404, "{}")
                val data: Any? = when (path) {
                    "/conversation/get" -> JsonArray().apply { add(JsonObject().apply {
                        addProperty("conversationID", "sg_g1"); addProperty("conversationType", 3); addProperty("groupID", "g1")
                        addProperty("showName", groupName); addProperty("isPinned", true)
                    }) }
                    "/conversation/list" -> JsonArray()
                    else -> ""
                }
                answer(ex, 200, gson.toJson(mapOf("errCode" to 0, "errMsg" to "", "data" to data)))
            }
            http.start()
        }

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

    /** The view model as the msg/group_settings route builds it. */
    private fun openSettings(): GroupSettingsViewModel = ViewModelProvider(
        screens,
        GroupSettingsViewModel.Factory(
            "g1", "", "route title",
            senseNetHomeApiService = AppGraph.senseNetHomeApiService,
            circleAssetUploader = FileUploadCircleAssetUploader(AppGraph.fileUploadRepository),
        ),
    )[GroupSettingsViewModel::class.java].also { vm ->
        vm.load()
        settle { !vm.uiState.value.isLoading && vm.uiState.value.members.isNotEmpty() }
    }

    @Test
    fun settingsShowTheGroupAndItsMembersAndRenameIt() {
        val vm = openSettings()
        val state = vm.uiState.value
        assertEquals(listOf("Hikers", "weekend walks", "sg_g1"), listOf(state.groupName, state.groupDescription, state.conversationId))
        assertTrue("pinned state comes from the IM conversation", state.isPinned)
        // A profile name wins; without one the OpenIM user id shows; the role is labelled.
        assertEquals(listOf("u_me" to "ID 1001 · 成员", "Ann" to "ID 1002 · 群主"), state.members.map { it.title to it.subtitle })
        assertTrue(im.calls.any { it.startsWith("GET /im/v0/groups/g1/invitable-friends") })

        vm.updateGroupProfile("Trail Runners", "weekend walks")
        settle { !vm.uiState.value.isSaving && vm.uiState.value.groupName == "Trail Runners" }
        assertEquals("Trail Runners", im.groupName)
        val patch = JsonParser.parseString(im.calls.single { it.startsWith("PATCH /im/v0/groups/g1") }.substringAfter("g1 ")).asJsonObject
        assertEquals("weekend walks", patch.get("introduction").asString)
        assertEquals("Trail Runners", vm.uiState.value.groupName)
    }

    @Test
    fun aMemberLeavesButTheOwnerDissolvesTheGroup() {
        val member = openSettings()
        member.performBottomAction()
        settle { member.uiState.value.hasExited }
        assertTrue(member.uiState.value.hasExited)
        assertTrue(im.calls.any { it.startsWith("POST /im/v0/groups/g1/leave") })
        assertFalse(im.calls.any { it.startsWith("POST /im/v0/groups/g1/dismiss") })
        // The group's chat leaves the conversation list.
        assertTrue(im.calls.any { it.startsWith("POST /conversation/hide") && it.contains("sg_g1") })
        screens.clear()

        im.role = "OWNER"
        val owner = openSettings()
        assertEquals("OWNER", owner.uiState.value.memberRole)
        owner.performBottomAction()
        settle { owner.uiState.value.hasExited }
        assertTrue(owner.uiState.value.hasExited)
        assertEquals(1, im.calls.count { it.startsWith("POST /im/v0/groups/g1/leave") })
        assertTrue(im.calls.any { it.startsWith("POST /im/v0/groups/g1/dismiss") })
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
