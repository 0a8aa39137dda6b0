package com.belleria.app.ui.bounty

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.MapManager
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

/** E7: open a bounty, see whether it may be taken, and answer it, through AppGraph.bountyApi against senseNet (18083). */
@RunWith(RobolectricTestRunner::class)
class BountyAnswerJobTest {

    private val requests = mutableListOf<String>()
    private val answers = mutableListOf<JSONObject>()
    private lateinit var server: HttpServer
    private val inAnHour = System.currentTimeMillis() / 1000 + 3600

    private fun bounty(id: String, lat: Double, status: String = "PUBLISHED", expiresAt: Long = inAnHour, accepted: Boolean = false) =
        """{"bountyID":$id,"memberID":"owner","status":"$status","expiresAt":$expiresAt,"accepted":$accepted,
            "latitude":$lat,"longitude":104.0,"acceptRangeMeters":50,"amountJiaozi":20,"description":"门口排队人多吗"}"""

    @Before
    fun startSenseNetAndPlaceTheUser() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18083), 0).apply {
            createContext("/") { ex ->
                synchronized(requests) { requests += "${ex.requestMethod} ${ex.requestURI}" }
                val (code, reply) = when (ex.requestURI.path) {
                    "/sense-net/v0/bounties/42" -> 200 to bounty("42", lat = 30.0002)
                    "/sense-net/v0/bounties/43" -> 200 to bounty("43", lat = 30.01)
                    "/sense-net/v0/bounties/44" -> 200 to bounty("44", lat = 0.0, expiresAt = 1000)
                    "/sense-net/v0/bounties/45" -> 200 to bounty("45", lat = 0.0, accepted = true)
                    "/sense-net/v0/bounties/46" -> 200 to bounty("46", lat = 0.0, status = "FULFILLED")
                    "/sense-net/v0/bounties/42/answers" -> {
                        synchronized(answers) { answers += JSONObject(ex.requestBody.readBytes().decodeToString()) }
                        200 to """{"answerID":7}"""
                    }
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

        // The user stands at (30.0, 104.0) with a fresh GPS fix, as MainActivity's MapManager would read it.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        MapManager.init(app)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.0; longitude = 104.0; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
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

    private fun detail(id: String) =
        BountyDetailTakeViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountyDetailTakeViewModel::class.java)

    private fun answering(id: String) =
        BountySubmitAnswerViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountySubmitAnswerViewModel::class.java)

    @Test
    fun aNearbyOpenBountyCanBeTakenAndAnswered() {
        val vm = detail("42")
        awaitUntil("distance") { vm.uiState.value.distanceMeters != null }
        assertTrue(vm.uiState.value.canAccept)
        assertEquals(22.2, vm.uiState.value.distanceMeters!!, 1.0)
        assertTrue("GET /sense-net/v0/bounties/42" in requests) // no memberID query

        val submit = answering("42")
        awaitUntil("bounty") { submit.uiState.value.bounty != null }
        submit.updateDescription("x".repeat(250))
        submit.addImage("https://oss/1.jpg")
        submit.submit()
        awaitUntil("answer sent") { submit.uiState.value.isSuccess || submit.uiState.value.error != null }

        assertTrue(submit.uiState.value.error, submit.uiState.value.isSuccess)
        val sent = answers.single()
        assertEquals("u1", sent.getString("responderMemberID"))
        assertEquals(200, sent.getString("description").length)
        assertEquals("https://oss/1.jpg", sent.getJSONArray("imageURLs").getString(0))
        assertEquals(30.0, sent.getDouble("latitude"), 1e-6)
    }

    @Test
    fun aBountyOutOfRangeClosedOrTakenCannotBeAccepted() {
        val far = detail("43")
        awaitUntil("distance") { far.uiState.value.distanceMeters != null }
        assertFalse(far.uiState.value.canAccept)

        val submit = answering("43")
        awaitUntil("bounty") { submit.uiState.value.bounty != null }
        submit.submit() // blank description: nothing happens
        submit.updateDescription("人不多")
        submit.submit()
        awaitUntil("range error") { submit.uiState.value.error != null }
        assertTrue(submit.uiState.value.error!!.contains("超出接单范围 50米"))
        assertTrue(requests.none { it.startsWith("POST") })

        for (id in listOf("44", "45", "46")) {
            val vm = detail(id)
            awaitUntil("bounty $id") { vm.uiState.value.bounty != null }
            assertFalse(id, vm.uiState.value.canAccept)
        }
    }
}
