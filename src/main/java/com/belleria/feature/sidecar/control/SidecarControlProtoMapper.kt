/*
 * Translates between the sidecar control protocol's protobuf messages and the app's domain types,
 * and builds the outgoing envelopes and actors that control requests need. Outgoing requests start
 * from makeStreamEnvelope and makeManagementActor, and the enum helpers turn domain choices into
 * protocol enum values. Incoming responses go through the map functions, which turn protobuf
 * defaults such as empty strings or absent sub-messages into null or fallback values. The error
 * helpers turn an ErrorDetail plus a status into a single user-facing string, and they prefer the
 * server's detail over fixed per-status text. The object has no state, and its functions can be
 * called in any order.
 */
package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.CommandStatus
import cn.belleria.agentsidecar.protocol.v1.ConversationLifecycleKind
import cn.belleria.agentsidecar.protocol.v1.ConversationSummary
import cn.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose
import cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseResponse
import cn.belleria.agentsidecar.protocol.v1.DirectoryEntry
import cn.belleria.agentsidecar.protocol.v1.ErrorDetail
import cn.belleria.agentsidecar.protocol.v1.ExecutionProfileResponse
import cn.belleria.agentsidecar.protocol.v1.ExecutionProfileScope
import cn.belleria.agentsidecar.protocol.v1.ExecutionProfileSelection
import cn.belleria.agentsidecar.protocol.v1.ManagementActor
import cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus
import cn.belleria.agentsidecar.protocol.v1.ModelOption
import cn.belleria.agentsidecar.protocol.v1.PrincipalType
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import cn.belleria.agentsidecar.protocol.v1.Workspace
import cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind
import com.google.protobuf.ByteString
import com.belleria.feature.sidecar.domain.SidecarCatalogTaskItem
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationLifecycleKind
import com.belleria.feature.sidecar.domain.SidecarDirectoryEntry
import com.belleria.feature.sidecar.domain.SidecarDirectoryLevel
import com.belleria.feature.sidecar.domain.SidecarDirectoryPurpose
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileModel
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileOption
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileScope
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarWorkspace
import com.belleria.feature.sidecar.domain.SidecarWorkspaceCommandKind

object SidecarControlProtoMapper {
    /**
     * Every envelope built by makeStreamEnvelope carries this version, so a peer that checks the
     * version sees the same value on every request.
     */
    private const val BUSINESS_PROTOCOL_VERSION = 2

    fun makeStreamEnvelope(
        messageId: String,
        configure: StreamEnvelope.Builder.() -> Unit
    ): StreamEnvelope {
        // The connection id is empty and the epoch, seq and ack seq are zero by default, and the
        // send time is read from the wall clock when the envelope is built.
        val builder = StreamEnvelope.newBuilder()
            .setProtocolVersion(BUSINESS_PROTOCOL_VERSION)
            .setMessageId(messageId)
            .setConnectionId("")
            .setConnectionEpoch(0)
            .setSeq(0)
            .setAckSeq(0)
            .setSentAtUnixMs(System.currentTimeMillis())
        // The caller's block runs after the defaults are set, so anything it sets, such as a real
        // connection id or sequence number, overwrites the values above.
        builder.configure()
        return builder.build()
    }

    /**
     * The expiry is computed at call time, so an actor built at 1_700_000_000_000 ms expires at
     * 1_700_000_060_000. Build a fresh actor for each request instead of caching one.
     */
    fun makeManagementActor(
        deviceId: String,
        deviceGrantId: String,
        installationId: String
    ): ManagementActor {
        // actor 有效期为一分钟
        return ManagementActor.newBuilder()
            .setDeviceId(deviceId)
            .setPrincipalType(PrincipalType.PRINCIPAL_TYPE_MOBILE_INSTALLATION)
            .setPrincipalId(installationId)
            .setDeviceGrantId(deviceGrantId)
            .setExpiresAtUnixMs(System.currentTimeMillis() + 60_000)
            .build()
    }

    /**
     * The when has no else branch, so adding a value to the domain enum stops this from compiling
     * until a matching protocol value is mapped. The same holds for the three mappers below.
     */
    fun workspaceCommandKind(kind: SidecarWorkspaceCommandKind): WorkspaceCommandKind = when (kind) {
        SidecarWorkspaceCommandKind.LIST -> WorkspaceCommandKind.WORKSPACE_COMMAND_KIND_LIST
        SidecarWorkspaceCommandKind.CREATE -> WorkspaceCommandKind.WORKSPACE_COMMAND_KIND_CREATE
        SidecarWorkspaceCommandKind.REGISTER -> WorkspaceCommandKind.WORKSPACE_COMMAND_KIND_REGISTER
        SidecarWorkspaceCommandKind.RELINK -> WorkspaceCommandKind.WORKSPACE_COMMAND_KIND_RELINK
        SidecarWorkspaceCommandKind.REMOVE -> WorkspaceCommandKind.WORKSPACE_COMMAND_KIND_REMOVE
    }

    /**
     * Each browse purpose maps one-to-one, so the protocol purpose tells the peer why the
     * directory is being browsed.
     */
    fun directoryBrowsePurpose(purpose: SidecarDirectoryPurpose): DirectoryBrowsePurpose = when (purpose) {
        SidecarDirectoryPurpose.REGISTER_WORKSPACE ->
            DirectoryBrowsePurpose.DIRECTORY_BROWSE_PURPOSE_REGISTER_WORKSPACE
        SidecarDirectoryPurpose.CREATE_WORKSPACE ->
            DirectoryBrowsePurpose.DIRECTORY_BROWSE_PURPOSE_CREATE_WORKSPACE
        SidecarDirectoryPurpose.RELINK_WORKSPACE ->
            DirectoryBrowsePurpose.DIRECTORY_BROWSE_PURPOSE_RELINK_WORKSPACE
        SidecarDirectoryPurpose.CREATE_CONVERSATION ->
            DirectoryBrowsePurpose.DIRECTORY_BROWSE_PURPOSE_CREATE_CONVERSATION
    }

    /**
     * Only two scopes exist: profile choices made when a conversation is created, and choices made
     * when a turn starts.
     */
    fun executionProfileScope(scope: SidecarExecutionProfileScope): ExecutionProfileScope = when (scope) {
        SidecarExecutionProfileScope.CONVERSATION_CREATE ->
            ExecutionProfileScope.EXECUTION_PROFILE_SCOPE_CONVERSATION_CREATE
        SidecarExecutionProfileScope.TURN_START ->
            ExecutionProfileScope.EXECUTION_PROFILE_SCOPE_TURN_START
    }

    /**
     * The four lifecycle actions map one-to-one to their protocol kinds.
     */
    fun conversationLifecycleKind(kind: SidecarConversationLifecycleKind): ConversationLifecycleKind = when (kind) {
        SidecarConversationLifecycleKind.CREATE ->
            ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_CREATE
        SidecarConversationLifecycleKind.ARCHIVE ->
            ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_ARCHIVE
        SidecarConversationLifecycleKind.UNARCHIVE ->
            ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_UNARCHIVE
        SidecarConversationLifecycleKind.DELETE ->
            ConversationLifecycleKind.CONVERSATION_LIFECYCLE_KIND_DELETE
    }

    /**
     * Fields are copied as-is, so an empty display name or a zero registration time reaches the
     * domain object unchanged.
     */
    fun mapWorkspace(workspace: Workspace): SidecarWorkspace = SidecarWorkspace(
        agentInstanceId = workspace.agentInstanceId,
        workspaceId = workspace.workspaceId,
        displayName = workspace.displayName,
        registeredAtUnixMs = workspace.registeredAtUnixMs
    )

    fun mapDirectoryEntry(entry: DirectoryEntry): SidecarDirectoryEntry = SidecarDirectoryEntry(
        handle = entry.directoryHandle,
        displayName = entry.displayName,
        selectable = entry.selectable,
        expandable = entry.expandable
    )

    /**
     * The level's display name always comes from the caller's fallback, not from the response.
     * Entries keep the response's order.
     */
    fun mapDirectoryLevel(
        response: DirectoryBrowseResponse,
        fallbackDisplayName: String
    ): SidecarDirectoryLevel = SidecarDirectoryLevel(
        parentHandle = response.parentHandle,
        displayName = fallbackDisplayName,
        entries = response.entriesList.map(::mapDirectoryEntry)
    )

    /**
     * The revision bytes are copied into a plain array, and the config option map is passed
     * through as the protobuf map.
     */
    fun mapExecutionProfileSelection(
        selection: ExecutionProfileSelection
    ): SidecarExecutionProfileSelection = SidecarExecutionProfileSelection(
        catalogRevision = selection.catalogRevision.toByteArray(),
        modelOptionId = selection.modelOptionId,
        reasoningOptionId = selection.reasoningOptionId,
        modeOptionId = selection.modeOptionId,
        permissionModeOptionId = selection.permissionModeOptionId,
        configOptionValues = selection.configOptionValuesMap
    )

    /**
     * ByteString.copyFrom copies the array, so changing the domain selection's bytes later does
     * not change the built proto. This mapper and mapExecutionProfileSelection undo each other
     * field for field.
     */
    fun mapExecutionProfileSelectionToProto(
        selection: SidecarExecutionProfileSelection
    ): ExecutionProfileSelection = ExecutionProfileSelection.newBuilder()
        .setCatalogRevision(ByteString.copyFrom(selection.catalogRevision))
        .setModelOptionId(selection.modelOptionId)
        .setReasoningOptionId(selection.reasoningOptionId)
        .setModeOptionId(selection.modeOptionId)
        .setPermissionModeOptionId(selection.permissionModeOptionId)
        .putAllConfigOptionValues(selection.configOptionValues)
        .build()

    /**
     * A reasoning option whose display name is blank or whitespace-only uses its id as the title.
     * For example, displayName "  " with id "high" gives the title "high". Model titles get no
     * such fallback.
     */
    fun mapModelOption(option: ModelOption): SidecarExecutionProfileModel = SidecarExecutionProfileModel(
        optionId = option.id,
        title = option.displayName,
        subtitle = option.description,
        reasoningOptions = option.reasoningOptionsList.map { reasoning ->
            SidecarExecutionProfileOption(
                optionId = reasoning.id,
                title = reasoning.displayName.ifBlank { reasoning.id },
                subtitle = reasoning.description,
                recommended = reasoning.recommended
            )
        },
        defaultReasoningOptionId = option.defaultReasoningOption
    )

    /**
     * An empty workspace id becomes null. Selections are null unless the response actually carries
     * them. hasMore is true whenever the server returned any next-page token, but the token itself
     * is not kept.
     */
    fun mapExecutionProfileCatalog(
        response: ExecutionProfileResponse,
        scope: SidecarExecutionProfileScope,
        searchQuery: String
    ): SidecarExecutionProfileCatalog = SidecarExecutionProfileCatalog(
        agentInstanceId = response.agentInstanceId,
        workspaceId = response.workspaceId.takeIf(String::isNotEmpty),
        scope = scope,
        catalogRevision = response.catalogRevision.toByteArray(),
        models = response.modelsList.map(::mapModelOption),
        defaultSelection = if (response.hasDefaultSelection()) {
            mapExecutionProfileSelection(response.defaultSelection)
        } else {
            null
        },
        currentSelection = if (response.hasCurrentSelection()) {
            mapExecutionProfileSelection(response.currentSelection)
        } else {
            null
        },
        hasMore = response.nextPageToken.isNotEmpty(),
        searchQuery = searchQuery
    )

    /**
     * Message and code are trimmed before the checks, so whitespace-only fields count as empty.
     * For example, message "Denied" with code "E1" gives "Denied（E1）", an empty message with code
     * "E1" gives "<fallback>（E1）", and both empty gives the fallback. The parentheses are
     * full-width.
     */
    fun managementErrorMessage(detail: ErrorDetail, fallback: String): String {
        val message = detail.message.trim()
        val code = detail.code.trim()
        if (message.isEmpty() && code.isEmpty()) return fallback
        if (code.isEmpty()) return message
        if (message.isEmpty()) return "$fallback（$code）"
        return "$message（$code）"
    }

    fun managementResultError(
        status: ManagementResultStatus,
        detail: ErrorDetail?,
        fallback: String
    ): String {
        // This check does not trim. A detail whose fields are only whitespace passes here, and
        // managementErrorMessage then returns the fallback rather than the status-specific text
        // below.
        if (detail != null && (detail.message.isNotEmpty() || detail.code.isNotEmpty())) {
            return managementErrorMessage(detail, fallback)
        }
        // Only UNKNOWN and REJECTED have their own text. Every other status, success values
        // included, yields the caller's fallback.
        return when (status) {
            ManagementResultStatus.MANAGEMENT_RESULT_STATUS_UNKNOWN -> "操作结果未知，请刷新后确认"
            ManagementResultStatus.MANAGEMENT_RESULT_STATUS_REJECTED -> "操作被拒绝"
            else -> fallback
        }
    }

    /**
     * The catalog flags default to a complete, fresh entry with no error. Callers pass them only
     * when the catalog they came from was partial, stale or failed.
     */
    fun mapCatalogTask(
        conversation: ConversationSummary,
        deviceId: String,
        agentInstanceId: String,
        catalogComplete: Boolean = true,
        catalogStale: Boolean = false,
        catalogError: String = ""
    ): SidecarCatalogTaskItem = SidecarCatalogTaskItem(
        deviceId = deviceId,
        key = SidecarConversationKey(
            agentInstanceId = agentInstanceId.ifEmpty { conversation.agentInstanceId },
            conversationId = conversation.conversationId
        ),
        title = conversation.title,
        cwdLabel = conversation.cwdLabel,
        workspaceId = conversation.workspace.workspaceId.takeIf {
            // Protobuf returns a default workspace when none is set, so hasWorkspace is checked as
            // well as emptiness. The result is null unless a real workspace with a non-empty value
            // is present.
            conversation.hasWorkspace() && it.isNotEmpty()
        },
        workspaceName = conversation.workspace.displayName.takeIf {
            conversation.hasWorkspace() && it.isNotEmpty()
        },
        status = conversation.status,
        updatedAtUnixMs = conversation.updatedAtUnixMs,
        isActive = conversation.active,
        catalogComplete = catalogComplete,
        catalogStale = catalogStale,
        catalogError = catalogError
    )

    /**
     * This follows the same rule as managementResultError, but with a fixed send-failure fallback.
     * REJECTED, UNKNOWN and EXPIRED each get their own message, and all other statuses get the
     * generic failure text.
     */
    fun controlStatusError(status: CommandStatus, detail: ErrorDetail?): String {
        if (detail != null && (detail.message.isNotEmpty() || detail.code.isNotEmpty())) {
            return managementErrorMessage(detail, "消息发送失败")
        }
        return when (status) {
            CommandStatus.COMMAND_STATUS_REJECTED -> "Agent 拒绝了这条消息"
            CommandStatus.COMMAND_STATUS_UNKNOWN -> "无法确认消息是否送达，请检查 Agent 会话"
            CommandStatus.COMMAND_STATUS_EXPIRED -> "消息已过期，请重新发送"
            else -> "消息发送失败"
        }
    }
}
