/*
 * Implements SidecarControlChannel for a single device by exchanging protobuf StreamEnvelopes
 * through a shared bridge. Calls either send an envelope and return at once, or register a
 * CompletableDeferred under a fresh id and suspend until onEnvelope, the handler registered with
 * the bridge at construction, completes it with the envelope carrying that id; a timeout job,
 * failPending or close can fail it instead. History pages go to the shared conversation assembly,
 * which passes snapshots back to the single handler set for the current key. Attachment bytes are
 * collected per content id after a local-resource response opens a read. After close, the handler
 * is unregistered and every call fails.
 */
package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.ApprovalDecision
import cn.belleria.agentsidecar.protocol.v1.ApprovalResponse
import cn.belleria.agentsidecar.protocol.v1.CommandStatus
import cn.belleria.agentsidecar.protocol.v1.ContentChunk
import cn.belleria.agentsidecar.protocol.v1.ContentRef
import cn.belleria.agentsidecar.protocol.v1.ControlCommand
import cn.belleria.agentsidecar.protocol.v1.ConversationHistoryRequest
import cn.belleria.agentsidecar.protocol.v1.ConversationLifecycleCommand
import cn.belleria.agentsidecar.protocol.v1.ConversationLifecycleKind
import cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest
import cn.belleria.agentsidecar.protocol.v1.ExecutionProfileQuery
import cn.belleria.agentsidecar.protocol.v1.ExecutionProfileRequest
import cn.belleria.agentsidecar.protocol.v1.InputContent
import cn.belleria.agentsidecar.protocol.v1.InputResourceBrowseRequest
import cn.belleria.agentsidecar.protocol.v1.InputResourceBrowseResponse
import cn.belleria.agentsidecar.protocol.v1.InteractionResponseParams
import cn.belleria.agentsidecar.protocol.v1.InterruptTurnParams
import cn.belleria.agentsidecar.protocol.v1.LocalResourceRequest
import cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus
import cn.belleria.agentsidecar.protocol.v1.McpElicitationAction
import cn.belleria.agentsidecar.protocol.v1.McpElicitationResponse
import cn.belleria.agentsidecar.protocol.v1.PermissionResponse
import cn.belleria.agentsidecar.protocol.v1.SnapshotRequest
import cn.belleria.agentsidecar.protocol.v1.StartTurnParams
import cn.belleria.agentsidecar.protocol.v1.SteerTurnParams
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import cn.belleria.agentsidecar.protocol.v1.UserInputAnswer
import cn.belleria.agentsidecar.protocol.v1.UserInputResponse
import cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationAssembly
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationLifecycleKind
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarCreatedConversation
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarDirectoryPurpose
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileScope
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarInteractionResponse
import com.belleria.feature.sidecar.domain.SidecarMcpAction
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.domain.SidecarWorkspace
import com.belleria.feature.sidecar.domain.SidecarWorkspaceCommandKind
import com.google.protobuf.ByteString
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * The control channel to one workstation over the installation's OpenIM realtime transport. Every
 * request goes out through the bridge as a StreamEnvelope and is answered by the envelope that
 * carries the same request or command id; conversation state arrives as snapshots, which the
 * shared conversation assembly folds.
 */
class SidecarOpenIMControlChannel(
    private val bridge: SidecarOpenIMControlBridge,
    private val deviceId: String,
    private val conversationAssemblyStore: SidecarConversationAssembly,
) : SidecarControlChannel {
    /**
     * SupervisorJob keeps one failed or cancelled timeout job from cancelling the others. The
     * scope only runs request timeouts, and close cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Waiters are keyed by request or command id. An entry leaves the map through whichever comes
     * first: onEnvelope completing it, failPending or close failing it, or the finally block in
     * request.
     */
    private val pending = ConcurrentHashMap<String, CompletableDeferred<StreamEnvelope>>()
    /**
     * Keyed by content id. onEnvelope adds an entry when a local-resource response with content
     * arrives for a waiting request; readAttachment removes it after its wait, and close fails and
     * clears them all.
     */
    private val attachmentReads = ConcurrentHashMap<String, AttachmentRead>()
    /**
     * Holds the last nextPageToken for each query key built in fetchExecutionProfile. A non-append
     * fetch overwrites its entry, and entries are never removed.
     */
    private val executionProfilePageTokens = ConcurrentHashMap<String, String>()

    @Volatile
    private var snapshotHandlerKey: SidecarConversationKey? = null

    /**
     * The handler and its key are written as two separate volatile fields, not as a single value.
     */
    @Volatile
    private var snapshotHandler: ((SidecarConversationSnapshotState) -> Unit)? = null

    /**
     * Once true, closed stays true: onEnvelope ignores envelopes, and request and send throw
     * before sending.
     */
    @Volatile
    private var closed = false
    /**
     * Kotlin runs property initialisers in declaration order, so the handler is registered only
     * after the maps and flags it uses already exist.
     */
    private val handlerId: UUID = bridge.registerControlEnvelopeHandler(::onEnvelope)

    /**
     * Readiness reflects only whether close has run; the state of the bridge is not checked.
     */
    override val isReady: Boolean
        get() = !closed

    /** The chunks of one attachment being read, collected until chunkCount have arrived. */
    private class AttachmentRead(val ref: ContentRef) {
        /**
         * A sorted map joins the chunks in chunk-index order, whatever order they arrive in. A
         * repeated index replaces the earlier bytes and does not add to the count.
         */
        val chunks = sortedMapOf<Int, ByteArray>()
        /**
         * done is completed once all chunks have arrived, or failed exceptionally by close.
         */
        val done = CompletableDeferred<ByteArray>()
    }

    /**
     * Returns true when the envelope was consumed here. It returns false for other devices, after
     * close, for envelope types this channel does not handle, and for answers whose waiter is
     * gone.
     */
    private fun onEnvelope(fromDeviceId: String, envelope: StreamEnvelope): Boolean {
        if (fromDeviceId != deviceId || closed) return false
        // History pages go straight to the shared assembly, which calls publishSnapshot with each
        // snapshot it produces; no waiter is involved.
        if (envelope.hasConversationHistoryPage()) {
            return conversationAssemblyStore.handle(deviceId, envelope, ::publishSnapshot)
        }
        // Chunks are matched by content id rather than by a request id, so they never touch
        // pending.
        if (envelope.hasContentChunk()) return collectAttachmentChunk(envelope.contentChunk)
        // Each response type carries its correlation id in a different field; any type not listed
        // here is left to other handlers.
        val id = when {
            envelope.hasControlReceipt() -> {
                val status = envelope.controlReceipt.status
                // Queued and delivered receipts are only progress; the waiter needs a final one.
                if (!controlReceiptCompletesPending(status) && status !in FAILED_COMMAND_STATUSES) {
                    // A progress receipt is reported as consumed while its command is still
                    // waiting, but the waiter stays pending. For example, a queued receipt for
                    // command X leaves pending[X] untouched, and the later final receipt completes
                    // it.
                    return pending.containsKey(envelope.controlReceipt.commandId)
                }
                // Both success and failure receipts complete the waiter normally; command then
                // reads the status and decides whether to throw.
                envelope.controlReceipt.commandId
            }
            envelope.hasWorkspaceResult() -> envelope.workspaceResult.commandId
            envelope.hasConversationLifecycleResult() -> envelope.conversationLifecycleResult.commandId
            // Directory, execution-profile, input-resource and local-resource responses are
            // matched by request id, while receipts and management results are matched by command
            // id.
            envelope.hasDirectoryBrowseResponse() -> envelope.directoryBrowseResponse.requestId
            envelope.hasExecutionProfileResponse() -> envelope.executionProfileResponse.requestId
            envelope.hasInputResourceBrowseResponse() -> envelope.inputResourceBrowseResponse.requestId
            envelope.hasLocalResourceResponse() -> {
                val response = envelope.localResourceResponse
                // The collector is registered before the waiter resumes, so chunks that follow the
                // response at once are not missed.
                if (response.hasContent() && pending.containsKey(response.requestMessageId)) {
                    // The collector is added only while the request is still waiting, so a
                    // response that arrives after a timeout does not leave an orphaned read
                    // behind.
                    attachmentReads[response.content.contentId] = AttachmentRead(response.content)
                }
                response.requestMessageId
            }
            else -> return false
        }
        // A late or duplicate answer whose waiter has already been removed, through timeout,
        // failure or an earlier answer, is not consumed.
        val waiter = pending.remove(id) ?: return false
        waiter.complete(envelope)
        return true
    }

    private fun collectAttachmentChunk(chunk: ContentChunk): Boolean {
        // Chunks for a content id with no open read are not consumed, for example chunks that
        // arrive after readAttachment has given up and removed the read.
        val read = attachmentReads[chunk.contentId] ?: return false
        // The same read may get chunks on several bridge threads, so the map update and the
        // completeness check are done under the read's own lock.
        synchronized(read) {
            read.chunks[chunk.chunkIndex] = chunk.data.toByteArray()
            // Counts distinct indices against chunkCount. With chunkCount 3, chunks 2, 0 and 1
            // complete the read on the third arrival with the bytes joined as 0, 1, 2. Any extra
            // chunk after that completes done again, which has no effect.
            if (read.chunks.size >= read.ref.chunkCount) {
                val output = ByteArrayOutputStream()
                read.chunks.values.forEach(output::write)
                read.done.complete(output.toByteArray())
            }
        }
        return true
    }

    private fun publishSnapshot(snapshot: SidecarConversationSnapshotState) {
        // Snapshots for any other key are dropped here, as is every snapshot while no handler is
        // set.
        if (snapshot.key == snapshotHandlerKey) snapshotHandler?.invoke(snapshot)
    }

    /**
     * Does nothing when the id is no longer pending, for example when the answer has already
     * arrived.
     */
    internal fun failPending(correlationId: String, error: Throwable) {
        pending.remove(correlationId)?.completeExceptionally(error)
    }

    /** Sends one envelope under [id] and waits for the envelope that answers it. */
    private suspend fun request(
        id: String,
        timeoutMs: Long = REQUEST_TIMEOUT_MS,
        configure: StreamEnvelope.Builder.() -> Unit,
    ): StreamEnvelope {
        // Checked before anything is registered, so a closed channel leaves no waiter and starts
        // no timeout.
        if (closed) throw SidecarControllerError.transportNotReady("Sidecar 控制通道已关闭")
        val waiter = CompletableDeferred<StreamEnvelope>()
        // The waiter is registered before the envelope goes out, so an answer that arrives before
        // send returns still finds it.
        pending[id] = waiter
        // Runs on the channel's own scope, so the timeout keeps counting even while this coroutine
        // is suspended in the send below.
        val timeout = scope.launch { failPendingAfterTimeout(timeoutMs, id) }
        try {
            bridge.sendControlStreamEnvelope(deviceId, SidecarControlProtoMapper.makeStreamEnvelope(id, configure))
            return waiter.awaitStreamEnvelope()
        } finally {
            // The finally block runs on success, on failure and on cancellation. Removing the id
            // there means any later answer is unmatched and not consumed.
            timeout.cancel()
            pending.remove(id)
        }
    }

    /**
     * Fire-and-forget: no waiter is registered, so any reply has to arrive through another path,
     * such as history pages, snapshots or the chunk collector.
     */
    private suspend fun send(id: String, configure: StreamEnvelope.Builder.() -> Unit) {
        if (closed) throw SidecarControllerError.transportNotReady("Sidecar 控制通道已关闭")
        bridge.sendControlStreamEnvelope(deviceId, SidecarControlProtoMapper.makeStreamEnvelope(id, configure))
    }

    /** Sends a turn command and waits for a receipt that accepts or rejects it. */
    private suspend fun command(
        key: SidecarConversationKey,
        sourceStateToken: String?,
        configure: ControlCommand.Builder.() -> Unit,
    ) {
        // The management actor supplies the expiry, principal and device grant stamped on the
        // command.
        val actor = bridge.makeManagementActor(deviceId)
        // This one id is both the command id inside the command and the correlation id of the
        // envelope, so the receipt's commandId finds the waiter.
        val commandId = UUID.randomUUID().toString()
        val command = ControlCommand.newBuilder()
            .setCommandId(commandId)
            .setSourceStateToken(stateToken(sourceStateToken))
            .setExpiresAtUnixMs(actor.expiresAtUnixMs)
            .setActorPrincipalId(actor.principalId)
            .setAgentInstanceId(key.agentInstanceId)
            .setConversationId(key.conversationId)
            .setDeviceId(deviceId)
            .setDeviceGrantId(actor.deviceGrantId)
            .apply(configure)
            .build()
        // Only a final receipt gets here, because onEnvelope keeps progress receipts from
        // completing the waiter.
        val receipt = request(commandId) { setControlCommand(command) }.controlReceipt
        // The error detail is passed only when the receipt actually has one; otherwise the mapper
        // works from the status alone.
        if (!controlReceiptCompletesPending(receipt.status)) {
            throw SidecarControllerError.controlFailed(
                SidecarControlProtoMapper.controlStatusError(receipt.status, receipt.error.takeIf { receipt.hasError() }),
            )
        }
    }

    /**
     * The state token is expected in Base64: "AQI=" becomes the bytes 01 02. A null or empty token
     * sends empty bytes, and malformed Base64 makes the JDK decoder throw IllegalArgumentException
     * before anything is sent.
     */
    private fun stateToken(token: String?): ByteString =
        token?.takeIf { it.isNotEmpty() }?.let { ByteString.copyFrom(Base64.getDecoder().decode(it)) } ?: ByteString.EMPTY

    private fun textInput(text: String): InputContent = InputContent.newBuilder().setText(text).build()

    /**
     * Only one handler can be set at a time; a new call replaces the old one, and null for both
     * clears it.
     */
    override fun setConversationSnapshotUpdateHandler(
        key: SidecarConversationKey?,
        handler: ((SidecarConversationSnapshotState) -> Unit)?,
    ) {
        snapshotHandlerKey = key
        snapshotHandler = handler
    }

    /**
     * Served from the shared assembly without asking the device.
     */
    override fun latestConversationSnapshot(key: SidecarConversationKey): SidecarConversationSnapshotState? =
        conversationAssemblyStore.latestSnapshot(key)

    /**
     * The agent catalog comes from the bridge; no envelope is exchanged here.
     */
    override suspend fun fetchAgentCatalog(): List<SidecarAgentInstance> = bridge.agents(deviceId)

    override suspend fun createConversation(
        agentInstanceId: String,
        workspaceId: String,
        workingDirectoryHandle: String,
        displayName: String,
        initialUserMessage: String,
        executionProfile: SidecarExecutionProfileSelection,
    ): SidecarCreatedConversation {
        // A second, separate UUID becomes the client message id of the initial user message.
        val commandId = UUID.randomUUID().toString()
        val lifecycle = ConversationLifecycleCommand.newBuilder()
            .setCommandId(commandId)
            .setActor(bridge.makeManagementActor(deviceId))
            .setKind(ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_CREATE)
            .setAgentInstanceId(agentInstanceId)
            .setWorkspaceId(workspaceId)
            .setWorkingDirectoryHandle(workingDirectoryHandle)
            .setDisplayName(displayName)
            .setInitialUserMessage(initialUserMessage)
            .setInitialClientUserMessageId(UUID.randomUUID().toString())
            .setInitialExecutionProfile(SidecarControlProtoMapper.mapExecutionProfileSelectionToProto(executionProfile))
            .build()
        // Failure is either an explicit error or a rejected or unknown status, so an error with
        // any status still throws.
        val result = request(commandId) { setConversationLifecycleCommand(lifecycle) }.conversationLifecycleResult
        if (result.hasError() || result.status in FAILED_MANAGEMENT_STATUSES) {
            throw SidecarControllerError.controlFailed(
                SidecarControlProtoMapper.managementResultError(result.status, result.error.takeIf { result.hasError() }, "创建任务失败"),
            )
        }
        // Empty result fields fall back to the values that were sent. The workspace id becomes
        // null only when both the result and the argument are empty.
        return SidecarCreatedConversation(
            key = SidecarConversationKey(result.agentInstanceId.ifEmpty { agentInstanceId }, result.conversationId),
            displayName = result.displayName.ifEmpty { displayName },
            workspaceId = result.workspaceId.ifEmpty { workspaceId }.takeIf { it.isNotEmpty() },
        )
    }

    override suspend fun manageConversation(
        key: SidecarConversationKey,
        kind: SidecarConversationLifecycleKind,
        sourceStateToken: String?,
    ) {
        // Explicit confirmation is set only for DELETE; other lifecycle kinds are sent without it.
        val commandId = UUID.randomUUID().toString()
        val lifecycle = ConversationLifecycleCommand.newBuilder()
            .setCommandId(commandId)
            .setActor(bridge.makeManagementActor(deviceId))
            .setKind(SidecarControlProtoMapper.conversationLifecycleKind(kind))
            .setAgentInstanceId(key.agentInstanceId)
            .setConversationId(key.conversationId)
            .setSourceStateToken(stateToken(sourceStateToken))
            .setExplicitConfirmation(kind == SidecarConversationLifecycleKind.DELETE)
            .build()
        // The same failure rule as createConversation applies: an explicit error, or a rejected or
        // unknown status.
        val result = request(commandId) { setConversationLifecycleCommand(lifecycle) }.conversationLifecycleResult
        if (result.hasError() || result.status in FAILED_MANAGEMENT_STATUSES) {
            throw SidecarControllerError.controlFailed(
                SidecarControlProtoMapper.managementResultError(result.status, result.error.takeIf { result.hasError() }, "操作失败"),
            )
        }
        // A deleted conversation is dropped from both caches, so it does not come back from them.
        if (kind == SidecarConversationLifecycleKind.DELETE) {
            // Both caches are cleared only after the device has confirmed the delete, so a failed
            // delete leaves them intact.
            bridge.conversationAssemblyRemoveConversation(key)
            bridge.catalogAssemblyRemoveConversation(deviceId, key)
        }
    }

    override suspend fun executeWorkspaceCommand(
        agentInstanceId: String,
        kind: SidecarWorkspaceCommandKind,
        workspaceId: String?,
        directoryHandle: String?,
        directoryName: String?,
        displayName: String?,
    ): List<SidecarWorkspace> {
        // Null arguments are sent as empty strings, because protobuf's Java builders throw on null
        // strings.
        val commandId = UUID.randomUUID().toString()
        val workspaceCommand = WorkspaceCommand.newBuilder()
            .setCommandId(commandId)
            .setActor(bridge.makeManagementActor(deviceId))
            .setAgentInstanceId(agentInstanceId)
            .setKind(SidecarControlProtoMapper.workspaceCommandKind(kind))
            .setWorkspaceId(workspaceId.orEmpty())
            .setDirectoryHandle(directoryHandle.orEmpty())
            .setDirectoryName(directoryName.orEmpty())
            .setDisplayName(displayName.orEmpty())
            .build()
        val result = request(commandId) { setWorkspaceCommand(workspaceCommand) }.workspaceResult
        if (result.hasError() || result.status in FAILED_MANAGEMENT_STATUSES) {
            throw SidecarControllerError.controlFailed(
                SidecarControlProtoMapper.managementResultError(result.status, result.error.takeIf { result.hasError() }, "工作区操作失败"),
            )
        }
        // Returns the full workspace list the device sends back, not only the workspace that was
        // changed.
        return result.workspacesList.map(SidecarControlProtoMapper::mapWorkspace)
    }

    override suspend fun browseDirectory(
        agentInstanceId: String,
        purpose: SidecarDirectoryPurpose,
        parentHandle: String?,
        targetWorkspaceId: String?,
    ): SidecarDirectoryLevel {
        // The parent handle goes out as an empty string when null, which the mapper below also
        // gets as the parent.
        val requestId = UUID.randomUUID().toString()
        val browse = DirectoryBrowseRequest.newBuilder()
            .setRequestId(requestId)
            .setActor(bridge.makeManagementActor(deviceId))
            .setAgentInstanceId(agentInstanceId)
            .setPurpose(SidecarControlProtoMapper.directoryBrowsePurpose(purpose))
            .setParentHandle(parentHandle.orEmpty())
            .build()
        // Unlike the management results, this response is judged by its error field alone.
        val response = request(requestId) { setDirectoryBrowseRequest(browse) }.directoryBrowseResponse
        if (response.hasError()) {
            throw SidecarControllerError.controlFailed(
                SidecarControlProtoMapper.managementErrorMessage(response.error, "目录加载失败"),
            )
        }
        // The same empty-string parent that was sent is used to build the returned level.
        return SidecarControlProtoMapper.mapDirectoryLevel(response, parentHandle.orEmpty())
    }

    override suspend fun fetchExecutionProfile(
        agentInstanceId: String,
        workspaceId: String?,
        conversationId: String?,
        scope: SidecarExecutionProfileScope,
        searchQuery: String?,
        append: Boolean,
    ): SidecarExecutionProfileCatalog {
        val query = searchQuery.orEmpty()
        // Paging is tracked per combination of inputs. For agent "a1", no workspace, conversation
        // "c1", scope S and query "git", the key is "a1//c1/S/git".
        val pageKey = listOf(agentInstanceId, workspaceId.orEmpty(), conversationId.orEmpty(), scope.name, query).joinToString("/")
        val requestId = UUID.randomUUID().toString()
        val profileRequest = ExecutionProfileRequest.newBuilder()
            .setRequestId(requestId)
            .setActor(bridge.makeManagementActor(deviceId))
            .setAgentInstanceId(agentInstanceId)
            .setWorkspaceId(workspaceId.orEmpty())
            .setConversationId(conversationId.orEmpty())
            .setScope(SidecarControlProtoMapper.executionProfileScope(scope))
            .setQuery(
                ExecutionProfileQuery.newBuilder()
                    .setSearchQuery(query)
                    .setPageSize(EXECUTION_PROFILE_PAGE_SIZE)
                    // Appending continues after the page this channel loaded last for the same query.
                    .setPageToken(if (append) executionProfilePageTokens[pageKey].orEmpty() else ""),
            )
            .build()
        val response = request(requestId) { setExecutionProfileRequest(profileRequest) }.executionProfileResponse
        if (response.hasError()) {
            throw SidecarControllerError.controlFailed(
                SidecarControlProtoMapper.managementErrorMessage(response.error, "执行配置加载失败"),
            )
        }
        // The token is stored after every fetch, including non-append ones, so the next append
        // continues from the page just loaded.
        executionProfilePageTokens[pageKey] = response.nextPageToken
        // The scope and query are passed back along with the response to build the catalog.
        return SidecarControlProtoMapper.mapExecutionProfileCatalog(response, scope, query)
    }

    /**
     * Returns once the request is sent; the snapshot arrives later through the assembly and the
     * update handler.
     */
    override suspend fun requestConversationSnapshot(key: SidecarConversationKey) {
        sendSnapshotRequest(key, DEFAULT_HISTORY_PAGE_SIZE)
    }

    private suspend fun sendSnapshotRequest(key: SidecarConversationKey, historyPageSize: Int): String {
        val requestId = UUID.randomUUID().toString()
        // The assembly is told about the request before it is sent, so it can tell which reply
        // answers it.
        conversationAssemblyStore.beginAuthoritativeSnapshot(key, requestId)
        val snapshotRequest = SnapshotRequest.newBuilder()
            .setAgentInstanceId(key.agentInstanceId)
            .setConversationId(key.conversationId)
            .setExpectedEventSeq(conversationAssemblyStore.expectedEventSeq(key))
            .setReason("mobile_snapshot")
            .setHistoryPageSize(historyPageSize)
            .build()
        try {
            send(requestId) { setSnapshotRequest(snapshotRequest) }
        } catch (error: Throwable) {
            // A failed send withdraws the pending snapshot request, so the assembly does not keep
            // waiting for a reply that will never come.
            conversationAssemblyStore.cancelAuthoritativeSnapshot(requestId)
            throw error
        }
        // The id is returned so the caller can cancel the pending snapshot if the wait that
        // follows fails.
        return requestId
    }

    override suspend fun waitForConversationSnapshot(
        key: SidecarConversationKey,
        minimumRevision: Long,
        requireSourceStateToken: Boolean,
        timeoutMs: Long,
    ): SidecarConversationSnapshotState =
        conversationAssemblyStore.waitForSnapshot(key, minimumRevision, requireSourceStateToken, timeoutMs)

    /**
     * Unlike waitForConversationSnapshot, this sends a fresh request first and uses the caller's
     * history page size.
     */
    override suspend fun requestConversationSnapshotAndWait(
        key: SidecarConversationKey,
        minimumRevision: Long,
        requireSourceStateToken: Boolean,
        timeoutMs: Long,
        historyPageSize: Int,
    ): SidecarConversationSnapshotState {
        val requestId = sendSnapshotRequest(key, historyPageSize)
        try {
            return conversationAssemblyStore.waitForSnapshot(key, minimumRevision, requireSourceStateToken, timeoutMs)
        } catch (error: Throwable) {
            // A wait that fails, times out or is cancelled withdraws the pending snapshot request
            // before the error is passed on.
            conversationAssemblyStore.cancelAuthoritativeSnapshot(requestId)
            throw error
        }
    }

    /** The page arrives later as a ConversationHistoryPage, which [onEnvelope] folds in. */
    override suspend fun requestOlderConversationHistory(key: SidecarConversationKey, cursor: String) {
        // Sent without a waiter; nothing here ties the page to this request id.
        val requestId = UUID.randomUUID().toString()
        val historyRequest = ConversationHistoryRequest.newBuilder()
            .setRequestId(requestId)
            .setAgentInstanceId(key.agentInstanceId)
            .setConversationId(key.conversationId)
            .setCursor(cursor)
            .setPageSize(DEFAULT_HISTORY_PAGE_SIZE)
            .build()
        send(requestId) { setConversationHistoryRequest(historyRequest) }
    }

    override suspend fun browseInputResources(
        key: SidecarConversationKey,
        directoryHandle: String,
        cursor: String?,
    ): InputResourceBrowseResponse {
        // A null cursor goes out as an empty string.
        val requestId = UUID.randomUUID().toString()
        val browse = InputResourceBrowseRequest.newBuilder()
            .setRequestId(requestId)
            .setAgentInstanceId(key.agentInstanceId)
            .setConversationId(key.conversationId)
            .setDirectoryHandle(directoryHandle)
            .setCursor(cursor.orEmpty())
            .setPageSize(INPUT_RESOURCE_PAGE_SIZE)
            .build()
        // The raw protobuf response is returned, error or not, without being checked here.
        return request(requestId) { setInputResourceBrowseRequest(browse) }.inputResourceBrowseResponse
    }

    override suspend fun readAttachment(
        key: SidecarConversationKey,
        activityId: String,
        resourceId: String,
    ): SidecarAttachmentPayload {
        // The LocalResourceRequest carries no id of its own; the response is matched through its
        // requestMessageId, which must equal this envelope id.
        val requestId = UUID.randomUUID().toString()
        val resourceRequest = LocalResourceRequest.newBuilder()
            .setAgentInstanceId(key.agentInstanceId)
            .setConversationId(key.conversationId)
            .setActivityId(activityId)
            .setAttachmentResourceId(resourceId)
            .build()
        val response = request(requestId) { setLocalResourceRequest(resourceRequest) }.localResourceResponse
        // A response without content fails at once, and no read was opened for it.
        if (!response.hasContent()) throw SidecarControllerError.controlFailed("附件不可用")
        val ref = response.content
        // onEvelope opens the read before this waiter resumes. If none is found, an empty read
        // that is already complete stands in, and the payload then has zero bytes.
        val read = attachmentReads[ref.contentId] ?: AttachmentRead(ref).also { it.done.complete(ByteArray(0)) }
        val data = try {
            // The chunks get their own timeout, separate from and in addition to the one on the
            // request itself.
            withTimeout(REQUEST_TIMEOUT_MS) { read.done.await() }
        } finally {
            // The read is removed whether it finished, timed out or failed, so later chunks for it
            // are not consumed.
            attachmentReads.remove(ref.contentId)
        }
        return SidecarAttachmentPayload(
            name = response.displayName.ifEmpty { resourceId },
            mediaType = ref.mediaType,
            data = data,
        )
    }

    /**
     * The chunks of every attachment go out first, then the turn that names them; with a target
     * turn the attachments steer it, else they start a new one.
     */
    override suspend fun sendAttachments(
        key: SidecarConversationKey,
        text: String,
        images: List<SidecarOutboundImage>,
        targetTurnId: String?,
        sourceStateToken: String?,
        executionProfile: SidecarExecutionProfileSelection,
    ) {
        // Each image becomes an attachment that gives both its chunks and the input content that
        // refers to them.
        val attachments = images.map { buildSidecarOutboundImageAttachment(it) }
        attachments.flatMap { it.chunks }.forEach { chunk ->
            val conversationChunk = chunk.toBuilder()
                .setAgentInstanceId(key.agentInstanceId)
                .setConversationId(key.conversationId)
                .build()
            // Each chunk goes out in its own envelope under a fresh id, with nothing waited for in
            // between. The agent and conversation ids are stamped on each chunk first.
            send(UUID.randomUUID().toString()) { setContentChunk(conversationChunk) }
        }
        val clientMessageId = UUID.randomUUID().toString()
        // The outbound images are stored under the client message id before the command is sent.
        conversationAssemblyStore.rememberOutboundAttachments(key, clientMessageId, images)
        // Blank text is left out, and any text comes before the attachments. Whitespace-only text
        // with two images gives two contents, both of them attachments.
        val contents = listOfNotNull(text.takeIf { it.isNotBlank() }?.let(::textInput)) + attachments.map { it.input }
        command(key, sourceStateToken) {
            // With a target turn the attachments steer it and no execution profile is sent;
            // without one they start a new turn with the profile.
            if (targetTurnId != null) {
                setSteerTurn(
                    SteerTurnParams.newBuilder()
                        .setClientUserMessageId(clientMessageId)
                        .setTargetTurnId(targetTurnId)
                        .addAllContent(contents),
                )
            } else {
                setStartTurn(
                    StartTurnParams.newBuilder()
                        .setClientUserMessageId(clientMessageId)
                        .addAllContent(contents)
                        .setExecutionProfile(SidecarControlProtoMapper.mapExecutionProfileSelectionToProto(executionProfile)),
                )
            }
        }
    }

    override suspend fun startTurn(
        key: SidecarConversationKey,
        text: String,
        sourceStateToken: String?,
        executionProfile: SidecarExecutionProfileSelection,
        images: List<SidecarOutboundImage>,
    ) {
        // Any images send the whole turn through sendAttachments as a new turn, and return here.
        if (images.isNotEmpty()) {
            sendAttachments(key, text, images, null, sourceStateToken, executionProfile)
            return
        }
        // A text-only turn always sends a content entry, even for empty text, unlike
        // sendAttachments, which drops blank text.
        command(key, sourceStateToken) {
            setStartTurn(
                StartTurnParams.newBuilder()
                    .setClientUserMessageId(UUID.randomUUID().toString())
                    .addContent(textInput(text))
                    .setExecutionProfile(SidecarControlProtoMapper.mapExecutionProfileSelectionToProto(executionProfile)),
            )
        }
    }

    override suspend fun interruptTurn(
        key: SidecarConversationKey,
        targetTurnId: String,
        sourceStateToken: String?,
    ) {
        // An interrupt names only the target turn; it has no message id and no content.
        command(key, sourceStateToken) {
            setInterruptTurn(InterruptTurnParams.newBuilder().setTargetTurnId(targetTurnId))
        }
    }

    override suspend fun steerTurn(
        key: SidecarConversationKey,
        text: String,
        targetTurnId: String,
        sourceStateToken: String?,
    ) {
        // Each steer gets a new client message id, so resending the same text counts as a separate
        // message.
        command(key, sourceStateToken) {
            setSteerTurn(
                SteerTurnParams.newBuilder()
                    .setClientUserMessageId(UUID.randomUUID().toString())
                    .setTargetTurnId(targetTurnId)
                    .addContent(textInput(text)),
            )
        }
    }

    override suspend fun respondToInteraction(
        key: SidecarConversationKey,
        interaction: SidecarPendingInteraction,
        response: SidecarInteractionResponse,
        sourceStateToken: String?,
    ) {
        // The interaction id and the request digest are copied from the pending interaction, so
        // the response names exactly the request it answers.
        val params = InteractionResponseParams.newBuilder()
            .setInteractionId(interaction.id)
            .setRequestDigest(ByteString.copyFrom(interaction.requestDigest))
        // Review responses reuse the permission message: allow is true exactly when at least one
        // item is selected, so an empty selection is sent as a refusal.
        when (response) {
            is SidecarInteractionResponse.Approval -> params.setApproval(
                ApprovalResponse.newBuilder().setDecision(
                    if (response.accepted) ApprovalDecision.APPROVAL_DECISION_ACCEPT else ApprovalDecision.APPROVAL_DECISION_DECLINE,
                ),
            )
            is SidecarInteractionResponse.Permission -> params.setPermission(
                PermissionResponse.newBuilder().setDecisionOptionId(response.decisionOptionId),
            )
            is SidecarInteractionResponse.Review -> params.setPermission(
                PermissionResponse.newBuilder()
                    .setAllow(response.selectedItemIds.isNotEmpty())
                    .addAllSelectedReviewItemIds(response.selectedItemIds),
            )
            is SidecarInteractionResponse.UserInput -> params.setUserInput(
                UserInputResponse.newBuilder().addAllAnswers(
                    response.answers.map { (questionId, answers) ->
                        UserInputAnswer.newBuilder().setQuestionId(questionId).addAllAnswers(answers).build()
                    },
                ),
            )
            is SidecarInteractionResponse.Mcp -> params.setMcpElicitation(
                McpElicitationResponse.newBuilder()
                    .setAction(
                        when (response.action) {
                            // Each MCP action maps one-to-one to the matching protobuf value, and
                            // the JSON content is sent with every action.
                            SidecarMcpAction.ACCEPT -> McpElicitationAction.MCP_ELICITATION_ACTION_ACCEPT
                            SidecarMcpAction.DECLINE -> McpElicitationAction.MCP_ELICITATION_ACTION_DECLINE
                            SidecarMcpAction.CANCEL -> McpElicitationAction.MCP_ELICITATION_ACTION_CANCEL
                        },
                    )
                    .setContentJson(response.contentJson),
            )
        }
        // Sent like any other turn command, so a rejected receipt throws from command.
        command(key, sourceStateToken) { setInteractionResponse(params) }
    }

    /**
     * Calling close again does nothing. closed is set first, so onEnvelope and new requests stop
     * before the waiters are failed.
     */
    override fun close() {
        if (closed) return
        closed = true
        bridge.unregisterControlEnvelopeHandler(handlerId)
        val error = SidecarControllerError.transportNotReady("Sidecar 控制通道已关闭")
        // The keys are copied first because failPending removes entries from the map while it
        // runs.
        pending.keys.toList().forEach { failPending(it, error) }
        // Waiting attachment reads fail with the same closed-channel error as the requests.
        attachmentReads.values.forEach { it.done.completeExceptionally(error) }
        attachmentReads.clear()
        // Cancelling the scope stops every timeout job that is still running.
        scope.cancel()
    }

    private companion object {
        /**
         * Used as the default wait for each request and again for collecting attachment chunks.
         */
        const val REQUEST_TIMEOUT_MS = 30_000L
        /**
         * Used for snapshot requests without a given size and for every request for older history.
         */
        const val DEFAULT_HISTORY_PAGE_SIZE = 48
        const val EXECUTION_PROFILE_PAGE_SIZE = 50
        const val INPUT_RESOURCE_PAGE_SIZE = 50
        /**
         * Management results with any other status count as success unless they carry an error.
         */
        val FAILED_MANAGEMENT_STATUSES = setOf(
            ManagementResultStatus.MANAGEMENT_RESULT_STATUS_REJECTED,
            ManagementResultStatus.MANAGEMENT_RESULT_STATUS_UNKNOWN,
        )
        /**
         * onEnvelope uses these statuses to treat a failed receipt as final. command itself throws
         * for any status that controlReceiptCompletesPending does not accept.
         */
        val FAILED_COMMAND_STATUSES = setOf(
            CommandStatus.COMMAND_STATUS_REJECTED,
            CommandStatus.COMMAND_STATUS_UNKNOWN,
            CommandStatus.COMMAND_STATUS_EXPIRED,
        )
    }
}
