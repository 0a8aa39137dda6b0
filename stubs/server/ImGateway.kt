/*
 * Stand-in for the app's servers: the workstation platform that the phone pairs with (`/agent/v1/...` on
 * the main host: signed mobile installation, account binding, device list). The desktop workstation program is a host
 * that is not rebuilt: a plain stand-in, one per member (its name from seed.json `im.workstation`), registered as soon as
 * the member binds a phone and reached through the transport session (a channel to it over the OpenIM gateway; the
 * workstation itself is in ImWorkstation.kt). The OpenIM gateway's binary form (sdkType=js) that the transport speaks is
 * served on the IM push socket (ImServer.kt).
 */
package com.belleria.stubserver

import com.google.gson.JsonParser
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import openim.sdkws.Sdkws

private class ImInstallation(val id: String, val publicKey: String) {
    var accessToken = "mi-at-" + UUID.randomUUID()
    var refreshCredential = "mi-rc-" + UUID.randomUUID()
    var generation = 1L
    /** The member bound to this installation, if any. */
    var memberId: String? = null
}

private val gwStore get() = StandIn.store
private val gwChallenges get() = gwStore.table<Triple<String, String, String>>("im.gw.challenges")
private val gwInstallations get() = gwStore.table<ImInstallation>("im.gw.installations")

/** The platform's error answer: `key` names the fault (PlatformStatusError). */
private fun gwFail(status: Int, key: String, message: String): Nothing {
    StandIn.log("workstation platform: $status $key")
    throw Halt(Reply.json(mapOf("key" to key, "message" to message), status))
}

private fun Call.gwInstallation(): ImInstallation {
    val bearer = header("Authorization")?.removePrefix("Bearer ")?.trim()
    return gwInstallations.values.firstOrNull { it.accessToken == bearer } ?: gwFail(401, "InvalidMobileAccessToken", "installation credential invalid")
}

private fun gwExpiry() = Instant.now().plusSeconds(3600).toString()

internal fun imGatewayRoutes(standIn: StandIn) {
    val main = standIn.routes("main")
    main.post("/agent/v1/mobile-installation-challenges") {
        val key = str("publicKey") ?: gwFail(400, "InvalidPublicKey", "publicKey required")
        val id = "ch-" + gwStore.nextId()
        val challenge = Triple(key, UUID.randomUUID().toString(), Instant.now().plusSeconds(300).toString())
        gwChallenges[id] = challenge
        Reply.json(mapOf("challengeId" to id, "nonce" to challenge.second, "expiresAt" to challenge.third), 201)
    }
    main.post("/agent/v1/mobile-installations") {
        val (key, nonce, expiresAt) = gwChallenges.remove(str("challengeId").orEmpty()) ?: gwFail(404, "ChallengeNotFound", "challenge not found")
        if (str("publicKey") != key || str("nonce") != nonce) gwFail(400, "InvalidMobileProof", "challenge mismatch")
        val der = Base64.getUrlDecoder().decode(key)
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(der).joinToString("") { "%02x".format(it) }
        val origin = "http://" + header("Host").orEmpty()
        val canonical = listOf("agent-sidecar-mobile-installation-v1", str("challengeId"), nonce, origin, fingerprint, expiresAt).joinToString("\n")
        val verified = runCatching {
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(der)))
                update(canonical.toByteArray())
                verify(Base64.getUrlDecoder().decode(str("signature").orEmpty()))
            }
        }.getOrDefault(false)
        if (!verified) gwFail(401, "InvalidMobileProof", "installation proof invalid")
        val installation = ImInstallation("mi-" + gwStore.nextId(), key).also { gwInstallations[it.id] = it }
        Reply.json(mapOf("mobileInstallationId" to installation.id, "accessToken" to installation.accessToken,
            "accessTokenExpiresAt" to gwExpiry(), "refreshCredential" to installation.refreshCredential,
            "credentialGeneration" to installation.generation), 201)
    }
    main.post("/agent/v1/mobile-installations/{id}/account-session/exchange") {
        val installation = gwInstallation().takeIf { it.id == path("id") } ?: gwFail(403, "InstallationMismatch", "installation mismatch")
        val member = header("X-Member-Access-Token")?.let { StandIn.store.session(it) }?.let { StandIn.store.accounts[it.userId] }
            ?: gwFail(401, "InvalidMemberAccessToken", "member session invalid")
        installation.memberId = member.memberId
        installation.accessToken = "mi-at-" + UUID.randomUUID()
        installation.refreshCredential = "mi-rc-" + UUID.randomUUID()
        installation.generation++
        Reply.json(mapOf("mobileInstallationId" to installation.id, "accountSubject" to "member:${member.memberId}",
            "accessToken" to installation.accessToken, "accessTokenExpiresAt" to gwExpiry(),
            "refreshCredential" to installation.refreshCredential, "credentialGeneration" to installation.generation), 201)
    }
    main.delete("/agent/v1/mobile-installations/{id}/account-session") {
        val installation = gwInstallation().takeIf { it.id == path("id") } ?: gwFail(403, "InstallationMismatch", "installation mismatch")
        installation.memberId = null
        Reply(204)
    }
    main.get("/agent/v1/devices") {
        val member = gwInstallation().memberId ?: gwFail(403, "AccountBindingRequired", "installation not bound to an account")
        val desk = StandIn.store.seed.obj("im").obj("workstation")
        Reply.json(mapOf("devices" to listOf(mapOf("deviceId" to "ws-$member", "deviceGrantId" to "grant-$member",
            "name" to (desk.string("name") ?: "Workstation"), "platform" to (desk.string("platform") ?: "macos"), "status" to "active"))))
    }
    main.post("/agent/v1/mobile-installations/{id}/transport-session/{op}") {
        val installation = gwInstallation().takeIf { it.id == path("id") } ?: gwFail(403, "InstallationMismatch", "installation mismatch")
        if (path("op") !in setOf("exchange", "refresh")) gwFail(404, "NotFound", "unknown transport operation")
        val member = installation.memberId ?: gwFail(403, "AccountBindingRequired", "installation not bound to an account")
        Reply.json(imWsTransportSession(installation.id, installation.generation, member))
    }
}

/** Gateway sockets (sdkType=js) of each user, and who watches whose presence on them. */
private val gwSockets get() = gwStore.table<CopyOnWriteArrayList<WebSocket>>("im.gw.sockets")
private val gwWatchers get() = gwStore.table<MutableSet<String>>("im.gw.watchers")

private fun gwFrame(identifier: Int, incr: String, errCode: Int = 0, data: ByteArray? = null) = StandIn.gson.toJson(mapOf(
    "reqIdentifier" to identifier, "msgIncr" to incr, "errCode" to errCode, "errMsg" to "", "data" to data?.let { Base64.getEncoder().encodeToString(it) }))

private fun gwPresence(users: Collection<String>) = Sdkws.SubUserOnlineStatusTips.newBuilder().addAllSubscribers(users.map { id ->
    Sdkws.SubUserOnlineStatusElem.newBuilder().setUserID(id).addAllOnlinePlatformIDs(if (gwSockets[id].isNullOrEmpty() && !imWsIsDesk(id)) emptyList() else listOf(5)).build()
}).build().toByteArray()

private fun gwAnnounce(user: String) = gwWatchers[user]?.forEach { watcher ->
    gwSockets[watcher]?.forEach { it.send(gwFrame(2005, UUID.randomUUID().toString(), data = gwPresence(listOf(user)))) }
}

/** Hands a sent message to its receiver: a member's workstation (ImWorkstation.kt), else the receiver's gateway sockets as 2001 PushMessages. */
internal fun imGatewayDeliver(msg: Sdkws.MsgData) {
    if (imWsIsDesk(msg.recvID)) return imWsReceive(msg)
    val push = Sdkws.PushMessages.newBuilder().putMsgs(listOf(msg.sendID, msg.recvID).sorted().joinToString("_", prefix = "si_"),
        Sdkws.PullMsgs.newBuilder().addMsgs(msg).build()).build().toByteArray()
    gwSockets[msg.recvID]?.forEach { it.send(gwFrame(2001, UUID.randomUUID().toString(), data = push)) }
}

/**
 * The OpenIM gateway's own form, as feature/sidecar's OpenIMGateway speaks it: JSON frames {reqIdentifier, msgIncr, token,
 * sendID, data = Base64 of an openim.sdkws message}. 1001 answers the connect probe, 1003 sends a MsgData (acknowledged, and
 * pushed to the receiver's gateway sockets as 2001 PushMessages), 2005 (un)subscribes presence and answers it.
 */
internal fun Call.imGatewaySocket(user: String): Reply = Reply.upgrade(object : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        gwSockets.getOrPut(user) { CopyOnWriteArrayList() } += webSocket
        gwAnnounce(user)
    }
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) = onMessage(webSocket, bytes.utf8())
    override fun onMessage(webSocket: WebSocket, text: String) {
        val frame = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        val incr = frame.string("msgIncr").orEmpty()
        val data = frame.string("data")?.let { Base64.getDecoder().decode(it) } ?: ByteArray(0)
        when (frame.get("reqIdentifier")?.asInt) {
            // In this stub a 1001 frame only gets an empty answer with no data, whereas OpenIM's
            // gateway reads 1001 as a request for the newest message sequence numbers and answers
            // with them.
            1001 -> webSocket.send(gwFrame(1001, incr))
            1003 -> {
                val msg = runCatching { Sdkws.MsgData.parseFrom(data) }.getOrNull()
                if (msg == null || msg.sendID != user) return webSocket.send(gwFrame(1003, incr, errCode = 1001)).let {}
                // The acknowledgement here carries no data, unlike OpenIM's gateway, which answers
                // a sent message with a SendMsgResp holding the server message ID, the client
                // message ID and the send time.
                webSocket.send(gwFrame(1003, incr))
                imGatewayDeliver(msg.toBuilder().setSendTime(System.currentTimeMillis()).build())
            }
            2005 -> {
                val sub = runCatching { Sdkws.SubUserOnlineStatus.parseFrom(data) }.getOrNull() ?: return
                sub.subscribeUserIDList.forEach { gwWatchers.getOrPut(it) { ConcurrentHashMap.newKeySet() } += user }
                sub.unsubscribeUserIDList.forEach { gwWatchers[it]?.remove(user) }
                webSocket.send(gwFrame(2005, incr, data = gwPresence(sub.subscribeUserIDList)))
            }
            else -> webSocket.send(gwFrame(frame.get("reqIdentifier")?.asInt ?: 0, incr))
        }
    }
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = gone(webSocket)
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(webSocket)
    private fun gone(webSocket: WebSocket) {
        if (gwSockets[user]?.remove(webSocket) == true) gwAnnounce(user)
    }
})
