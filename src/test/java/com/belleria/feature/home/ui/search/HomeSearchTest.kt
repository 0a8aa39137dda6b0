package com.belleria.feature.home.ui.search

import android.os.Looper
import com.belleria.app.AppGraph
import com.belleria.app.ui.signalpublish.SearchSignalFeedViewModel
import com.belleria.core.common.model.UserSession
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B7: a typed search is kept in history and, on the Watching tab, searches signals on the senseNet server. */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {

    private var fail = false
    private val bodies = mutableListOf<String>()
    private lateinit var server: HttpServer

    @Before
    fun startSenseNetServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18083), 0).apply {
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes().decodeToString()
                if (ex.requestURI.path == "/sense-net/v0/square/recommendList") synchronized(bodies) { bodies += body }
                val (code, reply) = when {
                    ex.requestURI.path != "/sense-net/v0/square/recommendList" -> 404 to "{}"
                    fail -> 500 to "搜索服务繁忙"
                    else -> 200 to """{"code":0,"data":{"data":[
                        {"id":"s1","publisherMemberId":"m2","title":"火锅探店","content":{"content":"好吃"}},
                        {"id":"s1","publisherMemberId":"m2","title":"重复"},
                        {"id":"s2","publisherMemberId":"m3","title":"火锅底料"}],"hasMore":true,"nextOffset":20}}"""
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
            assertTrue("timed out waiting for $what; bodies=$bodies", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** What SearchDestinationContent does once the search is submitted on the Watching tab. */
    private fun searchSignals(search: SearchViewModel): SearchSignalFeedViewModel {
        val feed = AppGraph.createSearchSignalFeedViewModelFactory(memberId = "m1", initialSourceType = null)
            .create(SearchSignalFeedViewModel::class.java)
        val state = search.uiState.value
        assertTrue(state.hasSearched && state.resultTab == HomeSearchResultTab.Watching)
        feed.setSearchQuery(state.keyword)
        feed.loadFeed()
        return feed
    }

    @Test
    fun submittedKeywordIsRememberedAndFindsSignals() {
        val search = SearchViewModelFactory(AppGraph.searchHistoryRepository, null).create(SearchViewModel::class.java)
        search.onKeywordChanged("  火锅 ")
        search.search()
        assertEquals("火锅", search.uiState.value.history.first())

        val feed = searchSignals(search)
        awaitUntil("results") { feed.uiState.value.items.isNotEmpty() }

        val sent = JSONObject(bodies.single())
        assertEquals("火锅", sent.getString("keyword"))
        assertEquals(0, sent.getInt("offset"))
        assertEquals(listOf("s1", "s2"), feed.uiState.value.items.map { it.signalId })
        assertTrue(feed.uiState.value.hasMore)

        val reopened = SearchViewModelFactory(AppGraph.searchHistoryRepository, null).create(SearchViewModel::class.java)
        awaitUntil("stored history") { reopened.uiState.value.history.firstOrNull() == "火锅" }
    }

    @Test
    fun aFailedSearchShowsTheServerMessage() {
        fail = true
        val search = SearchViewModelFactory(AppGraph.searchHistoryRepository, null).create(SearchViewModel::class.java)
        search.onKeywordChanged("露营")
        search.search()
        val feed = searchSignals(search)
        awaitUntil("error") { feed.uiState.value.errorMessage != null }

        assertEquals("搜索服务繁忙", feed.uiState.value.errorMessage)
        assertTrue(feed.uiState.value.items.isEmpty())
        assertFalse(feed.uiState.value.hasMore)
    }
}
