/*
 * Stand-in for the app's servers: a PLAIN stand-in for the desktop workstation program, a host that is not
 * rebuilt. Each bound member has one workstation (`desk-<memberId>` on the OpenIM gateway, ImGateway.kt) with the agents
 * and folders of seed.json `im.workstation`. It speaks the phone's sidecar transport (AES-GCM fragments of
 * OpenIMTransportLogicalEnvelope over custom messages, keyed by the channel the platform hands out in the transport
 * session) and acknowledges every logical message; of the control protocol it answers the catalogue request (its agents,
 * its conversations), folder browsing, conversation create/archive/delete, turn commands and snapshot requests. No agent
 * runs: each task gets a plain reply built from the prompt, and its turn completes at once.
 */
package com.belleria.stubserver

import cn.belleria.agentsidecar.protocol.v1.ActivityKind
import cn.belleria.agentsidecar.protocol.v1.Activity
import cn.belleria.agentsidecar.protocol.v1.ActorRole
import cn.belleria.agentsidecar.protocol.v1.AgentAuthorization
import cn.belleria.agentsidecar.protocol.v1.AgentAuthorizationState
import cn.belleria.agentsidecar.protocol.v1.AgentCatalog
import cn.belleria.agentsidecar.protocol.v1.AgentHealth
import cn.belleria.agentsidecar.protocol.v1.AgentHealthState
import cn.belleria.agentsidecar.protocol.v1.AgentInstance
import cn.belleria.agentsidecar.protocol.v1.AgentInstancesChanged
import cn.belleria.agentsidecar.protocol.v1.Capability
import cn.belleria.agentsidecar.protocol.v1.CapabilityState
import cn.belleria.agentsidecar.protocol.v1.CatalogSnapshot
import cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims
import cn.belleria.agentsidecar.protocol.v1.CommandStatus
import cn.belleria.agentsidecar.protocol.v1.ControlReceipt
import cn.belleria.agentsidecar.protocol.v1.ConversationArchiveState
import cn.belleria.agentsidecar.protocol.v1.ConversationLifecycleKind
import cn.belleria.agentsidecar.protocol.v1.ConversationLifecycleResult
import cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot
import cn.belleria.agentsidecar.protocol.v1.ConversationStatus
import cn.belleria.agentsidecar.protocol.v1.ConversationSummary
import cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseResponse
import cn.belleria.agentsidecar.protocol.v1.DirectoryEntry
import cn.belleria.agentsidecar.protocol.v1.ErrorDetail
import cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus
import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentAAD
import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader
import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import cn.belleria.agentsidecar.protocol.v1.TransportCipher
import cn.belleria.agentsidecar.protocol.v1.TransportDeliveryAck
import cn.belleria.agentsidecar.protocol.v1.Turn
import com.google.gson.JsonParser
import com.google.protobuf.ByteString
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import net.i2p.crypto.eddsa.EdDSAEngine
import net.i2p.crypto.eddsa.EdDSAPublicKey
import net.i2p.crypto.eddsa.KeyPairGenerator
import openim.sdkws.Sdkws

private const val WS_DESCRIPTION = "sidecar.openim.transport.v1"
private val wsRandom = SecureRandom()
private val wsB64 = Base64.getUrlEncoder().withoutPadding()
private fun wsUnb64(text: String?) = Base64.getUrlDecoder().decode(text.orEmpty())

/** The platform's permit signing key (Ed25519), one per run. */
private val wsSigningKey by lazy { KeyPairGenerator().generateKeyPair() }

/** One phone-workstation channel: the key both ends encrypt with and the platform's latest signed permit. */
private class ImWsChannel(val installationId: String, val phoneUser: String, val member: String) {
    val deskUser = "desk-$member"
    val deviceId = "ws-$member"
    val grantId = "grant-$member"
    val id = "ch-$installationId"
    val keyId = "key-$installationId"
    val key = ByteArray(32).also(wsRandom::nextBytes)
    @Volatile var permit: SignedChannelPermit = SignedChannelPermit.getDefaultInstance()
    /** Fragments of logical messages still arriving, by logical message ID. */
    val pieces = ConcurrentHashMap<String, Array<ByteArray?>>()
}

/** A conversation on a member's workstation: its turns, each a user message and the plain reply. */
private class ImWsConversation(val id: String, val member: String, val agentId: String, var title: String, val directory: String) {
    val turns = mutableListOf<Turn>()
    var eventSeq = 0L
    var archived = false
    var updatedAt = System.currentTimeMillis()
}

private val wsChannels get() = StandIn.store.table<ImWsChannel>("im.ws.channels")
private val wsConversations get() = StandIn.store.table<ImWsConversation>("im.ws.conversations")
private val wsRevisions get() = StandIn.store.table<Long>("im.ws.revisions")
private fun wsDesk() = StandIn.store.seed.obj("im").obj("workstation")

/** Whether [user] is the gateway identity of a member's workstation (always online: the stand-in runs with the servers). */
internal fun imWsIsDesk(user: String) = user.startsWith("desk-") && StandIn.store.accounts.containsKey(user.removePrefix("desk-"))

/**
 * The transport session of a bound installation (`/transport-session/exchange|refresh`): the phone's gateway identity and
 * token, and one channel to the member's workstation whose permit the platform signs afresh (permits live 2 minutes).
 */
internal fun imWsTransportSession(installationId: String, generation: Long, member: String): Map<String, Any?> {
    val channel = wsChannels.getOrPut(installationId) { ImWsChannel(installationId, "mi-$installationId", member) }
    val token = "oi-" + UUID.randomUUID()
    StandIn.store.table<String>("im.tokens")[token] = channel.phoneUser
    val now = System.currentTimeMillis()
    val claims = ChannelPermitClaims.newBuilder().setVersion(1).setIssuer("belleria-platform").setAudience(WS_DESCRIPTION)
        .setChannelId(channel.id).setChannelGeneration(1).setGrantGeneration(1).setControllerInstallationId(installationId)
        .setControllerTransportUserId(channel.phoneUser).setSidecarDeviceId(channel.deviceId).setSidecarTransportUserId(channel.deskUser)
        .setDeviceGrantId(channel.grantId).setPermitId("permit-" + UUID.randomUUID()).setNotBeforeUnixMs(now - 1000)
        .setExpiresAtUnixMs(now + 120_000).build()
    val signature = EdDSAEngine(MessageDigest.getInstance("SHA-512")).run {
        initSign(wsSigningKey.private); update(claims.toByteArray()); sign()
    }
    channel.permit = SignedChannelPermit.newBuilder().setSigningKeyId("platform-ed25519").setClaims(claims)
        .setSignature(ByteString.copyFrom(signature)).build()
    val later = Instant.ofEpochMilli(now).plusSeconds(3600).toString()
    return mapOf("selfTransportUserId" to channel.phoneUser, "credentialGeneration" to generation,
        "openim" to mapOf("wsUrl" to StandIn.store.seed.obj("im").obj("openim").string("wsURL"), "platformId" to 5,
            "userToken" to token, "tokenExpiresAt" to later),
        "channels" to listOf(mapOf("route" to "openim_custom_v1", "deviceGrantId" to channel.grantId,
            "controllerInstallationId" to installationId, "sidecarDeviceId" to channel.deviceId,
            "peerTransportUserId" to channel.deskUser, "channelId" to channel.id, "channelGeneration" to 1,
            "channelKeyId" to channel.keyId, "channelKey" to wsB64.encodeToString(channel.key), "keyExpiresAt" to later,
            "signedChannelPermit" to wsB64.encodeToString(channel.permit.toByteArray()),
            "permitExpiresAt" to Instant.ofEpochMilli(claims.expiresAtUnixMs).toString(),
            "permitSigningKeyId" to channel.permit.signingKeyId,
            "permitSigningPublicKey" to wsB64.encodeToString((wsSigningKey.public as EdDSAPublicKey).abyte))),
        "limits" to mapOf("maxPlainFragmentBytes" to 8192, "maxEncodedFrameBytes" to 48 * 1024))
}

private fun wsAad(header: OpenIMTransportFragmentHeader, source: String, target: String) = OpenIMTransportFragmentAAD.newBuilder()
    .setDescription(WS_DESCRIPTION).setSourceTransportUserId(source).setTargetTransportUserId(target).setChannelId(header.channelId)
    .setChannelGeneration(header.channelGeneration).setKeyId(header.keyId).setLogicalMessageId(header.logicalMessageId)
    .setFragmentIndex(header.fragmentIndex).setFragmentCount(header.fragmentCount).setPlaintextTotalBytes(header.plaintextTotalBytes)
    .setPlaintextSha256(header.plaintextSha256).setSentAtUnixMs(header.sentAtUnixMs).setExpiresAtUnixMs(header.expiresAtUnixMs)
    .build().toByteArray()

private fun wsCipher(mode: Int, channel: ImWsChannel, header: OpenIMTransportFragmentHeader, source: String, target: String) =
    Cipher.getInstance("AES/GCM/NoPadding").apply {
        init(mode, SecretKeySpec(channel.key, "AES"), GCMParameterSpec(128, header.nonce.toByteArray()))
        updateAAD(wsAad(header, source, target))
    }

/** Decrypts one fragment from the phone; the whole logical message once its last fragment is in. */
private fun ImWsChannel.open(content: ByteArray): OpenIMTransportLogicalEnvelope? {
    val custom = JsonParser.parseString(String(content)).asJsonObject
    val header = OpenIMTransportFragmentHeader.parseFrom(wsUnb64(custom.string("extension")))
    val plain = wsCipher(Cipher.DECRYPT_MODE, this, header, phoneUser, deskUser).doFinal(wsUnb64(custom.string("data")))
    val parts = pieces.getOrPut(header.logicalMessageId) { arrayOfNulls(header.fragmentCount) }
    parts[header.fragmentIndex] = plain
    if (parts.any { it == null }) return null
    pieces.remove(header.logicalMessageId)
    return OpenIMTransportLogicalEnvelope.parseFrom(parts.fold(ByteArray(0)) { all, part -> all + part!! })
}

/** Encrypts [logical] (with the channel's permit) into fragments and pushes them to the phone through the gateway. */
private fun ImWsChannel.send(logical: OpenIMTransportLogicalEnvelope.Builder) {
    val payload = logical.setVersion(1).setLogicalMessageId(UUID.randomUUID().toString()).setPermit(permit).build().toByteArray()
    val count = (payload.size + 8191) / 8192
    val digest = ByteString.copyFrom(MessageDigest.getInstance("SHA-256").digest(payload))
    val now = System.currentTimeMillis()
    repeat(count) { index ->
        val header = OpenIMTransportFragmentHeader.newBuilder().setVersion(1).setChannelId(id).setChannelGeneration(1).setKeyId(keyId)
            .setCipher(TransportCipher.TRANSPORT_CIPHER_AES_256_GCM).setLogicalMessageId(logical.logicalMessageId)
            .setFragmentId(UUID.randomUUID().toString()).setFragmentIndex(index).setFragmentCount(count)
            .setPlaintextTotalBytes(payload.size.toLong()).setPlaintextSha256(digest)
            .setNonce(ByteString.copyFrom(ByteArray(12).also(wsRandom::nextBytes))).setSentAtUnixMs(now).setExpiresAtUnixMs(now + 300_000).build()
        val data = wsCipher(Cipher.ENCRYPT_MODE, this, header, deskUser, phoneUser)
            .doFinal(payload.copyOfRange(index * 8192, minOf(payload.size, (index + 1) * 8192)))
        val content = StandIn.gson.toJson(mapOf("description" to WS_DESCRIPTION, "extension" to wsB64.encodeToString(header.toByteArray()),
            "data" to wsB64.encodeToString(data)))
        imGatewayDeliver(Sdkws.MsgData.newBuilder().setSendID(deskUser).setRecvID(phoneUser).setClientMsgID(header.fragmentId)
            .setSenderPlatformID(5).setSessionType(1).setMsgFrom(100).setContentType(110)
            .setContent(ByteString.copyFromUtf8(content)).setSendTime(now).build())
    }
}

/** A custom message the gateway carried to a workstation: acknowledge its logical message and answer what it asks. */
internal fun imWsReceive(msg: Sdkws.MsgData) {
    val channel = wsChannels.values.firstOrNull { it.phoneUser == msg.sendID && it.deskUser == msg.recvID } ?: return
    val logical = runCatching { channel.open(msg.content.toByteArray()) }
        .onFailure { StandIn.log("workstation: fragment refused (${it.message})") }.getOrNull() ?: return
    if (logical.hasDeliveryAck()) return
    channel.send(OpenIMTransportLogicalEnvelope.newBuilder().setDeliveryAck(TransportDeliveryAck.newBuilder()
        .setAcknowledgedLogicalMessageId(logical.logicalMessageId).setReceivedAtUnixMs(System.currentTimeMillis())))
    if (logical.hasSidecarPayload()) {
        wsAnswer(channel.member, logical.sidecarPayload).forEach { channel.send(OpenIMTransportLogicalEnvelope.newBuilder().setSidecarPayload(it)) }
    }
}

private fun wsEnvelope(messageId: String = UUID.randomUUID().toString(), fill: StreamEnvelope.Builder.() -> Unit): StreamEnvelope =
    StreamEnvelope.newBuilder().setProtocolVersion(2).setMessageId(messageId).setSentAtUnixMs(System.currentTimeMillis()).apply(fill).build()

private fun wsError(message: String) = ErrorDetail.newBuilder().setCode("not_found").setMessage(message).build()

private fun wsAgents() = wsDesk().arr("agents").map { it.asJsonObject }.map { agent ->
    AgentInstance.newBuilder().setAgentInstanceId(agent.string("id")).setDriverId(agent.string("driverId").orEmpty())
        .setKind(agent.string("kind").orEmpty()).setDisplayName(agent.string("name").orEmpty())
        .setHealth(AgentHealth.newBuilder().setState(AgentHealthState.AGENT_HEALTH_STATE_READY))
        .setAuthorization(AgentAuthorization.newBuilder().setState(AgentAuthorizationState.AGENT_AUTHORIZATION_STATE_AUTHORIZED))
        .addAllCapabilities(agent.arr("capabilities").map {
            Capability.newBuilder().setName(it.asString).setState(CapabilityState.CAPABILITY_STATE_ENABLED).build()
        }).build()
}

/** The user message and the workstation's plain reply to it, as one completed turn. */
private fun wsTurn(text: String, clientMessageId: String): Turn {
    val now = System.currentTimeMillis()
    val turnId = "turn-" + StandIn.store.nextId()
    val user = Activity.newBuilder().setActivityId("$turnId-user").setKind(ActivityKind.ACTIVITY_KIND_MESSAGE)
        .setRole(ActorRole.ACTOR_ROLE_USER).setBody(text).setClientUserMessageId(clientMessageId).setObservedAtUnixMs(now)
    val reply = Activity.newBuilder().setActivityId("$turnId-reply").setKind(ActivityKind.ACTIVITY_KIND_MESSAGE)
        .setRole(ActorRole.ACTOR_ROLE_ASSISTANT).setBody("已收到任务（${text.length} 字）：$text").setObservedAtUnixMs(now)
    return Turn.newBuilder().setTurnId(turnId).setStatus(ConversationStatus.CONVERSATION_STATUS_COMPLETED)
        .setStartedAtUnixMs(now).setCompletedAtUnixMs(now).addActivities(user).addActivities(reply).build()
}

private fun ImWsConversation.addTurn(text: String, clientMessageId: String): Turn =
    wsTurn(text, clientMessageId).also { turns += it; eventSeq++; updatedAt = System.currentTimeMillis() }

private fun ImWsConversation.snapshot() = ConversationSnapshot.newBuilder().setSchemaVersion(1).setConversationId(id)
    .setAgentInstanceId(agentId).setTitle(title).setStatus(ConversationStatus.CONVERSATION_STATUS_COMPLETED).setEventSeq(eventSeq)
    .setObservedAtUnixMs(System.currentTimeMillis()).addAllTurns(turns)
    .setSnapshotHash(ByteString.copyFromUtf8("$id@$eventSeq")).setSourceStateToken(ByteString.copyFromUtf8("$id@$eventSeq")).build()

private fun ImWsConversation.summary() = ConversationSummary.newBuilder().setConversationId(id).setAgentInstanceId(agentId)
    .setTitle(title).setCwdLabel(directory).setStatus("completed").setUpdatedAtUnixMs(updatedAt).build()

private fun wsCatalog(member: String) = CatalogSnapshot.newBuilder().setObservedAtUnixMs(System.currentTimeMillis())
    .setCatalogRevision(wsRevisions.merge("catalog-$member", 1L, Long::plus)!!).addAllAgentCatalogs(wsAgents().map { agent ->
        val (archived, active) = wsConversations.values.filter { it.member == member && it.agentId == agent.agentInstanceId }
            .sortedByDescending { it.updatedAt }.partition { it.archived }
        AgentCatalog.newBuilder().setAgentInstance(agent).setComplete(true).addAllConversations(active.map { it.summary() })
            .addAllArchivedConversations(archived.map { it.summary() }).setArchivedConversationsComplete(true)
            .addAllArchiveStates((active + archived).map { ConversationArchiveState.newBuilder().setConversationId(it.id).setArchived(it.archived).build() })
            .build()
    }).build()

/** The workstation's answers to one control envelope from the phone (none for what it does not serve). */
private fun wsAnswer(member: String, request: StreamEnvelope): List<StreamEnvelope> = when {
    request.hasCatalogRequest() -> listOf(
        wsEnvelope {
            agentInstancesChanged = AgentInstancesChanged.newBuilder().addAllAgentInstances(wsAgents()).setComplete(true)
                .setRuntimeEpoch("epoch-$member").setRevision(wsRevisions.merge("agents-$member", 1L, Long::plus)!!)
                .setObservedAtUnixMs(System.currentTimeMillis()).build()
        },
        wsEnvelope { catalogSnapshot = wsCatalog(member) },
    )
    request.hasDirectoryBrowseRequest() -> {
        val browse = request.directoryBrowseRequest
        val folders = if (browse.parentHandle.isEmpty()) wsDesk().arr("directories").map { it.asString } else emptyList()
        listOf(wsEnvelope {
            directoryBrowseResponse = DirectoryBrowseResponse.newBuilder().setRequestId(browse.requestId).setParentHandle(browse.parentHandle)
                .addAllEntries(folders.map {
                    DirectoryEntry.newBuilder().setDirectoryHandle(it).setDisplayName(it.substringAfterLast('/')).setSelectable(true).build()
                }).build()
        })
    }
    request.hasConversationLifecycleCommand() -> {
        val command = request.conversationLifecycleCommand
        val result = ConversationLifecycleResult.newBuilder().setCommandId(command.commandId).setAgentInstanceId(command.agentInstanceId)
        val conversation = wsConversations[command.conversationId]?.takeIf { it.member == member }
        when {
            command.kind == ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_CREATE -> {
                val created = ImWsConversation("conv-" + StandIn.store.nextId(), member, command.agentInstanceId,
                    command.displayName.ifBlank { command.initialUserMessage.take(20) },
                    command.workingDirectoryHandle.ifBlank { command.workspaceId })
                wsConversations[created.id] = created
                val turn = command.initialUserMessage.takeIf { it.isNotBlank() }?.let { created.addTurn(it, command.initialClientUserMessageId) }
                result.setStatus(ManagementResultStatus.MANAGEMENT_RESULT_STATUS_SUCCEEDED).setConversationId(created.id)
                    .setDisplayName(created.title).setWorkspaceId(command.workspaceId).setInitialTurnId(turn?.turnId.orEmpty())
            }
            conversation == null -> result.setStatus(ManagementResultStatus.MANAGEMENT_RESULT_STATUS_REJECTED).setError(wsError("会话不存在"))
            else -> {
                when (command.kind) {
                    ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_DELETE -> wsConversations.remove(conversation.id)
                    else -> conversation.archived = command.kind == ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_ARCHIVE
                }
                result.setStatus(ManagementResultStatus.MANAGEMENT_RESULT_STATUS_SUCCEEDED).setConversationId(conversation.id)
                    .setDisplayName(conversation.title)
            }
        }
        listOf(wsEnvelope { conversationLifecycleResult = result.build() }, wsEnvelope { catalogSnapshot = wsCatalog(member) })
    }
    request.hasControlCommand() -> {
        val command = request.controlCommand
        val conversation = wsConversations[command.conversationId]?.takeIf { it.member == member }
        val text = when {
            command.hasStartTurn() -> command.startTurn.contentList.joinToString("\n") { it.text }
            command.hasSteerTurn() -> command.steerTurn.contentList.joinToString("\n") { it.text }
            else -> null
        }
        val receipt = ControlReceipt.newBuilder().setCommandId(command.commandId).setRequestId(request.messageId)
            .setAgentInstanceId(command.agentInstanceId).setConversationId(command.conversationId).setUpdatedAtUnixMs(System.currentTimeMillis())
        if (conversation == null) {
            receipt.setStatus(CommandStatus.COMMAND_STATUS_REJECTED).setError(wsError("会话不存在"))
        } else {
            // A turn completes at once, so interrupting one only observes that it is over.
            text?.let { conversation.addTurn(it, command.startTurn.clientUserMessageId.ifEmpty { command.steerTurn.clientUserMessageId }) }
            receipt.setStatus(if (text != null) CommandStatus.COMMAND_STATUS_AGENT_ACCEPTED else CommandStatus.COMMAND_STATUS_OBSERVED)
                .setSourceStateToken(ByteString.copyFromUtf8("${conversation.id}@${conversation.eventSeq}"))
        }
        listOfNotNull(wsEnvelope { controlReceipt = receipt.build() }, conversation?.let { wsEnvelope { conversationSnapshot = it.snapshot() } })
    }
    request.hasSnapshotRequest() -> {
        val target = request.snapshotRequest
        listOfNotNull(wsConversations[target.conversationId]?.takeIf { it.member == member && it.agentId == target.agentInstanceId }
            ?.let { wsEnvelope(request.messageId) { conversationSnapshot = it.snapshot() } })
    }
    else -> emptyList()
}
