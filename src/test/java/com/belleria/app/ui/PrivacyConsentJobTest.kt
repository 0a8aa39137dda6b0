package com.belleria.app.ui

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.store.AppStorageKeys
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A1: accepting the privacy policy stores the flag and unlocks the map and the client report to senseNet (127.0.0.1:18083). */
@RunWith(RobolectricTestRunner::class)
class PrivacyConsentJobTest {

    private val reports = mutableListOf<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 18083), 0).apply {
        createContext("/sense-net/public/v0/client/report") { ex ->
            synchronized(reports) { reports += JSONObject(ex.requestBody.readBytes().decodeToString()) }
            val answer = """{"code":1000}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        start()
    }

    @After
    fun stopSenseNet() = server.stop(0)

    @Test
    fun acceptingStoresTheConsentAndStartsTheClientReport() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val accepted = mutableStateOf(false)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED))
        assertTrue(reports.isEmpty())

        val accepting = MainScope().launch { AcceptPrivacyConsent(app, accepted)() }
        repeat(200) { if (!accepting.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }

        assertEquals(true, AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED))
        assertTrue(accepted.value)
        assertTrue(MapManager.hasPrivacyConsent())
        repeat(100) { if (synchronized(reports) { reports.isEmpty() }) Thread.sleep(50) }
        assertEquals("cold_start", reports.single().getString("eventType"))
        assertEquals("android", reports.single().getString("platform"))
    }
}
