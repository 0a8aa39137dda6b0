/*
 * Drives one group chat screen: it resolves the conversation id, loads the detail (retrying
 * briefly while the SDK login finishes), a history page and member names, and publishes all of it
 * as one GroupConversationUiState flow. Sends of text, image, card, video and voice messages first
 * add an optimistic timeline entry with a temp id. The sender's callback then swaps in the server
 * ids and seq, or marks the entry failed. Live message and revoke events from ImEventRepository
 * are merged into the same list with duplicate checks, and new or re-identified entries are
 * ordered by sortMessages. Sends need the detail that load stores, so before it is loaded they
 * only set an error, and stopListening cancels the event jobs so a later load or startListening
 * can subscribe again.
 */
package com.belleria.feature.msg.group

import android.util.Log

import com.belleria.core.im.backend.message.ConversationDetail
import com.belleria.core.im.backend.message.ConversationMessageItem
import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.openim.extractOpenIMCardEx
import com.belleria.core.im.openim.extractOpenIMMessageText
import com.belleria.core.im.openim.shouldShowDigitalTwinCaptionForTimeline
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.feature.msg.ChatRoomMessageType
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.GroupMentionSendMode
import com.belleria.feature.msg.GroupMentionSendPlanResolver
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.conversationDisplayTitle
import com.belleria.feature.msg.extractChatMessageMediaSources
import com.belleria.feature.msg.extractMessageText
import com.belleria.feature.msg.resolveChatRoomMessageType
import com.belleria.feature.msg.shouldDisplayChatTimelineMessage
import com.belleria.feature.msg.card.ImCardMessageResolver
import com.belleria.feature.msg.card.send.ImCardSendPipeline
import com.belleria.feature.msg.share.ConversationMessageTarget
import com.belleria.feature.msg.ui.ChatVideoSendPayload

import io.openim.android.sdk.models.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Holds the state of one group conversation for its screen. The bot id, bot name and agent-ready
 * lambdas are called on each use rather than captured once, so a change in what they return
 * reaches the next load or send. The default sender is created per coordinator.
 */
internal class GroupConversationCoordinator(
    private val scope: CoroutineScope,
    private val initialTitle: String,
    private val groupId: String,
    private val sender: GroupConversationSender = GroupConversationSender(),
    private val botUserId: () -> String? = { null },
    private val botDisplayName: () -> String = { "DJ" },
    private val isAgentReady: () -> Boolean = { true },
) {
    // Mutable backing state, internal so code in the same module can write it. The initial value
    // already carries the title, group id and bot identity, so the screen has something to show
    // before load finishes.
    internal val _uiState = MutableStateFlow(
        GroupConversationUiState(
            title = initialTitle,
            groupId = groupId,
            botUserId = botUserId(),
            botDisplayName = botDisplayName(),
        ),
    )
    // Read-only view of the same state for observers.
    val uiState: StateFlow<GroupConversationUiState> = _uiState.asStateFlow()

    // Card sends go through this pipeline, which reports queued, succeeded and failed drafts
    // through the callbacks in sendCardMessages.
    private val cardSendPipeline = ImCardSendPipeline()
    // Set once the conversation detail loads. Every send method returns with an error while it is
    // null, and its groupId, when non-blank, overrides the constructor groupId as the send target.
    private var detail: ConversationDetail? = null
    // Empty until load resolves a conversation. Incoming message events are kept only when their
    // conversationId equals this value, read at event time, and the read-marking calls skip while
    // it is blank.
    private var activeConversationId: String = ""
    // Highest positive seq seen so far, first from the history page and then raised by incoming
    // events; patchConversationRead uses it as the last-read override.
    private var latestVisibleMessageSeq: Long = 0L
    // A non-null job means the subscription is running. The subscribe methods check this to avoid
    // collecting twice, so stopListening must null it for a later subscribe to work.
    private var messageEventsJob: Job? = null
    // Same rule as messageEventsJob, for revoke events.
    private var revokedEventsJob: Job? = null

    // Loads everything in one coroutine: the conversation id, detail, history page and members,
    // then read marking and event subscriptions. Each failing fetch writes its own error text,
    // clears isLoading and ends the coroutine, so all later steps, subscriptions included, are
    // skipped.
    fun load(canonicalConversationId: String? = null) {
        scope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null,
            )
            // A non-blank trimmed canonical id wins; otherwise the id comes from the SDK group
            // conversation lookup. For example, an id of only spaces falls through to the lookup.
            val conversationId = canonicalConversationId?.trim()?.takeIf { it.isNotBlank() }
                ?: OpenIMHolder.getOneGroupConversation(groupId).map { it.conversationId }.getOrElse { error ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = error.message ?: "会话解析失败",
                    )
                    return@launch
                }
            // Stored before the detail fetch, so a later startListening uses this id even if a
            // following step fails.
            activeConversationId = conversationId

            val detailResult = loadConversationDetailWithRetry(conversationId)
            // The detail is assigned in also before the history fetch, so sends become possible
            // once the detail loads, even if the history page then fails.
            val loadedDetail = detailResult.getOrElse { error ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = error.message ?: "会话详情加载失败",
                )
                return@launch
            }.also { resolvedDetail ->
                detail = resolvedDetail
            }

            val page = OpenIMHolder.getAdvancedHistoryMessageList(conversationId).getOrElse { error ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = error.message ?: "消息加载失败",
                )
                return@launch
            }
            // An empty page leaves this at 0, and patchConversationRead then falls back to the
            // detail's maxSeq.
            latestVisibleMessageSeq = page.messages.maxOfOrNull { it.seq } ?: 0L
            // The detail's group id takes over when non-blank; the same rule picks the send target
            // in every send method.
            val resolvedGroupId = loadedDetail.groupId?.takeIf { it.isNotBlank() } ?: groupId
            // A failed member fetch gives an empty list, and so no known members for mentions,
            // rather than an error.
            val members = ImMessageGateway.getGroupMembers(resolvedGroupId).getOrNull()?.members.orEmpty()
            val memberDisplayEntries = if (members.isEmpty()) {
                emptyList()
            } else {
                // Profiles are fetched in one batch. A failure yields an empty list, so every
                // member falls back to its OpenIM user id as its display name.
                val profiles = ImMessageGateway.getMemberProfilesByMemberIds(members.map { it.memberId })
                    .getOrDefault(emptyList())
                val profileByMemberId = profiles.associateBy { it.memberId }
                members.map { member ->
                    val profile = profileByMemberId[member.memberId]
                    // Pairs are (OpenIM user id, display name). For example, member u7 with a
                    // blank profile name becomes u7 to u7. This list is what sendTextMessage
                    // passes as knownMembers.
                    member.openImUserId to (profile?.name?.takeIf { it.isNotBlank() } ?: member.openImUserId)
                }
            }
            // Computed from the detail and the raw loaded page, before messages are filtered for
            // display.
            val insightPrompt = resolveGroupUnreadInsightPromptCandidate(
                detail = loadedDetail,
                messages = page.messages,
                botUserId = botUserId(),
                conversationGroupId = resolvedGroupId,
            )
            // Items hidden by toUiMessage are dropped by mapNotNull before sorting. Bot id and
            // name are read again here, so the state shows their current values.
            _uiState.value = _uiState.value.copy(
                title = conversationDisplayTitle(
                    displayName = loadedDetail.title,
                    title = initialTitle,
                    fallback = "群聊",
                ),
                isLoading = false,
                groupId = resolvedGroupId,
                conversationId = conversationId,
                messages = sortMessages(page.messages.mapNotNull(::toUiMessage)),
                groupMembers = memberDisplayEntries,
                botUserId = botUserId(),
                botDisplayName = botDisplayName(),
                unreadInsightPromptCandidate = insightPrompt,
            )
            // Order matters. Read marking needs activeConversationId and detail, both set above.
            // Subscriptions start only after the history is in state, so a live event cannot be
            // overwritten by this copy of the loaded list.
            markConversationRead()
            subscribeToMessageEvents()
            subscribeToRevokedEvents()
            // Tells the event repository which conversation is open; stopListening resets it to
            // null.
            ImEventRepository.setCurrentOpenConversationId(conversationId)
        }
    }

    // Makes up to CONVERSATION_DETAIL_RETRY_ATTEMPTS calls. With 3, the loop runs twice, and each
    // pass returns at once on success or on any error other than login-incomplete; otherwise it
    // logs and waits 200 ms. The third call's result is returned whatever it is, so the longest
    // wait before it is 400 ms.
    private suspend fun loadConversationDetailWithRetry(
        conversationId: String,
    ): Result<ConversationDetail> {
        repeat(CONVERSATION_DETAIL_RETRY_ATTEMPTS - 1) { attempt ->
            val result = OpenIMHolder.getConversationDetailById(conversationId)
            val error = result.exceptionOrNull()
            if (error == null || !error.isSdkLoginIncomplete()) return result
            Log.w(
                TAG,
                "loadConversationDetailWithRetry: sdk login still completing, retry=${attempt + 1} conversationId=$conversationId",
            )
            delay(CONVERSATION_DETAIL_RETRY_DELAY_MS)
        }
        return OpenIMHolder.getConversationDetailById(conversationId)
    }

    // Cancels both event jobs first so the subscribe guards let load subscribe again, and clears
    // the open conversation until load sets it. The current messages stay in state while load
    // runs.
    fun refresh(canonicalConversationId: String? = null) {
        stopListening()
        load(canonicalConversationId)
    }

    // Resumes event collection after stopListening without reloading. The open conversation is
    // reported only once load has set a non-blank id.
    fun startListening() {
        subscribeToMessageEvents()
        subscribeToRevokedEvents()
        activeConversationId.takeIf(String::isNotBlank)?.let(ImEventRepository::setCurrentOpenConversationId)
    }

    // Cancelling and nulling both jobs is what lets the subscribe methods start them again later.
    fun stopListening() {
        messageEventsJob?.cancel()
        messageEventsJob = null
        revokedEventsJob?.cancel()
        revokedEventsJob = null
        ImEventRepository.setCurrentOpenConversationId(null)
    }

    // Clears only the error; messages and flags are left as they are.
    fun consumeError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    // Sends text with mentions worked out by GroupMentionSendPlanResolver. Blank input does
    // nothing. A missing detail or a Blocked plan sets an error without adding a bubble. Otherwise
    // an optimistic bubble is shown until the sender's callback resolves it.
    fun sendTextMessage(text: String) {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) {
            return
        }

        val activeDetail = detail
        if (activeDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        val targetGroupId = activeDetail.groupId?.takeIf { it.isNotBlank() } ?: groupId
        val plan = GroupMentionSendPlanResolver.resolve(
            trimmedText = trimmed,
            botUserId = botUserId(),
            botDisplayName = botDisplayName(),
            isAgentReady = isAgentReady(),
            knownMembers = _uiState.value.groupMembers,
        )
        Log.d(
            TAG,
            "group send plan: mode=${plan.mode::class.simpleName} groupId=$groupId botUserId=${botUserId()}",
        )
        // Blocked is handled before any state change, so a rejected send never adds an optimistic
        // bubble.
        when (val mode = plan.mode) {
            is GroupMentionSendMode.Blocked -> {
                _uiState.value = _uiState.value.copy(error = mode.reason)
                return
            }

            else -> Unit
        }

        // Maps the plan to (isAtAll, list of user id to display name). Plain gives false with no
        // ids, AtAll gives true with no ids, AtDj gives one entry with the fixed label "DJ", and
        // AtHostBot gives one entry with the plan's display name. AtMembers passes the plan's own
        // list. The Blocked branch only completes the exhaustive when, since Blocked already
        // returned above.
        val mentionTargets = when (val mode = plan.mode) {
            is GroupMentionSendMode.Plain -> false to emptyList<Pair<String, String>>()
            is GroupMentionSendMode.AtAll -> true to emptyList<Pair<String, String>>()
            is GroupMentionSendMode.AtDj -> false to listOf(mode.openImUserId to "DJ")
            is GroupMentionSendMode.AtHostBot -> false to listOf(mode.openImUserId to mode.displayName)
            is GroupMentionSendMode.AtMembers -> false to mode.userIds
            is GroupMentionSendMode.Blocked -> return
        }
        val (isAtAll, mentionUserIds) = mentionTargets
        val loginUserId = OpenIMHolder.getLoginUserID().orEmpty()
        // The success and failure handlers find the bubble by this clock-based temp id.
        val optimisticId = "temp-${System.currentTimeMillis()}"
        _uiState.value = _uiState.value.copy(
            isSending = true,
            error = null,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = optimisticId,
                    text = trimmed,
                    isMine = true,
                    sentAt = System.currentTimeMillis(),
                    isSending = true,
                    senderUserId = loginUserId.takeIf { it.isNotBlank() },
                ),
            ),
        )

        // The bubble shows the trimmed input, while the text actually sent is plan.trimmedText
        // from the resolver.
        sender.sendTextWithMentions(
            targetGroupId,
            plan.trimmedText,
            isAtAll,
            mentionUserIds,
        ) { result ->
            scope.launch {
                // The result is handled in a new coroutine in scope; if scope is already
                // cancelled, the bubble keeps its sending state. Only this text path calls
                // patchConversationDraft after success. Failure keeps the bubble, flagged as
                // failed, without re-sorting.
                result.fold(
                    onSuccess = { sent ->
                        val sentSeq = readLongField(sent, "Seq")
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = sortMessages(
                                _uiState.value.messages.map { current ->
                                    if (current.id == optimisticId) {
                                        // The optimistic entry takes the server identity. Its id
                                        // becomes the seq when the seq is positive, else a client
                                        // or server id. For example, seq 42 gives id "42", which
                                        // lets mergeIncomingMessage treat a later event with seq
                                        // 42 as a duplicate.
                                        current.copy(
                                            id = resolveMessageUiId(sentSeq, sent.clientMsgID, sent.serverMsgID),
                                            seq = sentSeq,
                                            clientMsgId = sent.clientMsgID,
                                            serverMsgId = sent.serverMsgID,
                                            isSending = false,
                                        )
                                    } else {
                                        current
                                    }
                                },
                            ),
                        )
                        patchConversationDraft()
                    },
                    onFailure = { error ->
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = _uiState.value.messages.map { current ->
                                if (current.id == optimisticId) current.copy(isSending = false, isFailed = true) else current
                            },
                            error = error.message ?: "消息发送失败",
                        )
                    },
                )
            }
        }
    }

    // Same optimistic flow as text, without mentions. The bubble uses the local path as mediaUrl,
    // and success replaces only the ids, seq and sending flag, so the local path stays as the
    // preview.
    fun sendImageMessage(imagePath: String) {
        val trimmedPath = imagePath.trim()
        if (trimmedPath.isEmpty()) return
        val activeDetail = detail
        if (activeDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        val targetGroupId = activeDetail.groupId?.takeIf { it.isNotBlank() } ?: groupId
        val loginUserId = OpenIMHolder.getLoginUserID().orEmpty()
        // The temp-image prefix keeps this temp id apart from a text send made in the same
        // millisecond.
        val optimisticId = "temp-image-${System.currentTimeMillis()}"

        _uiState.value = _uiState.value.copy(
            isSending = true,
            error = null,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = optimisticId,
                    text = "[图片]",
                    isMine = true,
                    sentAt = System.currentTimeMillis(),
                    isSending = true,
                    messageType = ChatRoomMessageType.IMAGE,
                    mediaUrl = trimmedPath,
                    senderUserId = loginUserId.takeIf { it.isNotBlank() },
                ),
            ),
        )

        sender.sendImage(targetGroupId, trimmedPath) { result ->
            scope.launch {
                result.fold(
                    onSuccess = { sent ->
                        val sentSeq = readLongField(sent, "Seq")
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = sortMessages(
                                _uiState.value.messages.map { current ->
                                    if (current.id == optimisticId) {
                                        current.copy(
                                            id = resolveMessageUiId(sentSeq, sent.clientMsgID, sent.serverMsgID),
                                            seq = sentSeq,
                                            clientMsgId = sent.clientMsgID,
                                            serverMsgId = sent.serverMsgID,
                                            isSending = false,
                                        )
                                    } else {
                                        current
                                    }
                                },
                            ),
                        )
                    },
                    onFailure = { error ->
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = _uiState.value.messages.map { current ->
                                if (current.id == optimisticId) current.copy(isSending = false, isFailed = true) else current
                            },
                            error = error.message ?: "图片发送失败",
                        )
                    },
                )
            }
        }
    }

    // Drafts with a blank envelope are dropped first, and nothing happens when none remain. The
    // pipeline builds the optimistic entries: onQueued adds each one to state directly, while
    // onSuccess and onFailure launch in scope and find the entry by the id the pipeline passes
    // back.
    fun sendCardMessages(drafts: List<IMCardMessageDraft>) {
        val validDrafts = drafts.filter { it.envelopeJSONString.isNotBlank() }
        if (validDrafts.isEmpty()) {
            return
        }
        val activeDetail = detail
        if (activeDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        val targetGroupId = activeDetail.groupId?.takeIf { it.isNotBlank() } ?: groupId
        val loginUserId = OpenIMHolder.getLoginUserID().orEmpty()
        cardSendPipeline.sendDrafts(
            target = ConversationMessageTarget.Group(targetGroupId),
            drafts = validDrafts,
            currentUserId = loginUserId.takeIf(String::isNotBlank),
            onQueued = { _, optimistic ->
                _uiState.value = _uiState.value.copy(
                    isSending = true,
                    error = null,
                    messages = sortMessages(_uiState.value.messages + optimistic),
                )
            },
            onSuccess = { optimisticId, sent ->
                scope.launch {
                    // sent may be null, and then the seq is null too.
                    val sentSeq = sent?.let { readLongField(it, "Seq") }
                    _uiState.value = _uiState.value.copy(
                        isSending = false,
                        messages = sortMessages(
                            _uiState.value.messages.map { current ->
                                when {
                                    current.id != optimisticId -> current
                                    // A success without a returned message only clears the sending
                                    // flag and keeps the temp identity.
                                    sent == null -> current.copy(isSending = false)
                                    else -> current.copy(
                                        id = resolveMessageUiId(sentSeq, sent.clientMsgID, sent.serverMsgID),
                                        seq = sentSeq,
                                        clientMsgId = sent.clientMsgID,
                                        serverMsgId = sent.serverMsgID,
                                        isSending = false,
                                    )
                                }
                            },
                        ),
                    )
                }
            },
            onFailure = { optimisticId, error ->
                scope.launch {
                    // Failure marks only the entry with this optimistic id; other drafts from the
                    // same batch keep their own state.
                    _uiState.value = _uiState.value.copy(
                        isSending = false,
                        messages = _uiState.value.messages.map { current ->
                            if (current.id == optimisticId) current.copy(isSending = false, isFailed = true) else current
                        },
                        error = error.message ?: "回忆已制作中，请稍后查看。",
                    )
                }
            },
        )
    }

    // The optimistic video bubble shows the snapshot path, or the video path when the snapshot is
    // blank, and keeps the video path as playbackUrl.
    fun sendVideoMessage(payload: ChatVideoSendPayload) {
        val trimmedPath = payload.videoPath.trim()
        if (trimmedPath.isEmpty()) return
        val activeDetail = detail
        if (activeDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        val targetGroupId = activeDetail.groupId?.takeIf { it.isNotBlank() } ?: groupId
        val loginUserId = OpenIMHolder.getLoginUserID().orEmpty()
        // Uses ifBlank, so a snapshot path of only spaces also falls back to the video path.
        val previewPath = payload.snapshotPath.trim().ifBlank { trimmedPath }
        val optimisticId = "temp-video-${System.currentTimeMillis()}"

        _uiState.value = _uiState.value.copy(
            isSending = true,
            error = null,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = optimisticId,
                    text = "[视频]",
                    isMine = true,
                    sentAt = System.currentTimeMillis(),
                    isSending = true,
                    messageType = ChatRoomMessageType.VIDEO,
                    mediaUrl = previewPath,
                    playbackUrl = trimmedPath,
                    attachmentTitle = "视频消息",
                    attachmentMeta = "${payload.durationSeconds.coerceAtLeast(1)}s",
                    senderUserId = loginUserId.takeIf { it.isNotBlank() },
                ),
            ),
        )

        // Duration is clamped to at least 1 both in the label and in the send. For example, 0
        // seconds shows "1s" and sends 1.
        sender.sendVideo(
            targetGroupId,
            trimmedPath,
            payload.videoType,
            payload.durationSeconds.coerceAtLeast(1),
            previewPath,
        ) { result ->
            scope.launch {
                result.fold(
                    onSuccess = { sent ->
                        val sentSeq = readLongField(sent, "Seq")
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = sortMessages(
                                _uiState.value.messages.map { current ->
                                    if (current.id == optimisticId) {
                                        current.copy(
                                            id = resolveMessageUiId(sentSeq, sent.clientMsgID, sent.serverMsgID),
                                            seq = sentSeq,
                                            clientMsgId = sent.clientMsgID,
                                            serverMsgId = sent.serverMsgID,
                                            isSending = false,
                                        )
                                    } else {
                                        current
                                    }
                                },
                            ),
                        )
                    },
                    onFailure = { error ->
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = _uiState.value.messages.map { current ->
                                if (current.id == optimisticId) current.copy(isSending = false, isFailed = true) else current
                            },
                            error = error.message ?: "视频发送失败",
                        )
                    },
                )
            }
        }
    }

    // As in a private chat, a zero or negative voice duration rejects the send.
    fun sendVoiceMessage(audioPath: String, durationSeconds: Int) {
        val trimmedPath = audioPath.trim()
        // Both checks run before the detail check, so an empty path or a non-positive duration
        // returns silently without setting an error. The label uses the raw duration; for example,
        // 7 gives "7s".
        if (trimmedPath.isEmpty() || durationSeconds <= 0) return
        val activeDetail = detail
        if (activeDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        val targetGroupId = activeDetail.groupId?.takeIf { it.isNotBlank() } ?: groupId
        val loginUserId = OpenIMHolder.getLoginUserID().orEmpty()
        val optimisticId = "temp-audio-${System.currentTimeMillis()}"

        _uiState.value = _uiState.value.copy(
            isSending = true,
            error = null,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = optimisticId,
                    text = "[语音]",
                    isMine = true,
                    sentAt = System.currentTimeMillis(),
                    isSending = true,
                    messageType = ChatRoomMessageType.AUDIO,
                    mediaUrl = trimmedPath,
                    attachmentTitle = "语音消息",
                    attachmentMeta = "${durationSeconds}s",
                    senderUserId = loginUserId.takeIf { it.isNotBlank() },
                ),
            ),
        )

        sender.sendVoice(targetGroupId, trimmedPath, durationSeconds) { result ->
            scope.launch {
                result.fold(
                    onSuccess = { sent ->
                        val sentSeq = readLongField(sent, "Seq")
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = sortMessages(
                                _uiState.value.messages.map { current ->
                                    if (current.id == optimisticId) {
                                        current.copy(
                                            id = resolveMessageUiId(sentSeq, sent.clientMsgID, sent.serverMsgID),
                                            seq = sentSeq,
                                            clientMsgId = sent.clientMsgID,
                                            serverMsgId = sent.serverMsgID,
                                            isSending = false,
                                        )
                                    } else {
                                        current
                                    }
                                },
                            ),
                        )
                    },
                    onFailure = { error ->
                        _uiState.value = _uiState.value.copy(
                            isSending = false,
                            messages = _uiState.value.messages.map { current ->
                                if (current.id == optimisticId) current.copy(isSending = false, isFailed = true) else current
                            },
                            error = error.message ?: "语音发送失败",
                        )
                    },
                )
            }
        }
    }

    // Collects in scope until stopListening cancels the job. The conversation comparison reads
    // activeConversationId at each event, so after a reload to another id, events follow the new
    // conversation.
    private fun subscribeToMessageEvents() {
        if (messageEventsJob != null) {
            return
        }
        messageEventsJob = ImEventRepository.conversationMessageEvents
            .onEach { event ->
                if (event.conversationId != activeConversationId) {
                    return@onEach
                }
                handleIncomingConversationMessage(event.message)
            }
            .launchIn(scope)
    }

    // Revoke events are not filtered by conversation. Removing an unknown clientMsgId leaves the
    // list unchanged.
    private fun subscribeToRevokedEvents() {
        if (revokedEventsJob != null) {
            return
        }
        revokedEventsJob = ImEventRepository.messageRevokedEvents
            .onEach { event ->
                handleMessageRevokedEvent(event)
            }
            .launchIn(scope)
    }

    // Marks read in the SDK, then patches the backend last-read seq. Both steps are skipped while
    // no conversation is active.
    private fun markConversationRead() {
        val activeConversationId = activeConversationId.takeIf(String::isNotBlank) ?: return
        OpenIMHolder.markConversationMessageAsRead(activeConversationId)
        patchConversationRead()
    }

    // Needs both an active conversation and a loaded detail. The patch runs in its own coroutine,
    // and its result is not checked.
    private fun patchConversationRead() {
        val activeConversationId = activeConversationId.takeIf(String::isNotBlank) ?: return
        val activeDetail = detail ?: return
        scope.launch {
            // Override priority is the latest visible seq, then the detail's maxSeq, else no
            // patch. For example, an empty history page with maxSeq 57 sends 57, while both at 0
            // send nothing.
            val targetSeq = latestVisibleMessageSeq.takeIf { it > 0L }
                ?: activeDetail.maxSeq.takeIf { it > 0L }
                ?: return@launch
            ImMessageGateway.patchConversationSettings(
                conversationId = activeConversationId,
                patch = ConversationSettingsPatch("", lastReadSeqOverride = targetSeq),
            )
        }
    }

    // Sends a settings patch for the active conversation with no last-read override. It is called
    // after each successful text send and skipped while no conversation is active.
    internal fun patchConversationDraft() {
        val activeConversationId = activeConversationId.takeIf(String::isNotBlank) ?: return
        scope.launch {
            ImMessageGateway.patchConversationSettings(
                conversationId = activeConversationId,
                patch = ConversationSettingsPatch(""),
            )
        }
    }

    // Maps a history item to a timeline entry, or to null to hide it. The card resolver may
    // replace the plain text with card text and returns the envelope kept on the entry. The id is
    // the seq as a string, so history entries match live events by seq.
    private fun toUiMessage(item: ConversationMessageItem): ChatRoomMessageUiModel? {
        val loginUserId = OpenIMHolder.getLoginUserID().orEmpty()
        val envelopeResolution = ImCardMessageResolver.resolve(
            contentType = item.contentType,
            rawEx = item.ex,
            fallbackText = extractMessageText(item.contentType, item.content),
        )
        val fallbackText = envelopeResolution.text
        // Hidden items are logged and return null, so load's mapNotNull drops them.
        if (!shouldDisplayChatTimelineMessage(item.contentType, fallbackText)) {
            Log.i(
                TAG,
                "skip hidden history message seq=${item.seq} contentType=${item.contentType}",
            )
            return null
        }
        val messageType = resolveChatRoomMessageType(item.contentType, fallbackText)
        val isSystemNotice = messageType == ChatRoomMessageType.SYSTEM_NOTICE
        val fromDigitalTwin = shouldShowDigitalTwinCaptionForTimeline(
            rawEx = item.ex,
            sendId = item.sendId,
            recvId = item.recvId,
            msgFrom = item.msgFrom,
            contentType = item.contentType,
        )
        // System notices carry no senderUserId, even when sendId is set.
        val authorOpenImId = if (isSystemNotice) null else item.sendId.takeIf { it.isNotBlank() }
        // Order for mediaUrl: parsed preview, parsed playback, attachment URL, then attachment
        // path. playbackUrl is set only for content type 104.
        val media = extractChatMessageMediaSources(item.contentType, item.content)
        // isMine needs the login user as sender, and the item must be neither a system notice nor
        // a digital twin message. For example, the user's own digital twin message counts as not
        // mine and gets the caption flag.
        return ChatRoomMessageUiModel(
            id = item.seq.toString(),
            text = fallbackText,
            isMine = item.sendId == loginUserId && !isSystemNotice && !fromDigitalTwin,
            seq = item.seq,
            clientMsgId = item.clientMsgId,
            sentAt = item.sendTime,
            messageType = messageType,
            mediaUrl = media.previewUrl ?: media.playbackUrl ?: item.attachmentUrl ?: item.attachmentPath,
            playbackUrl = if (item.contentType == 104) media.playbackUrl ?: item.attachmentPath else null,
            attachmentTitle = when (item.contentType) {
                // Content types 103 and 104 get a fixed title and, when a duration exists, a label
                // such as "12s". Content type 105 uses the attachment name or a fixed default,
                // plus a formatted size.
                103 -> "语音消息"
                104 -> "视频消息"
                105 -> item.attachmentName ?: "文件"
                else -> null
            },
            attachmentMeta = when (item.contentType) {
                103 -> item.attachmentDuration?.let { "${it}s" }
                104 -> item.attachmentDuration?.let { "${it}s" }
                105 -> item.attachmentSize?.let { size -> formatAttachmentSize(size) }
                else -> null
            },
            senderUserId = authorOpenImId,
            cardEnvelope = envelopeResolution.envelope,
            showDigitalTwinCaption = fromDigitalTwin,
        )
    }

    // Binary units with one decimal: 1023 gives "1023 B", 1536 gives "1.5 KB", and 5242880 gives
    // "5.0 MB". String.format uses the default locale, so the decimal separator can be a comma.
    private fun formatAttachmentSize(size: Long): String {
        val kb = 1024L
        val mb = kb * 1024
        return when {
            size >= mb -> "%.1f MB".format(size.toDouble() / mb)
            size >= kb -> "%.1f KB".format(size.toDouble() / kb)
            else -> "$size B"
        }
    }

    // Thin wrapper over the OpenIM text extraction, used only by the live event path in this
    // class.
    private fun extractSdkText(msg: Message): String {
        return extractOpenIMMessageText(msg)
    }

    // Reads a numeric getter (e.g. getSeq) that the SDK model may not expose in every version.
    internal fun readLongField(message: Message, suffix: String): Long? {
        // Only the exact getter name is tried. The first public method with that name is invoked
        // with no arguments, and any failure, including a mismatched signature, gives null. For
        // example, Int 7 becomes 7, String "12" becomes 12, and "abc" becomes null.
        val candidates = listOf("get$suffix")
        return try {
            val methods = message.javaClass.methods
            val method = methods.firstOrNull { it.name in candidates } ?: return null
            when (val value = method.invoke(message)) {
                is Long -> value
                is Int -> value.toLong()
                is Number -> value.toLong()
                is String -> value.toLongOrNull()
                else -> null
            }
        } catch (_: Throwable) {
            null
        }
    }

    // Keeps the maximum. With 10 stored, seq 8 is ignored and 12 replaces it; null and
    // non-positive seqs never lower or reset it.
    private fun updateLatestVisibleMessageSeq(seq: Long?) {
        val visibleSeq = seq?.takeIf { it > 0L } ?: return
        if (visibleSeq > latestVisibleMessageSeq) {
            latestVisibleMessageSeq = visibleSeq
        }
    }

    // Turns a live SDK message for the open conversation into a timeline entry, merges it, then
    // marks the conversation read. A message is dropped when no user is logged in or when its text
    // is blank or hidden. The user's own messages are dropped too, unless they are system notices
    // or digital twin messages.
    private fun handleIncomingConversationMessage(msg: Message) {
        val loginUserId = OpenIMHolder.getLoginUserID().orEmpty()
        if (loginUserId.isEmpty()) return
        val sdkText = extractSdkText(msg)
        // A content type 108 message passes this check even with blank SDK text, but it still
        // needs the card resolution below to yield text.
        if (sdkText.isBlank() && msg.contentType != 108) return
        val rawText = sdkText.ifBlank { "" }
        val envelopeResolution = ImCardMessageResolver.resolve(
            contentType = msg.contentType,
            rawEx = msg.extractOpenIMCardEx(),
            fallbackText = rawText,
        )
        val text = envelopeResolution.text
        if (text.isBlank()) return
        if (!shouldDisplayChatTimelineMessage(msg.contentType, text)) {
            Log.i(
                TAG,
                "skip hidden message from event center clientMsgId=${msg.clientMsgID}",
            )
            return
        }
        val messageType = resolveChatRoomMessageType(msg.contentType, text)
        val isSystemNotice = messageType == ChatRoomMessageType.SYSTEM_NOTICE
        val fromDigitalTwin = shouldShowDigitalTwinCaptionForTimeline(
            rawEx = msg.extractOpenIMCardEx(),
            sendId = msg.sendID.orEmpty(),
            recvId = msg.recvID.orEmpty(),
            msgFrom = null,
            contentType = msg.contentType,
        )
        val isFromMe = msg.sendID == loginUserId
        // Own ordinary messages are skipped, because the send methods already show them through
        // their optimistic entries.
        if (isFromMe && !isSystemNotice && !fromDigitalTwin) return

        val seq = readLongField(msg, "Seq")
        val mediaContent = extractChatMessageMediaSources(msg.contentType, msg.content ?: "")
        // Video preview order: snapshot URL, parsed preview, then the video URL itself. Playback
        // prefers the SDK video URL over the parsed one.
        val videoPreviewSource = msg.videoElem?.snapshotUrl?.takeIf { it.isNotBlank() }
            ?: mediaContent.previewUrl
            ?: msg.videoElem?.videoUrl?.takeIf { it.isNotBlank() }
        val videoPlaybackSource = msg.videoElem?.videoUrl?.takeIf { it.isNotBlank() }
            ?: mediaContent.playbackUrl
        // Raised before the merge, so the markConversationRead call below patches with this seq;
        // that call runs even when the message turns out to be a duplicate.
        updateLatestVisibleMessageSeq(seq)
        // isMine is false here because own ordinary messages returned above. mediaUrl takes the
        // first non-null of the picture, video, sound and file sources, in that order. A sendTime
        // of zero or less is replaced by the current time.
        val event = ChatRoomMessageUiModel(
            id = resolveMessageUiId(
                seq = seq,
                clientMsgId = msg.clientMsgID,
                serverMsgId = msg.serverMsgID,
            ),
            text = text,
            isMine = false,
            seq = seq,
            clientMsgId = msg.clientMsgID,
            serverMsgId = msg.serverMsgID,
            sentAt = msg.sendTime.takeIf { it > 0L } ?: System.currentTimeMillis(),
            messageType = messageType,
            mediaUrl =
                msg.pictureElem?.snapshotPicture?.url
                    ?: msg.pictureElem?.bigPicture?.url
                    ?: msg.pictureElem?.sourcePicture?.url
                    ?: msg.pictureElem?.sourcePath
                    ?: videoPreviewSource
                    ?: msg.soundElem?.sourceUrl
                    ?: msg.soundElem?.soundPath
                    ?: msg.fileElem?.sourceUrl
                    ?: msg.fileElem?.filePath,
            playbackUrl = if (msg.contentType == 104) videoPlaybackSource else null,
            attachmentTitle = when (msg.contentType) {
                103 -> "语音消息"
                104 -> "视频消息"
                105 -> msg.fileElem?.fileName ?: "文件"
                else -> null
            },
            attachmentMeta = when (msg.contentType) {
                103 -> msg.soundElem?.duration?.takeIf { it > 0L }?.let { "${it}s" }
                104 -> msg.videoElem?.duration?.takeIf { it > 0L }?.let { "${it}s" }
                105 -> msg.fileElem?.fileSize?.takeIf { it > 0L }?.let { size -> formatAttachmentSize(size) }
                else -> null
            },
            senderUserId = if (isSystemNotice) null else msg.sendID?.takeIf { it.isNotBlank() },
            cardEnvelope = envelopeResolution.envelope,
            showDigitalTwinCaption = fromDigitalTwin,
        )

        _uiState.value = _uiState.value.copy(
            messages = mergeIncomingMessage(_uiState.value.messages, event),
        )
        markConversationRead()
    }

    // Priority: a positive seq, then a non-blank client id, then a non-blank server id, else a
    // clock-based id. For example, seq 0 with clientMsgId c1 gives "c1", and seq 15 gives "15"
    // whatever the other ids are.
    internal fun resolveMessageUiId(
        seq: Long?,
        clientMsgId: String?,
        serverMsgId: String?,
    ): String {
        return when {
            seq != null && seq > 0L -> seq.toString()
            !clientMsgId.isNullOrBlank() -> clientMsgId
            !serverMsgId.isNullOrBlank() -> serverMsgId
            else -> "msg-${System.currentTimeMillis()}"
        }
    }

    // An incoming entry is a duplicate when any existing entry has the same id, seq, clientMsgId
    // or serverMsgId; blank incoming ids and a null seq never match. A duplicate returns the
    // existing list unchanged, so the stored entry is not updated with the incoming data.
    private fun mergeIncomingMessage(
        existing: List<ChatRoomMessageUiModel>,
        incoming: ChatRoomMessageUiModel,
    ): List<ChatRoomMessageUiModel> {
        val duplicate = existing.any { current ->
            when {
                current.id == incoming.id -> true
                incoming.seq != null && current.seq == incoming.seq -> true
                !incoming.clientMsgId.isNullOrBlank() && current.clientMsgId == incoming.clientMsgId -> true
                !incoming.serverMsgId.isNullOrBlank() && current.serverMsgId == incoming.serverMsgId -> true
                else -> false
            }
        }
        return if (duplicate) existing else sortMessages(existing + incoming)
    }

    // Orders by sentAt, then by seq when both entries have one, then puts entries without a seq
    // after those with one, then by id. For example, two entries at sentAt 1000 with seq 5 and
    // null tie on the seq step, and the next step compares 5 with Long.MAX_VALUE, so seq 5 comes
    // first.
    internal fun sortMessages(messages: List<ChatRoomMessageUiModel>): List<ChatRoomMessageUiModel> {
        return messages.sortedWith(
            compareBy<ChatRoomMessageUiModel> { it.sentAt }
                .thenComparator { left, right ->
                    val leftSeq = left.seq
                    val rightSeq = right.seq
                    if (leftSeq != null && rightSeq != null) leftSeq.compareTo(rightSeq) else 0
                }
                .thenBy { it.seq ?: Long.MAX_VALUE }
                .thenBy { it.id },
        )
    }

    // The message must contain both the code string and the words "login incomplete", in any case;
    // a null message never matches.
    private fun Throwable.isSdkLoginIncomplete(): Boolean {
        val message = message.orEmpty()
        return message.contains(SDK_LOGIN_INCOMPLETE_CODE) &&
            message.contains("login incomplete", ignoreCase = true)
    }

    // Removes every entry whose clientMsgId or id equals the revoked client id, whichever
    // conversation is loaded. A blank id is ignored, so entries without a client id are never
    // removed by it.
    internal fun handleMessageRevokedEvent(event: ImEventRepository.ImMessageRevokedEvent) {
        if (event.clientMsgId.isBlank()) return
        _uiState.value = _uiState.value.copy(
            messages = _uiState.value.messages.filterNot { current ->
                current.clientMsgId == event.clientMsgId || current.id == event.clientMsgId
            },
        )
    }

    // The retry count is the total number of detail calls, not the number of extra retries. The
    // SDK code is matched as a substring of the error message.
    private companion object {
        const val TAG = "GroupConversationCoord"
        const val CONVERSATION_DETAIL_RETRY_ATTEMPTS = 3
        const val CONVERSATION_DETAIL_RETRY_DELAY_MS = 200L
        const val SDK_LOGIN_INCOMPLETE_CODE = "10009"
    }
}
