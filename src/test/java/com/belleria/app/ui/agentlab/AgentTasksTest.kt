package com.belleria.app.ui.agentlab

import android.os.Looper
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C1: the agent's tasks are listed and controlled through AgentLabRepository against the agent server. */
@RunWith(RobolectricTestRunner::class)
class AgentTasksTest {

    private var failLists = false
    private val requests = mutableListOf<String>()
    private lateinit var server: HttpServer

    @Before
    fun startAgentServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18081), 0).apply {
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes().decodeToString()
                synchronized(requests) { requests += "${ex.requestMethod} ${ex.requestURI} $body".trim() }
                val uri = ex.requestURI.toString()
                val (code, reply) = when {
                    ex.requestMethod == "PATCH" -> 200 to """{"taskID":"t1","status":"paused"}"""
                    failLists -> 500 to """{"message":"boom"}"""
                    uri.endsWith("status=active") -> 200 to
                        """[{"taskID":"t1","title":"盯价","status":"active","lastRunAt":"2026-12-01T08:00:00+08:00"},
                            {"taskID":"t2","title":"早报","status":"active","lastRunAt":"2026-12-03T08:00:00+08:00"}]"""
                    uri.endsWith("status=paused") -> 200 to
                        """[{"taskID":"t3","title":"找搭子","status":"paused","lastRunAt":"2026-12-02T08:00:00+08:00"},
                            {"taskID":"t1","title":"盯价","status":"paused"}]"""
                    else -> 404 to "{}"
                }
                val bytes = reply.toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(code, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        runBlocking { AppGraph.sessionStore.save(UserSession("u1", "token-1", "refresh-1", memberId = "m1")) }
    }

    @After
    fun stop() = server.stop(0)

    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what; requests=$requests", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun activeTabMergesActiveAndPausedTasksNewestRunFirstAndPauseIsSent() {
        val vm = AgentLabViewModel.Factory(AppGraph.agentLabRepository).create(AgentLabViewModel::class.java)
        vm.selectTasksTab("paused")
        awaitUntil("task list") { !vm.state.value.tasksLoading && vm.state.value.tasks.isNotEmpty() }

        assertEquals("active", vm.state.value.tasksTab)
        assertEquals(listOf("t2", "t3", "t1"), vm.state.value.tasks.map { it.taskID })
        assertEquals("active", vm.state.value.tasks.last().status)
        assertTrue(requests.contains("GET /agent/v0/users/m1/task-definitions?status=active"))
        assertTrue(requests.contains("GET /agent/v0/users/m1/task-definitions?status=paused"))

        vm.pauseTask("t1")
        awaitUntil("pause") { vm.state.value.toast == "已暂停" }
        assertTrue(requests.contains("""PATCH /agent/v0/users/m1/task-definitions/t1/status {"status":"paused"}"""))
    }

    @Test
    fun listFailureIsShownAsAnError() {
        failLists = true
        val vm = AgentLabViewModel.Factory(AppGraph.agentLabRepository).create(AgentLabViewModel::class.java)
        vm.selectTasksTab("finished")
        awaitUntil("error") { vm.state.value.tasksError != null }

        assertTrue(vm.state.value.tasks.isEmpty())
        assertTrue(requests.contains("GET /agent/v0/users/m1/task-definitions?status=finished"))
    }
}
