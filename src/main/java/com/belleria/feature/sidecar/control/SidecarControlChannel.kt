/*
 * Declares what a sidecar control connection offers callers. Suspend request methods fetch the
 * agent catalog, run workspace and directory commands, create and manage conversations, and start,
 * interrupt or steer turns. Conversation snapshots can be read, awaited or delivered to a
 * registered handler. Many conversation calls accept an optional sourceStateToken alongside the
 * conversation key. Three attachment and resource methods have default bodies that throw
 * SidecarControllerError.controlFailed, so only channels that support them need to override them.
 */
package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.InputResourceBrowseResponse
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarControllerError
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
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.domain.SidecarWorkspace
import com.belleria.feature.sidecar.domain.SidecarWorkspaceCommandKind

interface SidecarControlChannel {
    /**
     * Readiness can be read without suspending. The interface itself never checks it before other
     * calls.
     */
    val isReady: Boolean

    /**
     * Both parameters are nullable, so a single call shape can both register and clear a snapshot
     * handler.
     */
    fun setConversationSnapshotUpdateHandler(
        key: SidecarConversationKey?,
        handler: ((SidecarConversationSnapshotState) -> Unit)?,
    )

    /**
     * A non-suspending lookup whose nullable result lets it report that no snapshot is available,
     * unlike waitForConversationSnapshot, which suspends.
     */
    fun latestConversationSnapshot(key: SidecarConversationKey): SidecarConversationSnapshotState?

    suspend fun fetchAgentCatalog(): List<SidecarAgentInstance>

    /**
     * Creates a conversation and supplies its first user message in a single call, bound to an
     * agent instance, workspace, directory handle and execution profile.
     */
    suspend fun createConversation(
        agentInstanceId: String,
        workspaceId: String,
        workingDirectoryHandle: String,
        displayName: String,
        initialUserMessage: String,
        executionProfile: SidecarExecutionProfileSelection,
    ): SidecarCreatedConversation

    /**
     * A single entry point for lifecycle actions chosen by kind. sourceStateToken defaults to
     * null, so it can be omitted.
     */
    suspend fun manageConversation(
        key: SidecarConversationKey,
        kind: SidecarConversationLifecycleKind,
        sourceStateToken: String? = null,
    )

    /**
     * Every argument except the agent id and kind is nullable, since which ones apply varies with
     * the command kind. The result is a list of workspaces.
     */
    suspend fun executeWorkspaceCommand(
        agentInstanceId: String,
        kind: SidecarWorkspaceCommandKind,
        workspaceId: String?,
        directoryHandle: String?,
        directoryName: String?,
        displayName: String?,
    ): List<SidecarWorkspace>

    suspend fun browseDirectory(
        agentInstanceId: String,
        purpose: SidecarDirectoryPurpose,
        parentHandle: String?,
        targetWorkspaceId: String?,
    ): SidecarDirectoryLevel

    suspend fun fetchExecutionProfile(
        agentInstanceId: String,
        workspaceId: String?,
        conversationId: String?,
        scope: SidecarExecutionProfileScope,
        searchQuery: String?,
        append: Boolean,
    ): SidecarExecutionProfileCatalog

    /**
     * Returns Unit, so the snapshot itself has to be obtained another way, such as
     * waitForConversationSnapshot.
     */
    suspend fun requestConversationSnapshot(key: SidecarConversationKey)

    /**
     * Waits, bounded by timeoutMs, for a snapshot of the key that meets minimumRevision and, when
     * requested, carries a source state token.
     */
    suspend fun waitForConversationSnapshot(
        key: SidecarConversationKey,
        minimumRevision: Long,
        requireSourceStateToken: Boolean,
        timeoutMs: Long,
    ): SidecarConversationSnapshotState

    /**
     * Combines the request and the wait in one call. historyPageSize is 48 unless the caller
     * passes another value.
     */
    suspend fun requestConversationSnapshotAndWait(
        key: SidecarConversationKey,
        minimumRevision: Long,
        requireSourceStateToken: Boolean,
        timeoutMs: Long,
        historyPageSize: Int = 48,
    ): SidecarConversationSnapshotState

    /**
     * cursor is required here, unlike browseInputResources, where it may be null.
     */
    suspend fun requestOlderConversationHistory(key: SidecarConversationKey, cursor: String)

    // Channels without resource/attachment support fail these calls by default.
    suspend fun browseInputResources(
        key: SidecarConversationKey,
        directoryHandle: String,
        cursor: String?,
    ): InputResourceBrowseResponse =
        throw SidecarControllerError.controlFailed("当前通道未提供资源浏览")

    suspend fun readAttachment(
        key: SidecarConversationKey,
        activityId: String,
        resourceId: String,
    ): SidecarAttachmentPayload =
        throw SidecarControllerError.controlFailed("当前通道未提供附件读取")

    /**
     * Unlike startTurn, this requires an image list and also accepts an optional targetTurnId.
     */
    suspend fun sendAttachments(
        key: SidecarConversationKey,
        text: String,
        images: List<SidecarOutboundImage>,
        targetTurnId: String?,
        sourceStateToken: String?,
        executionProfile: SidecarExecutionProfileSelection,
    ): Unit =
        throw SidecarControllerError.controlFailed("当前通道未提供附件发送")

    /**
     * images defaults to an empty list, so a text-only turn can omit it.
     */
    suspend fun startTurn(
        key: SidecarConversationKey,
        text: String,
        sourceStateToken: String?,
        executionProfile: SidecarExecutionProfileSelection,
        images: List<SidecarOutboundImage> = emptyList(),
    )

    /**
     * Interrupting and steering both target an existing turn by a non-null id, which startTurn
     * does not take.
     */
    suspend fun interruptTurn(
        key: SidecarConversationKey,
        targetTurnId: String,
        sourceStateToken: String?,
    )

    suspend fun steerTurn(
        key: SidecarConversationKey,
        text: String,
        targetTurnId: String,
        sourceStateToken: String?,
    )

    suspend fun respondToInteraction(
        key: SidecarConversationKey,
        interaction: SidecarPendingInteraction,
        response: SidecarInteractionResponse,
        sourceStateToken: String?,
    )

    /**
     * Non-suspending, so it can be called outside a coroutine.
     */
    fun close()
}
