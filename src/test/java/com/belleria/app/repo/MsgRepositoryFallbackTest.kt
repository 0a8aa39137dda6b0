package com.belleria.app.repo

import com.belleria.app.AppGraph
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Ground rule "Real*Repository falls back to Fake*Repository" (G6 service messages), through AppGraph.msgRepository
 * against a main server on 127.0.0.1:18080.
 */
@RunWith(RobolectricTestRunner::class)
class MsgRepositoryFallbackTest {

    private val queries = mutableListOf<String>()
    private var pageAnswer = ""
    private var pageStatus = 200
    private var typesAnswer = """{"code":1000,"data":[]}"""
    private lateinit var server: HttpServer

    @Before
    fun startMainServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
            createContext("/support/") { ex ->
                synchronized(queries) { queries += "${ex.requestURI.path}?${ex.requestURI.query}" }
                val (status, answer) = when (ex.requestURI.path) {
                    "/support/app/message/page" -> pageStatus to pageAnswer
                    "/support/app/message/typeGroupList" -> 200 to typesAnswer
                    else -> 404 to """{"code":404}"""
                }
                val bytes = answer.toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(status, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun serviceMessagesComeFromTheServerAndFallBackToMockDataWhenItFails() = runBlocking {
        val repo = AppGraph.msgRepository

        pageAnswer = """{"code":1000,"data":{"data":[{"id":"s1","title":"退款通知"}],"totalCount":1}}"""
        assertEquals(listOf("s1"), repo.getServiceMsgPage(sourceType = 3, page = 2, pageSize = 10).map { it.id })
        val query = queries.single { it.startsWith("/support/app/message/page") }
        listOf("current=2", "pageSize=10", "sourceType=3").forEach { assert(it in query) { query } }

        pageAnswer = """{"code":5001,"message":"busy"}"""
        assertEquals(listOf("mock-1"), repo.getServiceMsgPage(3, 1, 10).map { it.id })

        pageStatus = 500
        pageAnswer = "oops"
        assertEquals(listOf("mock-1"), repo.getServiceMsgPage(3, 1, 10).map { it.id })

        // A successful page with no items stays empty: only failures fall back.
        pageStatus = 200
        pageAnswer = """{"code":1000,"data":{"data":[]}}"""
        assertEquals(emptyList<String>(), repo.getServiceMsgPage(3, 1, 10).map { it.id })
    }

    @Test
    fun emptyMessageTypeListFallsBackToTheDefaultTypes() = runBlocking {
        val repo = AppGraph.msgRepository
        assertEquals(listOf(1, 2, 100), repo.getMsgTypes().map { it.typeId })

        typesAnswer = """{"code":1000,"data":[{"typeName":"订单","typeId":7,"unReadCount":2}]}"""
        assertEquals(listOf(7), repo.getMsgTypes().map { it.typeId })
    }
}
