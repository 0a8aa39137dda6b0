/*
 * Keeps per-conversation state for an agent sidecar stream: handle routes each StreamEnvelope to
 * the snapshot, content-chunk, history-page or live-status applier, and each applier updates the
 * stored protocol snapshot, reassembles referenced content from hash-checked chunks, bumps a
 * per-conversation revision and maps the result to a SidecarConversationSnapshotState that is
 * cached and passed to publish. Every map and set is read or changed only while one ReentrantLock
 * is held, and publish is invoked after the lock is released. A caller wanting a full baseline
 * registers its request id with beginAuthoritativeSnapshot first; the matching response replaces
 * the stored snapshot instead of being merged, while responses to replaced or cancelled requests
 * are dropped. waitForSnapshot polls the cached state until a revision beyond one the caller
 * already saw appears.
 */
package com.belleria.feature.sidecar.domain

import cn.belleria.agentsidecar.protocol.v1.ContentChunk
import cn.belleria.agentsidecar.protocol.v1.ContentRef
import cn.belleria.agentsidecar.protocol.v1.ConversationHistoryPage
import cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot
import cn.belleria.agentsidecar.protocol.v1.ConversationStatus
import cn.belleria.agentsidecar.protocol.v1.GoalStatus
import cn.belleria.agentsidecar.protocol.v1.InteractionDecisionStyle
import cn.belleria.agentsidecar.protocol.v1.InteractionKind
import cn.belleria.agentsidecar.protocol.v1.PendingInteraction
import cn.belleria.agentsidecar.protocol.v1.PlanStepStatus
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import cn.belleria.agentsidecar.protocol.v1.Turn
import cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus
import cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.delay

/** 按会话装配快照、内容分片与历史分页，并映射为界面状态。 */
class SidecarConversationAssembly {
    /**
     * Guards every collection below; methods hold it only while reading or changing them, and
     * release it before calling publish.
     */
    private val lock = ReentrantLock()
    /**
     * Latest mapped state per conversation, read by latestSnapshot and waitForSnapshot and also
     * read by mapSnapshot for attachment sizes from the previous timeline.
     */
    private val mappedSnapshots = linkedMapOf<SidecarConversationKey, SidecarConversationSnapshotState>()
    /**
     * Accepted protocol snapshot per conversation; it is the baseline whose eventSeq and
     * snapshotHash later snapshots are compared against, and into which history pages are merged.
     */
    private val protoSnapshots = linkedMapOf<SidecarConversationKey, ConversationSnapshot>()
    /**
     * Normalized live status text of the running turn, set by upsert frames and copied into every
     * mapped state.
     */
    private val liveStatusText = linkedMapOf<SidecarConversationKey, String>()
    /**
     * Per-conversation counter raised by one on each accepted change; it starts at 1 and is reset
     * only by removeConversation or clear.
     */
    private val revisions = linkedMapOf<SidecarConversationKey, Long>()
    /**
     * Verified chunk bytes keyed by chunk index, per content id; kept until the conversation's
     * snapshot no longer references the content.
     */
    private val contentChunks = linkedMapOf<ContentKey, MutableMap<Int, ByteArray>>()
    /**
     * UTF-8 bodies of fully assembled content; once a body is stored it is never rebuilt.
     */
    private val contentBodies = linkedMapOf<ContentKey, String>()
    /**
     * At most one outstanding authoritative request id per conversation; only the response whose
     * message id equals it is adopted as a full baseline.
     */
    private val pendingSnapshotRequestIds = linkedMapOf<SidecarConversationKey, String>()
    /**
     * Ids of replaced or cancelled requests in insertion order, so the oldest are evicted past
     * MAX_OBSOLETE_SNAPSHOT_REQUESTS; an id leaves the set when its late response arrives.
     */
    private val obsoleteSnapshotRequestIds = linkedSetOf<String>()
    /** 按发送的消息记录附件的本地字节数，供快照映射时回填附件大小。 */
    private val outboundAttachmentSizes =
        linkedMapOf<OutboundMessageKey, Map<Pair<String, String>, Long?>>()

    /**
     * 按 client_message_id 记录非目录、非资源引用附件的字节数；
     * 同名同类型的附件大小不一致时记为 null。
     */
    fun rememberOutboundAttachments(
        key: SidecarConversationKey,
        clientMessageId: String,
        attachments: List<SidecarOutboundImage>,
    ) {
        // Blank ids are never recorded, so a timeline attachment without a client message id can
        // only get a size from the carry-over rule in mapSnapshot.
        if (clientMessageId.isBlank()) return
        // Example: two files named a.png typed image/PNG; charset=x with 10 and 12 bytes give
        // (a.png, image/png) -> null, while equal sizes would give that single size.
        val sizes = attachments
            .filterNot { it.directory || it.kind == SidecarAttachmentKind.RESOURCE_REFERENCE }
            .groupBy { it.name to it.mediaType.substringBefore(';').lowercase() }
            .mapValues { (_, items) -> items.map { it.data.size.toLong() }.distinct().singleOrNull() }
        // Nothing is stored when the list was empty or held only directories and resource
        // references.
        if (sizes.isEmpty()) return
        lock.withLock {
            outboundAttachmentSizes[OutboundMessageKey(key, clientMessageId)] = sizes
            // 会话删除时会清理其条目；超过 128 条时淘汰最早的记录。
            while (outboundAttachmentSizes.size > 128) {
                // The map keeps insertion order, so the first key is the oldest record; writing an
                // existing key again keeps its original position.
                outboundAttachmentSizes.remove(outboundAttachmentSizes.keys.first())
            }
        }
    }

    /**
     * Also forgets request bookkeeping, so a late response to an earlier request is then handled
     * like any snapshot pushed without a request.
     */
    fun clear() = lock.withLock {
        mappedSnapshots.clear()
        protoSnapshots.clear()
        liveStatusText.clear()
        revisions.clear()
        contentChunks.clear()
        contentBodies.clear()
        pendingSnapshotRequestIds.clear()
        obsoleteSnapshotRequestIds.clear()
        outboundAttachmentSizes.clear()
    }

    /** 释放会话的全部缓存；未完成的快照请求标记为失效。 */
    fun removeConversation(key: SidecarConversationKey) {
        lock.withLock {
            mappedSnapshots.remove(key)
            outboundAttachmentSizes.keys.removeAll { it.conversation == key }
            protoSnapshots.remove(key)
            liveStatusText.remove(key)
            revisions.remove(key)
            contentChunks.keys.removeAll { it.conversation == key }
            contentBodies.keys.removeAll { it.conversation == key }
            // The pending id moves to the obsolete set so its response, if it still arrives, is
            // discarded instead of recreating the removed conversation.
            pendingSnapshotRequestIds.remove(key)?.let(::rememberObsoleteSnapshotRequestLocked)
        }
    }

    /**
     * 为会话登记唯一的 authoritative 快照请求；被替换的旧请求一律标记为失效。
     */
    fun beginAuthoritativeSnapshot(key: SidecarConversationKey, requestId: String) {
        // A blank id could never match, because applyConversationSnapshot treats a blank message
        // id as not authoritative.
        require(requestId.isNotBlank()) { "快照请求 ID 不能为空" }
        lock.withLock {
            // put returns the id this one replaces, and that earlier id is marked obsolete.
            pendingSnapshotRequestIds.put(key, requestId)?.let(::rememberObsoleteSnapshotRequestLocked)
        }
    }

    /** 取消仍在等待的 authoritative 快照请求，并将其标记为失效。 */
    fun cancelAuthoritativeSnapshot(requestId: String) {
        if (requestId.isBlank()) return
        lock.withLock {
            // Searched by value since the map is keyed by conversation; an id that is not pending,
            // whether already answered, replaced or unknown, returns without marking anything.
            val key = pendingSnapshotRequestIds.entries
                .firstOrNull { it.value == requestId }
                ?.key
                ?: return
            pendingSnapshotRequestIds.remove(key)
            rememberObsoleteSnapshotRequestLocked(requestId)
        }
    }

    /**
     * Called only while lock is held, from removeConversation, beginAuthoritativeSnapshot and
     * cancelAuthoritativeSnapshot.
     */
    private fun rememberObsoleteSnapshotRequestLocked(requestId: String) {
        if (requestId.isBlank()) return
        obsoleteSnapshotRequestIds += requestId
        // LinkedHashSet iterates in insertion order, so each pass evicts the oldest id; adding a
        // 257th id removes the first one.
        while (obsoleteSnapshotRequestIds.size > MAX_OBSOLETE_SNAPSHOT_REQUESTS) {
            val iterator = obsoleteSnapshotRequestIds.iterator()
            if (!iterator.hasNext()) return
            iterator.next()
            iterator.remove()
        }
    }

    /**
     * Null before any snapshot for the key has been accepted, and after the conversation is
     * removed or everything is cleared.
     */
    fun latestSnapshot(key: SidecarConversationKey): SidecarConversationSnapshotState? =
        lock.withLock { mappedSnapshots[key] }

    /**
     * 返回当前已应用快照的事件序号；没有快照时为 0。
     */
    fun expectedEventSeq(key: SidecarConversationKey): Long =
        lock.withLock { protoSnapshots[key]?.eventSeq ?: 0L }

    /**
     * 轮询本地状态，直到已经装配好的快照超过指定版本；超时抛出错误。
     */
    suspend fun waitForSnapshot(
        key: SidecarConversationKey,
        minimumRevision: Long,
        requireSourceStateToken: Boolean,
        timeoutMs: Long,
    ): SidecarConversationSnapshotState {
        // Wall-clock deadline; with a timeoutMs of zero or less the loop body never runs and the
        // error is thrown at once.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            latestSnapshot(key)?.let { snapshot ->
                val reachedMinimum = snapshot.revision > minimumRevision
                val hasRequiredToken =
                    !requireSourceStateToken || snapshot.sourceStateToken.isNotEmpty()
                if (reachedMinimum && hasRequiredToken) return snapshot
            }
            // Polls every 100 ms; delay is the suspension point, so cancelling the calling
            // coroutine ends the wait there.
            delay(100)
        }
        throw SidecarControllerError.controlFailed("会话快照尚未就绪")
    }

    /** 处理一帧会话相关消息；返回 true 表示该帧已被本组件消费。 */
    fun handle(
        deviceId: String,
        envelope: StreamEnvelope,
        publish: (SidecarConversationSnapshotState) -> Unit,
    ): Boolean = when {
        // Only the first matching payload is handled, in this order; a frame with none of these
        // four payloads returns false, meaning it was not consumed here.
        envelope.hasConversationSnapshot() -> applyConversationSnapshot(
            snapshot = envelope.conversationSnapshot,
            messageId = envelope.messageId,
            publish = publish,
        )
        envelope.hasContentChunk() -> applyContentChunk(envelope.contentChunk, publish)
        envelope.hasConversationHistoryPage() ->
            applyConversationHistoryPage(envelope.conversationHistoryPage, publish)
        envelope.hasTurnLiveStatus() -> applyTurnLiveStatus(envelope.turnLiveStatus, publish)
        else -> false
    }

    /**
     * Checks under the lock, in this order: obsolete response, older eventSeq, same eventSeq with
     * another hash, then reduce and store. Returns true for every snapshot that names both ids,
     * even when it is dropped, so the frame counts as consumed.
     */
    private fun applyConversationSnapshot(
        snapshot: ConversationSnapshot,
        messageId: String,
        publish: (SidecarConversationSnapshotState) -> Unit,
    ): Boolean {
        // 不通过 deviceId 猜测归属；只有快照自身声明的实例/会话才有资格进入解码。
        if (snapshot.conversationId.isBlank() || snapshot.agentInstanceId.isBlank()) return false
        val key = SidecarConversationKey(snapshot.agentInstanceId, snapshot.conversationId)
        val mapped = lock.withLock {
            // remove both tests and consumes the id, so only the first response to an obsolete
            // request is dropped; a repeat with the same message id is processed normally.
            if (messageId.isNotBlank() && obsoleteSnapshotRequestIds.remove(messageId)) {
                // 丢弃被替代或已取消请求的响应。
                return@withLock null
            }
            val previous = protoSnapshots[key]
            // Authoritative only when the frame's message id equals the pending id of this same
            // conversation; a snapshot without a message id never is.
            val authoritative = messageId.isNotBlank() && pendingSnapshotRequestIds[key] == messageId
            // Example: stored eventSeq 40 and incoming 38 means the frame is dropped even when
            // authoritative, though the pending entry is still cleared.
            if (previous != null && snapshot.eventSeq < previous.eventSeq) {
                // 丢弃比当前基线更旧的快照，但仍完成对应的 authoritative 请求。
                if (authoritative) {
                    pendingSnapshotRequestIds.remove(key)
                }
                return@withLock null
            }
            // An equal eventSeq with an equal hash is not dropped; it goes through the reduce
            // below and still bumps the revision.
            if (previous != null &&
                snapshot.eventSeq == previous.eventSeq &&
                snapshot.snapshotHash != previous.snapshotHash
            ) {
                // 同版本不同摘要：保留当前基线，但仍完成对应的 authoritative 请求。
                if (authoritative) {
                    pendingSnapshotRequestIds.remove(key)
                }
                return@withLock null
            }
            val accepted = reduceConversationSnapshot(
                previous = previous,
                incoming = snapshot,
                // 只有命中当前 pending 请求的响应才作为完整基线直接采用；
                // 其余快照与已有窗口合并。
                authoritativeBaseline = authoritative,
            )
            if (authoritative) {
                pendingSnapshotRequestIds.remove(key)
            }
            protoSnapshots[key] = accepted
            // Runs after the snapshot is stored so chunks that arrived earlier can now complete
            // their content, and bodies the snapshot no longer references are pruned.
            assembleAvailableContent(key, accepted)
            val revision = (revisions[key] ?: 0L) + 1L
            revisions[key] = revision
            // mapSnapshot reads the previous mapped timeline for attachment sizes, so the cached
            // entry is replaced only after it returns.
            mapSnapshot(key, accepted, revision).also { mappedSnapshots[key] = it }
        } ?: return true
        // Runs after the lock is released, so the callback never executes while this class holds
        // the lock.
        publish(mapped)
        return true
    }

    /**
     * Each chunk is hash-checked on its own before the lock is taken. A chunk with no known
     * snapshot yet is buffered and nothing is published until a snapshot arrives.
     */
    private fun applyContentChunk(
        chunk: ContentChunk,
        publish: (SidecarConversationSnapshotState) -> Unit,
    ): Boolean {
        if (chunk.agentInstanceId.isBlank() || chunk.conversationId.isBlank() ||
            chunk.contentId.isBlank()
        ) {
            return false
        }
        val data = chunk.data.toByteArray()
        // Compares the SHA-256 of the chunk bytes with chunkSha256; a mismatching chunk is
        // consumed but neither stored nor published.
        if (!MessageDigest.getInstance("SHA-256").digest(data).contentEquals(chunk.chunkSha256.toByteArray())) {
            // 单个分片错误只丢弃该分片，正文最终由其 SHA-256 决定是否可见。
            return true
        }
        val key = SidecarConversationKey(chunk.agentInstanceId, chunk.conversationId)
        val mapped = lock.withLock {
            val contentKey = ContentKey(key, chunk.contentId)
            val indexed = contentChunks.getOrPut(contentKey) { linkedMapOf() }
            // An identical duplicate chunk is stored again and still produces a new revision.
            val existing = indexed[chunk.chunkIndex]
            // 同一序号已收到不同内容的分片时，保留先到的分片。
            if (existing != null && !existing.contentEquals(data)) return@withLock null
            indexed[chunk.chunkIndex] = data
            // Before any snapshot for this conversation the chunk is only buffered;
            // assembleAvailableContent uses or prunes it once a snapshot is stored.
            val snapshot = protoSnapshots[key] ?: return@withLock null
            // Content already in contentBodies is skipped, so a chunk arriving after assembly
            // changes only the revision.
            assembleAvailableContent(key, snapshot)
            // 每个被接受的分片都生成新版本。
            val revision = (revisions[key] ?: 0L) + 1L
            revisions[key] = revision
            mapSnapshot(key, snapshot, revision).also { mappedSnapshots[key] = it }
        } ?: return true
        publish(mapped)
        return true
    }

    /**
     * 将历史分页合并进已知快照；没有已知快照时忽略。成功应用后总是生成新版本。
     */
    private fun applyConversationHistoryPage(
        page: ConversationHistoryPage,
        publish: (SidecarConversationSnapshotState) -> Unit,
    ): Boolean {
        if (page.agentInstanceId.isBlank() || page.conversationId.isBlank()) return false
        val key = SidecarConversationKey(page.agentInstanceId, page.conversationId)
        val mapped = lock.withLock {
            // A page for a conversation without a stored snapshot is consumed but discarded.
            val current = protoSnapshots[key] ?: return@withLock null
            // A wrong conversation or a conflicting hash for the same eventSeq makes this throw
            // IllegalArgumentException; withLock releases the lock, the error propagates out of
            // handle and stored state stays unchanged.
            val merged = mergeConversationHistoryPage(current, page)
            protoSnapshots[key] = merged
            assembleAvailableContent(key, merged)
            val revision = (revisions[key] ?: 0L) + 1L
            revisions[key] = revision
            mapSnapshot(key, merged, revision).also { mappedSnapshots[key] = it }
        } ?: return true
        publish(mapped)
        return true
    }

    /**
     * Unlike the other appliers, a rejected status (no snapshot, or not the running turn) returns
     * false, leaving the frame unconsumed.
     */
    private fun applyTurnLiveStatus(
        status: TurnLiveStatus,
        publish: (SidecarConversationSnapshotState) -> Unit,
    ): Boolean {
        if (status.conversationId.isBlank() || status.agentInstanceId.isBlank()) return false
        val key = SidecarConversationKey(status.agentInstanceId, status.conversationId)
        val mapped = lock.withLock {
            val snapshot = protoSnapshots[key] ?: return@withLock null
            // The running turn is the last turn in list order whose status is in progress.
            val activeTurn = snapshot.turnsList.lastOrNull {
                it.status == ConversationStatus.CONVERSATION_STATUS_IN_PROGRESS
            }
            // Example: with t2 running, a status for t1 is ignored; with no running turn,
            // activeTurn is null and every status is ignored.
            if (activeTurn?.turnId.isNullOrEmpty() || activeTurn?.turnId != status.turnId) {
                // 只接受当前进行中 turn 的实时状态。
                return@withLock null
            }
            when (status.operation) {
                TurnLiveStatusOperation.TURN_LIVE_STATUS_OPERATION_UPSERT -> {
                    // 折叠空白；空文本或超过 240 个字符的状态文本被忽略。
                    val normalized = status.text.replace(Regex("\\s+"), " ").trim()
                    if (normalized.isNotBlank() && normalized.length <= 240) {
                        liveStatusText[key] = normalized
                    }
                }
                // A clear removes the text only when the frame itself carries no text; a clear
                // with text keeps the current status.
                TurnLiveStatusOperation.TURN_LIVE_STATUS_OPERATION_CLEAR ->
                    if (status.text.isBlank()) liveStatusText.remove(key)
                else -> Unit
            }
            // Reached for every accepted frame, even when the text was rejected or the operation
            // was neither upsert nor clear, so each one republishes.
            val revision = (revisions[key] ?: 0L) + 1L
            revisions[key] = revision
            mapSnapshot(key, snapshot, revision).also { mappedSnapshots[key] = it }
        } ?: return false
        publish(mapped)
        return true
    }

    /**
     * Builds the UI state from the stored snapshot plus side data: assembled bodies, live status
     * text and attachment sizes from outboundAttachmentSizes or the previous mapped timeline.
     * Called only while the lock is held.
     */
    private fun mapSnapshot(
        key: SidecarConversationKey,
        snapshot: ConversationSnapshot,
        revision: Long,
    ): SidecarConversationSnapshotState {
        // Only this conversation's bodies, re-keyed by content id alone.
        val availableContent = contentBodies.filterKeys { it.conversation == key }
            .mapKeys { it.key.contentId }
        // 沿用上一版时间线中已知的附件字节数。
        val priorImages = mappedSnapshots[key]?.timeline
            .orEmpty()
            .filterIsInstance<SidecarTimelineEntry.UserMessage>()
            .flatMap { it.attachments }
        // Only attachments with a resource id and a known size can be carried over; when several
        // share a resource id, the last one wins.
        val knownAttachmentSizes = priorImages
            .filter { it.resourceId.isNotBlank() && it.byteSize != null }
            .associateBy { it.resourceId }
        // The size callback first looks up the recorded outbound size by client message id and
        // (name, normalized media type); a missing entry, or a null recorded for conflicting
        // sizes, falls through to the carry-over rule.
        val timeline = SidecarConversationTimeline.buildEntries(
            snapshot.turnsList.flatMap { it.activitiesList },
            availableContent,
        ) { clientMessageId, resourceId, name, mediaType ->
            // 优先使用发送时记录的真实大小；否则仅在没有 client_message_id 且
            // 名称、类型都一致时沿用已知大小。
            outboundAttachmentSizes[OutboundMessageKey(key, clientMessageId)]
                ?.get(name to mediaType.substringBefore(';').lowercase())
                ?.let { return@buildEntries it }
            // Carry-over compares the raw media type, so image/png and image/PNG differ here
            // although the outbound lookup treats them as equal.
            knownAttachmentSizes[resourceId]
                ?.takeIf {
                    clientMessageId.isBlank() &&
                        it.name == name &&
                        it.mediaType == mediaType
                }
                ?.byteSize
        }
        // The token bytes are opaque here; Base64 turns them into a string that waitForSnapshot
        // tests for emptiness.
        val sourceStateToken = if (snapshot.sourceStateToken.isEmpty) {
            ""
        } else {
            Base64.getEncoder().encodeToString(snapshot.sourceStateToken.toByteArray())
        }
        val activeTurn = snapshot.turnsList.lastOrNull {
            it.status == ConversationStatus.CONVERSATION_STATUS_IN_PROGRESS
        }
        val activeTurnId = activeTurn?.turnId
        val title = snapshot.title
        val updatedAtUnixMs = snapshot.eventSeq
        // True when some turn is in progress or the conversation itself is in progress, e.g. an
        // in-progress conversation with no running turn still reports true with runningTurnId
        // null.
        val canSendLiveCommands =
            activeTurnId != null || snapshot.status == ConversationStatus.CONVERSATION_STATUS_IN_PROGRESS
        val liveStatus = liveStatusText[key]
        val pendingInteractions = snapshot.pendingInteractionsList.map { it.toMappedInteraction() }
        // Any goal status not listed maps to UNKNOWN.
        val goal = snapshot.takeIf { it.hasGoal() }?.goal?.let {
            SidecarGoalState(
                objective = it.objective,
                status = when (it.status) {
                    GoalStatus.GOAL_STATUS_ACTIVE -> SidecarGoalStatus.ACTIVE
                    GoalStatus.GOAL_STATUS_PAUSED -> SidecarGoalStatus.PAUSED
                    GoalStatus.GOAL_STATUS_BLOCKED -> SidecarGoalStatus.BLOCKED
                    GoalStatus.GOAL_STATUS_USAGE_LIMITED -> SidecarGoalStatus.USAGE_LIMITED
                    GoalStatus.GOAL_STATUS_BUDGET_LIMITED -> SidecarGoalStatus.BUDGET_LIMITED
                    GoalStatus.GOAL_STATUS_COMPLETE -> SidecarGoalStatus.COMPLETE
                    else -> SidecarGoalStatus.UNKNOWN
                },
                timeUsedSeconds = it.timeUsedSeconds,
            )
        }
        // A missing plan yields an empty list, not null.
        val plan = snapshot.takeIf { it.hasPlan() }?.plan?.stepsList.orEmpty().map { step ->
            SidecarPlanStep(
                id = step.stepId,
                text = step.text,
                status = when (step.status) {
                    PlanStepStatus.PLAN_STEP_STATUS_PENDING -> SidecarPlanStepStatus.PENDING
                    PlanStepStatus.PLAN_STEP_STATUS_IN_PROGRESS -> SidecarPlanStepStatus.IN_PROGRESS
                    PlanStepStatus.PLAN_STEP_STATUS_COMPLETED -> SidecarPlanStepStatus.COMPLETED
                    else -> SidecarPlanStepStatus.UNKNOWN
                },
            )
        }
        // Without a history window, hasMore is false, the cursor is empty and both counts are
        // zero.
        val historyWindow = snapshot.takeIf { it.hasHistoryWindow() }?.historyWindow
        return SidecarConversationSnapshotState(
            key = key,
            title = title,
            timeline = timeline,
            sourceStateToken = sourceStateToken,
            eventSeq = updatedAtUnixMs,
            runningTurnId = activeTurnId,
            isTurnRunning = canSendLiveCommands,
            liveStatusText = liveStatus,
            pendingInteractions = pendingInteractions,
            goal = goal,
            plan = plan,
            historyHasMore = snapshot.takeIf { it.hasHistoryWindow() }?.historyWindow?.hasMore == true,
            historyNextCursor = snapshot.takeIf { it.hasHistoryWindow() }?.historyWindow?.nextCursor.orEmpty(),
            historyLoadedActivityCount = historyWindow?.loadedActivityCount ?: 0,
            historyTotalActivityCount = historyWindow?.totalActivityCount ?: 0,
            revision = revision,
        )
    }

    /** 将协议中的待处理交互映射为展示模型。 */
    private fun PendingInteraction.toMappedInteraction(): SidecarPendingInteraction =
        SidecarPendingInteraction(
            id = interactionId,
            turnId = turnId,
            kind = when (kind) {
                // Any interaction kind not listed maps to UNKNOWN.
                InteractionKind.INTERACTION_KIND_COMMAND_APPROVAL ->
                    SidecarInteractionKind.COMMAND_APPROVAL
                InteractionKind.INTERACTION_KIND_FILE_APPROVAL ->
                    SidecarInteractionKind.FILE_APPROVAL
                InteractionKind.INTERACTION_KIND_REVIEW_APPROVAL ->
                    SidecarInteractionKind.REVIEW_APPROVAL
                InteractionKind.INTERACTION_KIND_PERMISSION_APPROVAL ->
                    SidecarInteractionKind.PERMISSION_APPROVAL
                InteractionKind.INTERACTION_KIND_USER_INPUT ->
                    SidecarInteractionKind.USER_INPUT
                InteractionKind.INTERACTION_KIND_MCP_ELICITATION ->
                    SidecarInteractionKind.MCP_ELICITATION
                else -> SidecarInteractionKind.UNKNOWN
            },
            requestDigest = requestDigest.toByteArray(),
            title = title,
            detail = detail,
            decisionOptions = decisionOptionsList.map { option ->
                SidecarInteractionDecisionOption(
                    id = option.id,
                    title = option.displayName,
                    description = option.description,
                    style = when (option.style) {
                        // Any style other than primary or destructive, including an unset one, is
                        // shown as secondary.
                        InteractionDecisionStyle.INTERACTION_DECISION_STYLE_PRIMARY ->
                            SidecarInteractionDecisionStyle.PRIMARY
                        InteractionDecisionStyle.INTERACTION_DECISION_STYLE_DESTRUCTIVE ->
                            SidecarInteractionDecisionStyle.DESTRUCTIVE
                        else -> SidecarInteractionDecisionStyle.SECONDARY
                    },
                )
            },
            questions = questionsList.map { question ->
                SidecarUserInputQuestion(
                    id = question.questionId,
                    header = question.header,
                    question = question.question,
                    options = question.optionsList.map { option ->
                        SidecarUserInputOption(option.label, option.description)
                    },
                    // 未设置 allow_custom_answer 时默认允许自定义答案；显式 false 时只允许选项答案。
                    allowCustomAnswer = !question.hasAllowCustomAnswer() || question.allowCustomAnswer,
                    secret = question.secret,
                    multiSelect = question.multiSelect,
                )
            },
            mcpElicitation = takeIf { it.hasMcpElicitation() }?.mcpElicitation?.let { request ->
                SidecarMcpElicitation(
                    serverName = request.serverName,
                    mode = request.mode,
                    url = request.url,
                    elicitationId = request.elicitationId,
                    requestedSchemaJson = request.requestedSchemaJson,
                )
            },
            review = takeIf { it.hasPermissionReview() }?.permissionReview?.let { review ->
                SidecarPermissionReview(
                    workspaceLabel = review.workspaceLabel,
                    warning = review.warning,
                    actionLabel = review.actionLabel,
                    items = review.itemsList.map { item ->
                        SidecarPermissionReviewItem(
                            id = item.id,
                            title = item.displayName,
                            command = item.command,
                            sourcePath = item.sourcePath,
                            event = item.event,
                            matcher = item.matcher,
                            executionType = item.executionType,
                            executionMode = item.executionMode,
                            timeoutMs = item.timeoutMs,
                            maxOutputBytes = item.maxOutputBytes,
                            configuredEnabled = item.configuredEnabled,
                            trustState = item.trustState,
                            selectable = item.selectable,
                        )
                    },
                )
            },
            expiresAtUnixMs = expiresAtUnixMs,
        )

    /**
     * 为快照引用的内容装配已收齐且校验通过的正文，并清理本会话不再引用的分片与正文。
     */
    private fun assembleAvailableContent(
        key: SidecarConversationKey,
        snapshot: ConversationSnapshot,
    ) {
        // Collects every content key the snapshot still references; the conversation's other
        // chunks and bodies are pruned at the end.
        val referenced = mutableSetOf<ContentKey>()
        val contentRefs = snapshot.turnsList
            .flatMap { it.activitiesList }
            .mapNotNull { it.takeIf { value -> value.hasContent() }?.content }
        for (reference in contentRefs) {
            val contentKey = ContentKey(key, reference.contentId).also { referenced += it }
            // Bodies are built once; content with missing or failing chunks stays absent and is
            // tried again on the next call, because its chunks remain buffered.
            if (contentBodies.containsKey(contentKey)) continue
            val content = assembleContent(reference, contentChunks[contentKey].orEmpty()) ?: continue
            // Decoded as UTF-8; malformed sequences become replacement characters rather than
            // failing.
            contentBodies[contentKey] = content.toString(Charsets.UTF_8)
        }
        // Pruning touches only this conversation's keys; chunks buffered for a content id this
        // snapshot does not reference are discarded here.
        contentChunks.keys.removeAll { it.conversation == key && it !in referenced }
        contentBodies.keys.removeAll { it.conversation == key && it !in referenced }
    }

    /**
     * Returns the bytes only when chunk count, total size and SHA-256 all match the reference;
     * null means the content is not available yet.
     */
    private fun assembleContent(
        reference: ContentRef,
        chunks: Map<Int, ByteArray>,
    ): ByteArray? {
        // A zero-chunk reference stands for empty content, accepted only with size 0 and the
        // SHA-256 of zero bytes.
        if (reference.chunkCount == 0) {
            if (reference.size != 0L) return null
            val empty = ByteArray(0)
            val emptyDigest = MessageDigest.getInstance("SHA-256").digest(empty)
            return empty.takeIf { emptyDigest.contentEquals(reference.sha256.toByteArray()) }
        }
        // Example: chunkCount 3 with indices 0, 1 and 5 passes this check, then the loop finds
        // index 2 missing and the return inside repeat exits assembleContent with null.
        if (chunks.size != reference.chunkCount) return null
        val output = ByteArrayOutputStream()
        repeat(reference.chunkCount) { index ->
            output.write(chunks[index] ?: return null)
        }
        val bytes = output.toByteArray()
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        if (
            bytes.size.toLong() != reference.size ||
            !digest.contentEquals(reference.sha256.toByteArray())
        ) {
            return null
        }
        return bytes
    }

    /**
     * 命中 authoritative 请求的快照直接作为新基线；其余快照与已有窗口合并。
     */
    private fun reduceConversationSnapshot(
        previous: ConversationSnapshot?,
        incoming: ConversationSnapshot,
        authoritativeBaseline: Boolean,
    ): ConversationSnapshot {
        // An authoritative response replaces everything, including turns loaded earlier through
        // history pages.
        if (authoritativeBaseline) return incoming
        return mergeConversationWindow(previous, incoming)
    }

    /**
     * 增量快照只携带最近窗口。保留已加载的更早 turn，用新窗口替换同 ID 的 turn，
     * 并按新窗口声明的 activity 总数裁掉最旧的 activity。
     */
    private fun mergeConversationWindow(
        previous: ConversationSnapshot?,
        incoming: ConversationSnapshot,
    ): ConversationSnapshot {
        val existingWindow = previous?.takeIf { it.hasHistoryWindow() }?.historyWindow
        // The incoming snapshot is taken as is when there is nothing to merge: no previous
        // snapshot, no window on either side, or no incoming turns.
        if (previous == null || !incoming.hasHistoryWindow() || existingWindow == null || incoming.turnsCount == 0) return incoming
        val mergedTurns = replaceChangedTurns(previous.turnsList, incoming.turnsList).toMutableList()
        val totalActivities = incoming.historyWindow.totalActivityCount
        // Trimming uses the incoming total; a total of zero or less skips trimming.
        trimOldestActivities(mergedTurns, totalActivities)
        // hasMore and nextCursor come from the stored window so paging continues from the pages
        // already loaded; the loaded count is recomputed from the merged turns.
        return incoming.toBuilder()
            .clearTurns()
            .addAllTurns(mergedTurns)
            .setHistoryWindow(
                incoming.historyWindow.toBuilder()
                    .setLoadedActivityCount(activityCount(mergedTurns))
                    .setHasMore(existingWindow.hasMore)
                    .setNextCursor(existingWindow.nextCursor),
            )
            .build()
    }

    /**
     * 合并历史页：按 turn/activity ID 去重，已缓存的内容优先，分页元数据取自历史页。
     */
    private fun mergeConversationHistoryPage(
        snapshot: ConversationSnapshot,
        page: ConversationHistoryPage,
    ): ConversationSnapshot {
        require(
            snapshot.agentInstanceId == page.agentInstanceId &&
                snapshot.conversationId == page.conversationId,
        ) { "历史分页返回了错误的会话" }
        // A page with a different eventSeq is accepted whatever its hash; only the same eventSeq
        // with another hash is rejected.
        require(
            snapshot.eventSeq != page.eventSeq || snapshot.snapshotHash == page.snapshotHash,
        ) { "历史分页快照摘要冲突" }
        // The page's turns are passed as the older fragments and the stored turns as the newer, so
        // page order comes first, stored-only turns follow, and the stored copy of a shared turn
        // wins.
        val mergedTurns = mergeTurnFragments(page.turnsList, snapshot.turnsList).toMutableList()
        trimOldestActivities(mergedTurns, page.totalActivityCount)
        // Cursor, hasMore and total come from the page; if the snapshot has no window, toBuilder
        // starts from the protobuf default instance.
        return snapshot.toBuilder()
            .clearTurns()
            .addAllTurns(mergedTurns)
            .setHistoryWindow(
                snapshot.historyWindow.toBuilder()
                    .setNextCursor(page.nextCursor)
                    .setHasMore(page.hasMore)
                    .setLoadedActivityCount(activityCount(mergedTurns))
                    .setTotalActivityCount(page.totalActivityCount),
            )
            .build()
    }

    /**
     * Example: older [A(a1,a2), B(b0,b1)] and newer [B(b1,b2), C(c1)] give [A(a1,a2), B(b0,b1,b2),
     * C(c1)]; a shared turn keeps the newer copy's fields, with older-only activities placed
     * before its own.
     */
    private fun mergeTurnFragments(older: List<Turn>, newer: List<Turn>): List<Turn> =
        buildList(older.size + newer.size) {
            for (turn in older) {
                val current = newer.firstOrNull { it.turnId == turn.turnId }
                if (current == null) {
                    add(turn)
                } else {
                    val currentIds = current.activitiesList.map { it.activityId }.toSet()
                    val missingActivities = turn.activitiesList
                        .filter { it.activityId !in currentIds }
                    add(
                        current.toBuilder()
                            .clearActivities()
                            .addAllActivities(missingActivities + current.activitiesList)
                            .build(),
                    )
                }
            }
            addAll(newer.filter { turn -> older.none { it.turnId == turn.turnId } })
        }

    /**
     * Keeps the previous order, swapping in the incoming turn with the same id, then appends new
     * turns in incoming order; e.g. previous [A,B] and incoming [B',C] give [A,B',C].
     */
    private fun replaceChangedTurns(previous: List<Turn>, incoming: List<Turn>): List<Turn> {
        val incomingById = incoming.associateBy { it.turnId }
        val previousIds = previous.map { it.turnId }.toSet()
        return buildList(previous.size + incoming.size) {
            previous.forEach { add(incomingById[it.turnId] ?: it) }
            addAll(incoming.filter { it.turnId !in previousIds })
        }
    }

    private fun activityCount(turns: List<Turn>): Int = turns.sumOf { it.activitiesCount }

    /**
     * Removes activities from the front until the total equals maximum, whole turns first.
     * Example: turns with 3 and 4 activities and maximum 5 give excess 2, so the first turn drops
     * two activities and keeps its last one.
     */
    private fun trimOldestActivities(turns: MutableList<Turn>, maximum: Int) {
        // A maximum of zero or less means no limit is applied.
        if (maximum <= 0) return
        var excess = (activityCount(turns) - maximum).coerceAtLeast(0)
        while (excess > 0 && turns.isNotEmpty()) {
            val first = turns.first()
            if (first.activitiesCount <= excess) {
                excess -= first.activitiesCount
                turns.removeAt(0)
            } else {
                turns[0] = first.toBuilder()
                    .clearActivities()
                    .addAllActivities(first.activitiesList.drop(excess))
                    .build()
                excess = 0
            }
        }
    }

    /**
     * Keys attachment sizes by conversation and client message id, so removeConversation can drop
     * them per conversation.
     */
    private data class OutboundMessageKey(
        val conversation: SidecarConversationKey,
        val clientMessageId: String,
    )

    /**
     * Content ids are scoped to their conversation, so the same id in two conversations is cached
     * separately.
     */
    private data class ContentKey(
        val conversation: SidecarConversationKey,
        val contentId: String,
    )

    private companion object {
        /** 最多保留的失效快照请求 ID 数量，超出时淘汰最早的。 */
        const val MAX_OBSOLETE_SNAPSHOT_REQUESTS = 256
    }
}
