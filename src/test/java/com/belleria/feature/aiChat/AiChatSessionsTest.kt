package com.belleria.feature.aiChat

import android.os.Looper
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.runtime.auth.AuthManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B3: past AI conversations listed, searched, renamed and deleted on the main server. */
@RunWith(RobolectricTestRunner::class)
class AiChatSessionsTest {

    private val requests = CopyOnWriteArrayList<String>()
    private var refuseChanges = false
    private lateinit var server: HttpServer

    @Before
    fun startMainServer() {
        server = bind(18080)
        server.createContext("/chat/app/chat/v1/") { ex ->
            val body = ex.requestBody.readBytes().decodeToString()
            requests += "${ex.requestMethod} ${ex.requestURI} user=${ex.requestHeaders.getFirst("x-user-id")} $body".trim()
            val path = ex.requestURI.path
            val answer = when {
                path.endsWith("/sessions") ->
                    """{"code":1000,"data":{"data":[{"sessionId":"s1","name":"Trip plan","latestContent":"Book a hotel","updateTime":20},{"sessionId":"s2","title":"Gift ideas","createTime":10}]}}"""
                path.endsWith("/search") -> """{"code":1000,"data":{"data":[{"sessionId":"s1","name":"Trip plan"}]}}"""
                refuseChanges -> """{"code":500,"msg":"refused"}"""
                else -> """{"code":1000}"""
            }.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        runBlocking { AppGraph.sessionStore.save(UserSession("77", "tok", "ref", memberId = "77")) }
    }

    /** Other suites may hold the port for a while: wait for it. */
    private fun bind(port: Int): HttpServer {
        repeat(600) {
            runCatching { return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0) }
            Thread.sleep(200)
        }
        error("port $port busy")
    }

    @After
    fun stop() {
        // Signing out as the app does: the session and the runtime auth go together.
        runBlocking { AppGraph.sessionStore.clear() }
        AuthManager.logout()
        if (::server.isInitialized) server.stop(0)
    }

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun loadedViewModel(): AiChatViewModel {
        val vm = AiChatViewModel(AppGraph.aiChatRepository)
        vm.loadSessions()
        settle { vm.uiState.value.sessions.isNotEmpty() }
        return vm
    }

    @Test
    fun sessionsAreListedSearchedRenamedAndDeleted() {
        val vm = loadedViewModel()
        assertEquals(listOf("Trip plan", "Gift ideas"), vm.uiState.value.sessions.map { it.name })
        assertEquals("Book a hotel", vm.uiState.value.sessions[0].lastMessage)
        assertEquals("GET /chat/app/chat/v1/sessions?pageNum=1&pageSize=20 user=77", requests[0])

        vm.searchSessions("  trip ")
        settle { vm.uiState.value.searchedSessions.isNotEmpty() }
        assertEquals(listOf("s1"), vm.uiState.value.searchedSessions.map { it.sessionId })
        assertTrue(requests.contains("GET /chat/app/chat/v1/search?keyword=trip&pageSize=20 user=77"))

        vm.renameSession("s1", " Japan trip ")
        settle { vm.uiState.value.sessions[0].name == "Japan trip" }
        assertEquals("Japan trip", vm.uiState.value.searchedSessions.single().name)
        assertTrue(requests.contains("""PUT /chat/app/chat/v1/s1/name user=77 {"name":"Japan trip"}"""))

        vm.deleteSession("s2")
        settle { vm.uiState.value.sessions.size == 1 }
        assertEquals(listOf("s1"), vm.uiState.value.sessions.map { it.sessionId })
        assertTrue(requests.contains("DELETE /chat/app/chat/v1/s2 user=77"))
    }

    @Test
    fun refusedRenameOrDeleteKeepsTheListAndShowsAnError() {
        val vm = loadedViewModel()
        refuseChanges = true

        vm.renameSession("s1", "Other")
        settle { vm.uiState.value.error != null }
        assertEquals("重命名失败", vm.uiState.value.error)

        vm.deleteSession("s2")
        settle { vm.uiState.value.error == "删除失败" }
        assertEquals("删除失败", vm.uiState.value.error)
        assertEquals(listOf("Trip plan", "Gift ideas"), vm.uiState.value.sessions.map { it.name })
    }
}
