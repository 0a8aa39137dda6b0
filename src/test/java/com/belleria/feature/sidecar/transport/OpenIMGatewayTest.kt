package com.belleria.feature.sidecar.transport

import com.belleria.start.StandInRule
import com.google.gson.JsonParser
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D2 transport: two OpenIM gateways (the phone and a workstation identity) on the stand-in's IM socket go ready on their
 * probe, see each other's presence, carry a custom fragment from one to the other, and a bad token is refused.
 */
@RunWith(RobolectricTestRunner::class) // the gateway traces through android.util.Log
class OpenIMGatewayTest {
    @get:Rule val standIn = StandInRule()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val http = OkHttpClient()

    @After
    fun tearDown() = scope.cancel()

    private inner class Side(phone: String) {
        val id = standIn.store.createAccount(phone).memberId
        val events = LinkedBlockingQueue<String>()
        val customs = LinkedBlockingQueue<OpenIMIncomingCustom>()
        val presence = LinkedBlockingQueue<Map<String, Boolean>>()
        private val session = standIn.store.signIn(standIn.store.accounts.getValue(id))
        val imToken: String = http.newCall(Request.Builder().url("http://127.0.0.1:18082/im/v0/access/bootstrap")
            .header("Authorization", "Bearer ${session.accessToken}").post("{}".toRequestBody("application/json".toMediaType())).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject.get("imToken").asString }

        fun gateway(token: String = imToken) = OpenIMGateway(
            scope, http, OpenIMCredential("ws://127.0.0.1:18082/openim/ws", 5, token, Instant.now().plusSeconds(600)), id, 48 * 1024,
            onReady = { events += "ready" },
            onCustom = { customs += it },
            onUserStatus = { presence += it },
            onClosed = { events += "closed:$it" },
        ).also { it.connect() }
    }

    @Test
    fun gatewaysGoReadySeePresenceAndCarryFragmentsAndABadTokenIsRefused() {
        val phone = Side("13800138000")
        val desk = Side("13800138001")
        val deskGateway = desk.gateway()
        assertEquals("ready", desk.events.poll(5, TimeUnit.SECONDS))
        val phoneGateway = phone.gateway()
        assertEquals("ready", phone.events.poll(5, TimeUnit.SECONDS))

        assertTrue(phoneGateway.updateUserStatusSubscriptions(listOf(desk.id)))
        assertEquals(mapOf(desk.id to true), phone.presence.poll(5, TimeUnit.SECONDS))

        val sent = LinkedBlockingQueue<String>()
        phoneGateway.sendFragment(desk.id, OpenIMFragment("f-out", "cipher".toByteArray())) { sent += it?.message ?: "ok" }
        assertEquals("ok", sent.poll(5, TimeUnit.SECONDS))
        val incoming = desk.customs.poll(5, TimeUnit.SECONDS)!!
        assertEquals(listOf("f-out", phone.id, desk.id, "cipher"),
            listOf(incoming.clientMsgId, incoming.sendId, incoming.recvId, String(incoming.content)))

        deskGateway.close()
        assertEquals(mapOf(desk.id to false), phone.presence.poll(5, TimeUnit.SECONDS))

        val stranger = Side("13800138002")
        stranger.gateway(token = "not-a-token")
        assertTrue(stranger.events.poll(5, TimeUnit.SECONDS)!!.startsWith("closed:"))
        phoneGateway.close()
    }
}
