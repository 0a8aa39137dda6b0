package com.belleria.feature.profile.ui.version

import com.belleria.core.common.integration.UpdateDeliveryType
import com.belleria.core.common.integration.VersionManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** N6: the version page's update check, through the checker AppGraph installs, against the main server on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner::class)
class VersionCheckJobTest {

    private val queries = mutableListOf<String>()
    private var answer = ""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
        createContext("/manage/app/version/find/new") { ex ->
            synchronized(queries) { queries += ex.requestURI.query }
            val bytes = answer.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stopMainServer() = server.stop(0)

    @Test
    fun newerServerVersionIsOfferedAndTheSameOrAFailedAnswerIsNot() = runBlocking {
        answer = """{"code":1000,"data":{"version":"3.10.0","type":1,"updateModel":1,"content":"修复问题",
            "installPack":" http://127.0.0.1:18080/pkg/app.apk "}}"""
        val offered = VersionManager.checkForUpdate("3.9.2")

        assertTrue(offered.hasUpdate)
        assertTrue(offered.isForce)
        assertEquals("3.10.0", offered.latestVersion)
        assertEquals(UpdateDeliveryType.FULL_APK, offered.deliveryType)
        assertEquals("http://127.0.0.1:18080/pkg/app.apk", offered.downloadUrl)
        assertEquals("修复问题", offered.updateLog)
        assertTrue(queries.single().startsWith("platform=2&version=3.9.2"))

        answer = """{"code":1000,"data":{"version":"3.9.2","type":0,"updateModel":2}}"""
        val same = VersionManager.checkForUpdate("3.9.2")
        assertFalse(same.hasUpdate)
        assertEquals(UpdateDeliveryType.MARKET, same.deliveryType)
        assertEquals("", same.downloadUrl)

        answer = """{"code":500,"message":"busy"}"""
        assertFalse(VersionManager.checkForUpdate("1.0.0").hasUpdate)
    }
}
