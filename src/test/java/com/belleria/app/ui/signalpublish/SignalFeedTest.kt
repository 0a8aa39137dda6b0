package com.belleria.app.ui.signalpublish

import android.os.Looper
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** E1 (topic feed pages) and the signal detail it opens, against the senseNet server. */
@RunWith(RobolectricTestRunner::class)
class SignalFeedTest {

    private var detailFails = false
    private val requests = mutableListOf<String>()
    private lateinit var server: HttpServer

    private fun signals(from: Int, count: Int) = (from until from + count).joinToString(",", "[", "]") {
        """{"signalId":"s$it","memberId":"m$it","content":"第${it}条"}"""
    }

    @Before
    fun startSenseNetServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18083), 0).apply {
            createContext("/") { ex ->
                synchronized(requests) { requests += ex.requestURI.toString() }
                val path = ex.requestURI.path
                val query = ex.requestURI.query.orEmpty()
                val (code, reply) = when {
                    path == "/sense-net/v0/signal/by-tag" && "page=1&" in query ->
                        200 to """{"total":25,"totalLikeCount":7,"items":${signals(1, 20)}}"""
                    path == "/sense-net/v0/signal/by-tag" -> 200 to """{"total":25,"items":${signals(21, 5)}}"""
                    path == "/sense-net/v0/signal/detail/s3" && detailFails -> 500 to """{"message":"内容已删除"}"""
                    path == "/sense-net/v0/signal/detail/s3" ->
                        200 to """{"signalId":"s3","memberId":"m3","content":"第3条","likeType":1}"""
                    path == "/sense-net/v0/signal/detail/s3/comments" ->
                        200 to """{"total":1,"items":[{"commentId":"c1","signalId":"s3","authorMemberId":"m9","content":"好"}]}"""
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
    fun topicFeedLoadsAFirstPageAndAppendsTheNextUntilAShortPage() {
        val vm = AppGraph.createSignalTagFeedViewModelFactory(topicTag = "露营 周末", memberId = "m1")
            .create(SignalTagFeedViewModel::class.java)
        awaitUntil("first page") { vm.uiState.value.items.isNotEmpty() }

        assertTrue(requests.any { it.startsWith("/sense-net/v0/signal/by-tag?tag=%E9%9C%B2%E8%90%A5%20%E5%91%A8%E6%9C%AB&page=1&size=20&sort=hot") })
        assertEquals(20, vm.uiState.value.items.size)
        assertEquals(25, vm.uiState.value.total)
        assertTrue(vm.uiState.value.hasMore)

        vm.loadMore()
        awaitUntil("second page") { vm.uiState.value.items.size == 25 }
        assertEquals("s21", vm.uiState.value.items[20].signalId)
        assertFalse(vm.uiState.value.hasMore)
    }

    @Test
    fun detailLoadsWithItsCommentsAndAFailedDetailShowsAnError() {
        val vm = AppGraph.createSignalDetailViewModelFactory(signalId = "s3", currentMemberId = "m1", accessToken = "token-1")
            .create(SignalDetailViewModel::class.java)
        awaitUntil("detail") { vm.uiState.value.detail != null && !vm.uiState.value.isLoading }

        assertEquals("第3条", vm.uiState.value.detail?.content)
        assertEquals("like", vm.uiState.value.reaction)
        assertEquals(listOf("c1"), vm.uiState.value.comments.map { it.commentId })
        assertNull(vm.uiState.value.errorMessage)

        detailFails = true
        vm.loadAll()
        awaitUntil("error") { vm.uiState.value.errorMessage != null }
        assertFalse(vm.uiState.value.isLoading)
    }
}
