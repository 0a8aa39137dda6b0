/*
 * Turns OpenIM SDK callbacks into hot flows that screens collect: new messages, revokes,
 * single-chat read receipts, conversation-list pulses, floating notices and probe or task
 * completion events. It also holds two pieces of state: the notice badge counts and the total
 * unread count. The SDK-facing on* methods only emit or update state. A custom business push can
 * do several things at once: show a notice, report a receipt, bump a badge and emit a completion
 * event. startRuntimeSession and stopListening bracket a login: the first loads badges once, and
 * the second resets the state.
 */
package com.belleria.core.im.runtime

import android.util.Log
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.MessageNoticeType
import com.belleria.core.im.openim.OpenIMHolder
import io.openim.android.sdk.models.C2CReadReceiptInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.RevokedInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * IM 运行时事件总线：把 OpenIM SDK 的回调（新消息、撤回、已读回执、会话变化、自定义业务推送）
 * 转成各页面订阅的 Flow，并维护通知角标与会话总未读数。
 */
object ImEventRepository {

    private const val TAG = "ImEventRepository"
    /**
     * These are matched against bizPayload.kind after it is trimmed and lowercased, so
     * "Task_Run_Completed" also matches.
     */
    private const val KIND_PROBE_COMPLETED = "agent_probe_completed"
    private const val KIND_TASK_RUN_COMPLETED = "task_run_completed"

    /** 会话内一条新消息；conversationId 按 OpenIM 规则由消息推出（si_小ID_大ID / sg_群ID）。 */
    data class ImConversationMessageEvent(
        val conversationId: String,
        val message: Message,
    )

    /**
     * seq is 0 and revokerId is empty when the SDK info lacks them.
     */
    data class ImMessageRevokedEvent(
        val clientMsgId: String,
        val revokerId: String,
        val seq: Long,
    )

    /** 单聊对端已读了 messageIds 中的消息。 */
    data class ImSingleReadReceiptEvent(
        val peerOpenImUserId: String,
        val messageIds: Set<String>,
        val readTime: Long,
    )

    /**
     * taskId and targetId may be empty strings. targetName is null instead of blank.
     */
    data class ProbeCompletedEvent(
        val taskId: String,
        val probeType: String,
        val targetId: String,
        val status: String,
        val targetName: String? = null,
    )

    data class TaskRunCompletedEvent(
        val taskId: String,
        val runId: String,
        val status: String,
    )

    /**
     * initialized turns true only after one refresh gets all three counts, or when a seeded state
     * sets it. Once true, it stays true until stopListening.
     */
    data class NoticeBadgeState(
        val likeNoticeCount: Int = 0,
        val followNoticeCount: Int = 0,
        val commentNoticeCount: Int = 0,
        val agentNoticeCount: Int = 0,
        val onlineActivityUnreadCount: Int = 0,
        val initialized: Boolean = false,
    )

    /**
     * SupervisorJob keeps one failed launch from cancelling the later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Every emit here uses tryEmit, which never suspends the SDK callback. With no collector the
     * event is dropped. If a collector lags past the buffer, the event is dropped as well.
     */
    private val _conversationMessageEvents = MutableSharedFlow<ImConversationMessageEvent>(extraBufferCapacity = 64)
    val conversationMessageEvents: SharedFlow<ImConversationMessageEvent> = _conversationMessageEvents.asSharedFlow()

    private val _messageRevokedEvents = MutableSharedFlow<ImMessageRevokedEvent>(extraBufferCapacity = 16)
    val messageRevokedEvents: SharedFlow<ImMessageRevokedEvent> = _messageRevokedEvents.asSharedFlow()

    private val _singleReadReceiptEvents = MutableSharedFlow<ImSingleReadReceiptEvent>(extraBufferCapacity = 16)
    val singleReadReceiptEvents: SharedFlow<ImSingleReadReceiptEvent> = _singleReadReceiptEvents.asSharedFlow()

    /**
     * Unit pulses with a buffer of one: while one pulse is pending, another adds nothing, so
     * collectors should treat it as "something changed" and reload.
     */
    private val _newMessageEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val newMessageEvents: SharedFlow<Unit> = _newMessageEvents.asSharedFlow()

    private val _conversationListChangedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val conversationListChangedEvents: SharedFlow<Unit> = _conversationListChangedEvents.asSharedFlow()

    private val _probeCompletedEvents = MutableSharedFlow<ProbeCompletedEvent>(extraBufferCapacity = 16)
    val probeCompletedEvents: SharedFlow<ProbeCompletedEvent> = _probeCompletedEvents.asSharedFlow()

    private val _taskRunCompletedEvents = MutableSharedFlow<TaskRunCompletedEvent>(extraBufferCapacity = 16)
    val taskRunCompletedEvents: SharedFlow<TaskRunCompletedEvent> = _taskRunCompletedEvents.asSharedFlow()

    private val _floatingIPNoticeEvents = MutableSharedFlow<FloatingIPNoticeEvent>(extraBufferCapacity = 16)
    internal val floatingIPNoticeEvents: SharedFlow<FloatingIPNoticeEvent> = _floatingIPNoticeEvents.asSharedFlow()

    private val _noticeBadgeState = MutableStateFlow(NoticeBadgeState())
    val noticeBadgeState: StateFlow<NoticeBadgeState> = _noticeBadgeState.asStateFlow()

    private val _totalUnreadCount = MutableStateFlow(0)
    val totalUnreadCount: StateFlow<Int> = _totalUnreadCount.asStateFlow()

    @Volatile
    private var currentOpenConversationId: String? = null

    /** 当前打开的会话；其新消息到达即标记已读，不再累积未读。 */
    fun setCurrentOpenConversationId(conversationId: String?) {
        // An id of "  abc " is stored as "abc". A null or blank id clears it, so no incoming
        // message is auto-marked read.
        currentOpenConversationId = conversationId?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** 登录成功后调用：拉取一次通知角标快照。 */
    fun startRuntimeSession() {
        // A failure is swallowed and leaves initialized false, so a later
        // ensureNoticeBadgeSnapshotIfNeeded call fetches again.
        scope.launch { runCatching { ensureNoticeBadgeSnapshotIfNeeded() } }
    }

    /** 登出/断开时清空会话相关状态。 */
    fun stopListening() {
        // After this, totalUnreadCount reads 0 until the SDK reports a new total.
        currentOpenConversationId = null
        _totalUnreadCount.value = 0
        _noticeBadgeState.value = NoticeBadgeState()
    }

    // ---- SDK callbacks ----

    fun onSdkMessageReceived(msg: Message?) {
        msg ?: return
        val conversationId = conversationIdOf(msg)
        if (conversationId.isNotEmpty()) {
            _conversationMessageEvents.tryEmit(ImConversationMessageEvent(conversationId, msg))
            // A message is marked read only when it belongs to the conversation currently open.
            if (conversationId == currentOpenConversationId) OpenIMHolder.markConversationMessageAsRead(conversationId)
        }
        // The pulse fires even when no conversation id could be derived, for example for an
        // unhandled sessionType.
        _newMessageEvents.tryEmit(Unit)
    }

    /**
     * Online-only messages reach the per-conversation stream, but they are not marked read and do
     * not fire the new-message pulse.
     */
    fun onSdkOnlineOnlyMessage(msg: Message?) {
        msg ?: return
        val conversationId = conversationIdOf(msg)
        if (conversationId.isNotEmpty()) {
            _conversationMessageEvents.tryEmit(ImConversationMessageEvent(conversationId, msg))
        }
    }

    fun onSdkMessageRevoked(info: RevokedInfo?) {
        val clientMsgId = info?.clientMsgID?.trim().orEmpty()
        // A revoke without a client message id is ignored entirely, including the list-changed
        // pulse.
        if (clientMsgId.isEmpty()) return
        _messageRevokedEvents.tryEmit(ImMessageRevokedEvent(clientMsgId, info?.revokerID.orEmpty(), info?.seq ?: 0L))
        _conversationListChangedEvents.tryEmit(Unit)
    }

    fun onSdkC2CReadReceipt(receipts: List<C2CReadReceiptInfo>?) {
        receipts.orEmpty().forEach { receipt ->
            val peer = receipt.userID?.trim().orEmpty()
            // Ids are trimmed, blanks are dropped and duplicates merge into a set. A receipt with
            // a blank peer or no usable ids emits nothing.
            val ids = receipt.msgIDList.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            if (peer.isNotEmpty() && ids.isNotEmpty()) {
                _singleReadReceiptEvents.tryEmit(ImSingleReadReceiptEvent(peer, ids, receipt.readTime))
            }
        }
    }

    fun onSdkConversationListChanged() {
        _conversationListChangedEvents.tryEmit(Unit)
    }

    fun onSdkTotalUnreadCountChanged(total: Int) {
        // A negative total from the SDK is clamped, so -1 reads as 0.
        _totalUnreadCount.value = total.coerceAtLeast(0)
    }

    /**
     * 自定义业务推送（收件箱通知）：
     * {"noticeID","eventID","noticeType","display","title","content","bizPayload"}。
     * display 为 "floating" 时交给浮球气泡，否则弹出 App 内通知；bizPayload.kind 为
     * agent_probe_completed / task_run_completed 时另发对应完成事件。
     */
    fun onSdkCustomBusinessMessage(payload: String?) {
        // The payload must start with "{" after trimming. Anything else, or JSON that fails to
        // parse, returns with no effect.
        val json = payload?.trim()?.takeIf { it.startsWith("{") }
            ?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return
        val noticeId = json.optString("noticeID").trim()
        val noticeType = json.optString("noticeType")
        // A floating notice is emitted even when noticeID is empty. An in-app notice needs a
        // non-empty noticeID.
        if (json.optString("display").trim().equals("floating", ignoreCase = true)) {
            _floatingIPNoticeEvents.tryEmit(
                parseFloatingIPNoticePayload(noticeId, json.optString("eventID").trim(), noticeType, json),
            )
        } else if (noticeId.isNotEmpty()) {
            val item = parseInAppNoticeFromInboxPushPayload(noticeId, noticeType, json)
            // Presentation is moved to the main thread because the callback may arrive on another
            // thread.
            scope.launch(Dispatchers.Main.immediate) { InAppNoticeCenter.present(item) }
        }
        // The receipt is reported for both the floating and the in-app path, but only when
        // noticeID is present.
        if (noticeId.isNotEmpty()) InboxPushReceiptReporter.report(noticeId)
        // Badge counting ignores case, so "agent_report" also increments agentNoticeCount. Other
        // types leave the badges alone.
        when (noticeType.trim().uppercase()) {
            "AGENT_REPORT" -> _noticeBadgeState.update { it.copy(agentNoticeCount = it.agentNoticeCount + 1) }
            "ACTIVITY" -> _noticeBadgeState.update { it.copy(onlineActivityUnreadCount = it.onlineActivityUnreadCount + 1) }
        }
        // bizPayload may be a nested object or a JSON string. When it is missing or unparseable,
        // the method returns here, after the notice and badge work is already done.
        val biz = when (val raw = json.opt("bizPayload")) {
            is JSONObject -> raw
            is String -> runCatching { JSONObject(raw) }.getOrNull()
            else -> null
        } ?: return
        // "taskID" is preferred, and "taskId" is read only when the first is blank. runID and
        // targetID below follow the same rule.
        val taskId = biz.optString("taskID").trim().ifEmpty { biz.optString("taskId").trim() }
        when (biz.optString("kind").trim().lowercase()) {
            KIND_PROBE_COMPLETED -> _probeCompletedEvents.tryEmit(
                ProbeCompletedEvent(
                    taskId = taskId,
                    probeType = biz.optString("probeType").trim(),
                    targetId = biz.optString("targetID").trim().ifEmpty { biz.optString("targetId").trim() },
                    status = biz.optString("status").trim(),
                    targetName = biz.optString("targetName").trim().ifEmpty { null },
                ),
            )
            KIND_TASK_RUN_COMPLETED -> _taskRunCompletedEvents.tryEmit(
                TaskRunCompletedEvent(
                    taskId = taskId,
                    runId = biz.optString("runID").trim().ifEmpty { biz.optString("runId").trim() },
                    status = biz.optString("status").trim(),
                ),
            )
        }
    }

    // ---- notice badges ----

    fun seedNoticeBadgeState(state: NoticeBadgeState) {
        // The state is replaced whole. Seeding with initialized = true stops
        // ensureNoticeBadgeSnapshotIfNeeded from fetching.
        _noticeBadgeState.value = state
    }

    /** 角标快照尚未加载时从通知接口拉取一次。 */
    suspend fun ensureNoticeBadgeSnapshotIfNeeded() {
        if (_noticeBadgeState.value.initialized) return
        refreshNoticeBadgeCounts(null)
    }

    /** 重新统计点赞、关注、评论三类未读通知。 */
    suspend fun refreshNoticeBadgeCounts(userId: String?) = withContext(Dispatchers.IO) {
        // Each count is null when its request fails, and a null keeps the current count.
        val like = ImMessageGateway.getLikeNotices().getOrNull()?.count { !it.isRead }
        val follow = ImMessageGateway.getFollowNotices().getOrNull()?.count { !it.isRead }
        val comment = ImMessageGateway.getCommentNotices().getOrNull()?.count { !it.isRead }
        Log.i(TAG, "refreshNoticeBadgeCounts user=$userId like=$like follow=$follow comment=$comment")
        // Example: like = 3, follow fails, comment = 0. The badges become 3 likes, the old follow
        // count and 0 comments, and initialized stays as it was because one count is null.
        _noticeBadgeState.update { current ->
            current.copy(
                likeNoticeCount = like ?: current.likeNoticeCount,
                followNoticeCount = follow ?: current.followNoticeCount,
                commentNoticeCount = comment ?: current.commentNoticeCount,
                initialized = current.initialized || (like != null && follow != null && comment != null),
            )
        }
    }

    /** 服务端已确认已读后清零对应类型的本地角标。 */
    fun markNoticesRead(type: MessageNoticeType) {
        // This only changes local state. AT shares the comment badge. The when must cover every
        // MessageNoticeType or it will not compile.
        _noticeBadgeState.update {
            when (type) {
                MessageNoticeType.FOLLOW -> it.copy(followNoticeCount = 0)
                MessageNoticeType.LIKE -> it.copy(likeNoticeCount = 0)
                MessageNoticeType.COMMENT, MessageNoticeType.AT -> it.copy(commentNoticeCount = 0)
                MessageNoticeType.AGENT_REPORT -> it.copy(agentNoticeCount = 0)
            }
        }
    }

    suspend fun markFollowNoticesRead(userId: String) {
        // The local badge is cleared only after the server call succeeds. On failure the count
        // stays and a warning is logged.
        ImMessageGateway.markNoticesRead(MessageNoticeType.FOLLOW).onSuccess {
            _noticeBadgeState.update { it.copy(followNoticeCount = 0) }
        }.onFailure { Log.w(TAG, "markFollowNoticesRead failed user=$userId", it) }
    }

    suspend fun markCommentNoticesRead(userId: String) {
        ImMessageGateway.markNoticesRead(MessageNoticeType.COMMENT).onSuccess {
            _noticeBadgeState.update { it.copy(commentNoticeCount = 0) }
        }.onFailure { Log.w(TAG, "markCommentNoticesRead failed user=$userId", it) }
    }

    /** OpenIM 会话 ID：单聊 si_较小ID_较大ID，群聊 sg_群ID；其他会话类型不分发。 */
    private fun conversationIdOf(msg: Message): String {
        // sessionType 1 is a single chat and 2 or 3 are groups. Any other type gives "", which
        // callers treat as undispatchable.
        return when (msg.sessionType) {
            1 -> {
                val a = msg.sendID?.trim().orEmpty()
                val b = msg.recvID?.trim().orEmpty()
                // The comparison is on strings, not numbers. For example, sendID "u9" and recvID
                // "u10" give "si_u10_u9", because "u10" sorts before "u9". The order of sender and
                // receiver does not change the id.
                if (a.isEmpty() || b.isEmpty()) "" else if (a <= b) "si_${a}_$b" else "si_${b}_$a"
            }
            // A missing or blank group id yields "".
            2, 3 -> msg.groupID?.trim()?.takeIf { it.isNotEmpty() }?.let { "sg_$it" }.orEmpty()
            else -> ""
        }
    }
}
