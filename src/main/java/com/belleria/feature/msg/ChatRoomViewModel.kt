/*
 * Runs one chat room screen, either a private chat with a peer or a group chat, and publishes
 * everything the screen shows as one ChatRoomUiState flow. Group routes hand nearly all work to a
 * GroupConversationCoordinator and mirror its state into that flow. Private chats are handled
 * here: load resolves the conversation, its detail and its history, then subscribes to message,
 * read-receipt and revoke events and to peer presence. Each send method first adds a temporary
 * bubble and then calls OpenIMHolder with a callback that settles that bubble. State is written to
 * ChatRoomSessionCacheStore under one per-chat key at many points and read back in init.
 * Digital-agent mode adds a heartbeat, remote open and close calls, and a reply cooldown of up to
 * 10 seconds that blocks further text sends.
 */
package com.belleria.feature.msg

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.avatar.PeerAvatarRefresh
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.backend.message.ConversationDetail
import com.belleria.core.im.backend.message.ConversationMessageItem
import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.openim.OpenIMUserStatusListener
import com.belleria.core.im.openim.extractOpenIMCardEx
import com.belleria.core.im.openim.extractOpenIMMessageText
import com.belleria.core.im.openim.shouldShowDigitalTwinCaptionForTimeline
import com.belleria.core.im.openim.shouldTreatSelfSendIdAsConversationIncoming
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import com.belleria.feature.msg.card.ImCardMessageResolver
import com.belleria.feature.msg.card.send.ImCardSendPipeline
import com.belleria.feature.msg.group.GroupConversationCoordinator
import com.belleria.feature.msg.group.takeUnlessConsumed
import com.belleria.feature.msg.share.ConversationMessageTarget
import com.belleria.feature.msg.ui.ChatRoomReentryIntent
import com.belleria.feature.msg.ui.ChatRoomResumeTarget
import com.belleria.feature.msg.ui.ChatRoomViewportAnchor
import com.belleria.feature.msg.ui.ChatVideoSendPayload
import com.belleria.feature.msg.ui.hostedBotDisplayNameForManagedScope
import io.openim.android.sdk.models.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Factory builds it with the same three arguments. A non-blank routeGroupId sends load down the
 * group path. peerOpenImUserId names the private-chat target and also keys the composer seed, the
 * pending activity context and read-receipt filtering.
 */
class ChatRoomViewModel(
    private val initialTitle: String,
    private val peerOpenImUserId: String? = null,
    private val routeGroupId: String? = null
) : ViewModel() {
    /**
     * Used only by sendCardMessages, which always targets the private peer.
     */
    private val cardSendPipeline = ImCardSendPipeline()

    /**
     * Stays null until a private-chat load fetches the conversation detail, and loadGroupChat
     * never sets it. While it is null, every send method that reaches it reports an error instead
     * of sending.
     */
    private var detail: ConversationDetail? = null

    /**
     * Set only by loadGroupChat. Once it is non-null, the public listen, send and error methods
     * forward to it and return at once.
     */
    private var groupCoordinator: GroupConversationCoordinator? = null

    /**
     * Starts with only the title, and init replaces it with the cached state when one exists.
     * Every update here is a copy of the current value with a few fields changed.
     */
    internal val _uiState = MutableStateFlow(ChatRoomUiState(title = initialTitle))
    val uiState: StateFlow<ChatRoomUiState> = _uiState

    /**
     * Each job is non-null only while its collector runs. The subscribe methods return early when
     * the job is already set, so repeated startListening calls never add a second collector, and
     * stopListening sets all three back to null.
     */
    private var messageEventsJob: Job? = null
    private var readReceiptEventsJob: Job? = null
    private var revokedEventsJob: Job? = null
    /**
     * The peer whose status changes are being listened for. The listener ignores statuses for any
     * other user, and startPeerPresenceListening does nothing when asked for the same peer again.
     */
    private var activePresencePeerUserId: String? = null
    /**
     * Highest message seq known to be in the timeline, used as the read position in
     * markConversationRead. Zero means unknown, in which case the detail's maxSeq is used instead.
     */
    private var latestVisibleMessageSeq: Long = 0L
    /**
     * Heartbeat for a hosted group bot. It is replaced on each start and cancelled in onCleared.
     */
    private var hostedHeartbeatJob: Job? = null
    /**
     * Heartbeat for the private digital agent. Pausing or disabling the agent cancels it and sets
     * it to null.
     */
    private var digitalAgentHeartbeatJob: Job? = null
    /**
     * Timer that ends the wait for an agent reply. A new cooldown cancels the previous one.
     */
    private var digitalAgentReplyCooldownJob: Job? = null
    // Release calls run here so they still complete after viewModelScope is cancelled on clear.
    private val releaseScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Empty until the conversation id is resolved. Incoming message events are compared against
     * it, and the digital-agent calls treat a blank value as not loaded yet.
     */
    internal var activeConversationId: String = ""
    /**
     * Fixed at construction. It must stay declared above the init block, because property
     * initializers and init run in declaration order and init reads this key.
     */
    private val cacheKey: String = resolveCacheKey(peerOpenImUserId, routeGroupId)
    /**
     * Last unread-insight prompt key the user dismissed. It is kept in the cache so the same
     * prompt is filtered out when the state is restored.
     */
    internal var consumedUnreadInsightPromptKey: String? = null
    /**
     * Filled from PendingDigitalAgentActivityContextStore during a private load. Its autoEnable
     * flag can switch agent chat on once the distill gate is known, and its activityId is attached
     * to outgoing text. It is cleared whenever the peer's distill is off or its settings fail to
     * load.
     */
    internal var pendingDigitalAgentActivityContext: PendingDigitalAgentActivityContext? = null
    /**
     * Both ids are trimmed before comparing. With no active peer, every status is ignored.
     */
    private val peerPresenceListener = OpenIMUserStatusListener { status ->
        val peerUserId = activePresencePeerUserId.orEmpty().trim()
        if (peerUserId.isEmpty() || status.userId.trim() != peerUserId) {
            return@OpenIMUserStatusListener
        }
        // Only the badge changes here, and the change is not written to the session cache.
        _uiState.value = _uiState.value.copy(
            peerPresenceBadgeState = resolvePrivateChatPeerPresenceBadgeState(
                status = status.status,
                platformIds = status.platformIds
            )
        )
    }

    init {
        // Restore the cached screen state, dropping an insight prompt that was already consumed.
        val cachedState = ChatRoomSessionCacheStore.cachedState(cacheKey)
        if (cachedState != null) {
            consumedUnreadInsightPromptKey = cachedState.consumedUnreadInsightPromptKey
            // Only the prompt candidate is filtered. Cached messages and other fields show at
            // once, which is why load sets isLoading only when the restored list is empty.
            _uiState.value = cachedState.uiState.copy(
                unreadInsightPromptCandidate = cachedState.uiState.unreadInsightPromptCandidate.takeUnlessConsumed(
                    consumedPromptKey = consumedUnreadInsightPromptKey
                )
            )
        }
    }

    /**
     * Group id wins over peer id, and the title is used only when both are blank. For example,
     * groupId " g1 " gives "group:g1", peer " 42" gives "peer:42", and blank ids with title "Ann "
     * give "chat:Ann". Two id-less chats with the same title therefore share one cache entry.
     */
    private fun resolveCacheKey(peerId: String?, groupId: String?): String {
        if (!groupId.isNullOrBlank()) {
            return "group:${groupId.trim()}"
        }
        val trimmedPeerId = peerId?.trim().orEmpty()
        if (trimmedPeerId.isNotEmpty()) {
            return "peer:$trimmedPeerId"
        }
        return "chat:${initialTitle.trim()}"
    }

    /**
     * Stores a snapshot of the current state. Changes made without a later call here, such as
     * incoming messages or presence badges, are cached only when some later step calls it.
     */
    internal fun persistUiCache() {
        ChatRoomSessionCacheStore.storeUiState(
            key = cacheKey,
            uiState = _uiState.value
        )
    }

    /**
     * Each entry goes through sendQuickReply, so it follows exactly the same rules as typed text.
     */
    val quickReplies: List<String> = listOf("hello", "谢谢宝", "收到", "在干嘛")

    /**
     * Records RestorePosition with the visible anchor, so a return to this chat can restore the
     * scroll position. markConversationExit instead records JumpToLatest with no anchor.
     */
    internal fun markTransientNavigation(anchor: ChatRoomViewportAnchor?) {
        ChatRoomSessionCacheStore.markReentryIntent(
            key = cacheKey,
            uiState = _uiState.value,
            intent = ChatRoomReentryIntent.RestorePosition,
            anchor = anchor
        )
    }

    fun markConversationExit() {
        ChatRoomSessionCacheStore.markReentryIntent(
            key = cacheKey,
            uiState = _uiState.value,
            intent = ChatRoomReentryIntent.JumpToLatest,
            anchor = null
        )
    }

    /**
     * A blank key is ignored. The key is remembered even when the current candidate has a
     * different key, so that prompt is filtered later if it comes back from the cache.
     */
    fun consumeGroupUnreadInsightPrompt(promptKey: String) {
        val normalizedKey = promptKey.trim().ifEmpty { return }
        consumedUnreadInsightPromptKey = normalizedKey

        val currentUiState = _uiState.value
        if (currentUiState.unreadInsightPromptCandidate?.promptKey == normalizedKey) {
            _uiState.value = currentUiState.copy(unreadInsightPromptCandidate = null)
        }

        // Runs after the candidate is cleared, so the cache receives the already-cleaned state.
        ChatRoomSessionCacheStore.markUnreadInsightPromptConsumed(
            key = cacheKey,
            promptKey = normalizedKey,
            uiState = _uiState.value
        )
    }

    /**
     * Asks the session cache for the resume target stored under this chat's key.
     */
    internal fun consumeResumeTarget(): ChatRoomResumeTarget? {
        return ChatRoomSessionCacheStore.consumeResumeTarget(cacheKey)
    }

    /**
     * Returns null for chats without a peer id, which covers every group route.
     */
    fun consumePendingComposerSeed(): String? {
        val targetUserID = peerOpenImUserId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return PendingChatComposerSeedStore.consume(targetUserID)
    }

    /**
     * Group routes are handled by loadGroupChat. Otherwise the private chat loads in fixed steps:
     * conversation id, detail, history, profile and friendship. Then come the distill gate, send
     * permission and presence, and finally read marking and subscriptions. The first of the three
     * required fetches that fails shows its message and ends the load, leaving any cached messages
     * on screen.
     */
    fun load() {
        val normalizedRouteGroupID = routeGroupId?.trim()?.takeIf { it.isNotEmpty() }
        if (normalizedRouteGroupID != null) {
            loadGroupChat(normalizedRouteGroupID)
            return
        }

        viewModelScope.launch {
            // Clears any waiting-for-reply flag restored from the cache, so text sends are not
            // blocked by a cooldown that no longer has a timer.
            clearDigitalAgentReplyCooldown()
            IMConnectionManager.ensureReadyForMessagesAsync()
            // The distill, friend and presence fields are reset so nothing stale is shown until
            // the refresh calls below fill them again.
            _uiState.value = _uiState.value.copy(
                isLoading = _uiState.value.messages.isEmpty(),
                error = null,
                peerDigitalDistillLoaded = false,
                peerDigitalDistillEnabled = false,
                peerIsOpenImFriend = null,
                peerPresenceBadgeState = null
            )

            _uiState.value = _uiState.value.copy(
                currentUserId = OpenIMHolder.getLoginUserID()?.takeIf { it.isNotBlank() }
            )

            val targetUserId = peerOpenImUserId?.trim()?.takeIf { it.isNotBlank() }
            // Without a peer id, a private chat has nothing to open, so the load stops here with
            // an error.
            if (targetUserId == null) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "聊天目标缺失"
                )
                return@launch
            }
            // Read once per load for this peer, before any await that could let the distill gate
            // run without it.
            pendingDigitalAgentActivityContext = PendingDigitalAgentActivityContextStore.consume(targetUserId)

            val conversationResult = OpenIMHolder.getOneSingleConversation(targetUserId)
                .map { it.conversationId }
            conversationResult.onFailure { throwable ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = throwable.message ?: "会话解析失败"
                )
                return@launch
            }
            // Safe after the failure check above, because that branch returns from the coroutine.
            activeConversationId = conversationResult.getOrThrow()

            val detailResult = OpenIMHolder.getConversationDetailById(activeConversationId)
            detailResult.onFailure { throwable ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = throwable.message ?: "会话详情加载失败"
                )
                return@launch
            }

            val loadedDetail = detailResult.getOrThrow()
            detail = loadedDetail

            val messageResult = OpenIMHolder.getAdvancedHistoryMessageList(activeConversationId)
            messageResult.onFailure { throwable ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = throwable.message ?: "消息加载失败"
                )
                return@launch
            }

            val historyPage = messageResult.getOrThrow()
            // The detail's user id is preferred over the route's id for the profile, friendship,
            // permission and presence calls that follow.
            val resolvedPeerUserId = loadedDetail.userId?.takeIf { it.isNotBlank() } ?: targetUserId
            val resolvedConversationTitle = conversationDisplayTitle(
                displayName = loadedDetail.title,
                title = initialTitle,
                fallback = "聊天"
            )
            // A failed profile lookup is tolerated: the nickname becomes empty and the avatar
            // refresh gets a null avatar.
            val peerProfile = OpenIMHolder.getUsersPublicProfiles(listOf(resolvedPeerUserId))
                .getOrNull()
                ?.firstOrNull()
            val peerProfileNickname = peerProfile?.nickname?.trim().orEmpty()
            PeerAvatarRefresh.refreshFromPeerUserId(resolvedPeerUserId, peerProfile?.avatar)
            // The nickname is only shown when it adds something beyond the conversation title.
            val resolvedPeerNickname = peerProfileNickname
                .takeUnless { it.isEmpty() || it.equals(resolvedConversationTitle, ignoreCase = true) }
                .orEmpty()
            // An empty friendship map gives null, meaning unknown. A map that lacks this peer
            // gives false.
            val peerIsMyFriend = OpenIMHolder.checkOpenImFriendship(listOf(resolvedPeerUserId))
                .takeIf { it.isNotEmpty() }
                ?.let { friendship -> friendship[resolvedPeerUserId] ?: false }
            // History items are mapped one by one; items that are hidden by
            // shouldDisplayChatTimelineMessage are dropped. The result is sorted with
            // sortMessages, which fully replaces any cached message list.
            val latestUiState = _uiState.value.copy(
                isLoading = false,
                title = resolvedConversationTitle,
                headerSubtitle = resolvedPeerNickname,
                conversationId = activeConversationId,
                peerUserId = resolvedPeerUserId,
                isGroup = false,
                groupId = null,
                messages = sortMessages(historyPage.messages.mapNotNull { item -> item.toUiMessage() }),
                botUserId = null,
                botDisplayName = null,
                peerIsOpenImFriend = peerIsMyFriend,
            )
            if (latestUiState != _uiState.value) {
                _uiState.value = latestUiState
            } else {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
            // Taken from the raw history, so hidden messages still count toward the read position.
            latestVisibleMessageSeq = historyPage.messages.maxOfOrNull { message -> message.seq } ?: 0L
            persistUiCache()
            // Both refreshes are suspend calls and finish before presence starts, so the state
            // they write is in place before the subscriptions begin.
            refreshPeerDigitalDistillGate(resolvedPeerUserId)
            refreshPrivateChatSendPermission()
            refreshPeerPresenceBadge(resolvedPeerUserId)

            // Reads are marked before subscribing, and the open conversation id is published
            // before the agent runtime resumes. Subscriptions that already exist are left alone.
            markConversationRead(loadedDetail)
            subscribeToMessageEvents()
            subscribeToReadReceiptEvents()
            subscribeToRevokedEvents()
            ImEventRepository.setCurrentOpenConversationId(activeConversationId)
            resumeDigitalAgentRuntimeIfNeeded()
            startPeerPresenceListening(targetPeerUserId = resolvedPeerUserId)
        }
    }

    /**
     * The peer id must parse as a positive Long. For example, "u123" or "0" turns distill off
     * without a network call. Otherwise the agent settings are fetched with the current token, or
     * an empty one when there is none.
     */
    private suspend fun refreshPeerDigitalDistillGate(peerOpenImUserIdStr: String) {
        val peerImUserId = peerOpenImUserIdStr.trim().toLongOrNull()
        if (peerImUserId == null || peerImUserId <= 0L) {
            _uiState.value = _uiState.value.copy(
                peerDigitalDistillLoaded = true,
                peerDigitalDistillEnabled = false
            )
            persistUiCache()
            return
        }
        val baseUrl = AppEnvironment.agentBaseUrl
        val token = AuthManager.token.value
        AgentRepository.getAgentSettings(baseUrl, token.orEmpty(), ownerMemberID = peerImUserId)
            .onSuccess { settings ->
                val distillOn = settings.digitalDistillEnabled
                // Read before the state is overwritten, so the remote agent is closed only when
                // agent chat had actually been on.
                val wasDigitalAgentChatEnabled = _uiState.value.digitalAgentChatEnabled
                val toggle = PrivateDigitalAgentToggleStore
                    .isEnabled(peerOpenImUserIdStr)
                // Agent chat stays on only when the peer allows distill and the local toggle for
                // this peer is set.
                _uiState.value = _uiState.value.copy(
                    digitalAgentChatEnabled = if (distillOn) toggle else false,
                    peerDigitalDistillLoaded = true,
                    peerDigitalDistillEnabled = distillOn
                )
                // Saves the toggle as off, so a later visit does not try to re-enable agent chat.
                if (!distillOn) {
                    clearDigitalAgentReplyCooldown()
                    PrivateDigitalAgentToggleStore
                        .setEnabled(peerOpenImUserIdStr, false)
                }
                if (!distillOn && wasDigitalAgentChatEnabled) {
                    digitalAgentHeartbeatJob?.cancel(); digitalAgentHeartbeatJob = null
                    val conversationId = activeConversationId.takeIf { it.isNotBlank() }
                    val peerUserId = detail?.userId?.takeIf { it.isNotBlank() }
                        ?: _uiState.value.peerUserId?.takeIf { it.isNotBlank() }
                    if (conversationId != null && peerUserId != null) {
                        AgentRepository.closeDigitalAgent(
                            baseUrl = baseUrl,
                            conversationID = conversationId,
                            ownerMemberID = peerUserId
                        ).onFailure { throwable ->
                            Log.w(
                                TAG,
                                "closeDigitalAgent after peer distill off failed",
                                throwable
                            )
                        }
                    }
                }
                persistUiCache()
                val pendingContext = pendingDigitalAgentActivityContext
                // With distill on: autoEnable with the toggle off turns agent chat on, and the
                // toggle on resumes the runtime. With distill off, the pending context is dropped.
                // Distill on with the toggle off and no autoEnable changes nothing further.
                if (distillOn && pendingContext?.autoEnable == true && !toggle) {
                    setDigitalAgentChatEnabled(enabled = true)
                } else if (distillOn && toggle) {
                    resumeDigitalAgentRuntimeIfNeeded()
                } else if (!distillOn) {
                    pendingDigitalAgentActivityContext = null
                }
            }
            .onFailure { throwable ->
                Log.w(TAG, "peer agent settings load failed", throwable)
                // A failure is treated like distill off for display, but the local toggle and any
                // running agent are left as they are.
                _uiState.value = _uiState.value.copy(
                    peerDigitalDistillLoaded = true,
                    peerDigitalDistillEnabled = false
                )
                pendingDigitalAgentActivityContext = null
                persistUiCache()
            }
    }

    /**
     * Returns null for groups and for ids that are not positive numbers, which means no permission
     * check is needed. The id is taken from the detail, then the state, then the constructor
     * argument.
     */
    private fun resolvePrivatePermissionTargetMemberId(): Long? {
        if (_uiState.value.isGroup) {
            return null
        }
        val targetUserId = detail?.userId?.takeIf { it.isNotBlank() }
            ?: _uiState.value.peerUserId?.takeIf { it.isNotBlank() }
            ?: peerOpenImUserId?.takeIf { it.isNotBlank() }
        return targetUserId?.trim()?.toLongOrNull()?.takeIf { it > 0L }
    }

    /**
     * Chats with no numeric target are always allowed to send.
     */
    private fun canSendPrivateMessageNow(): Boolean {
        resolvePrivatePermissionTargetMemberId() ?: return true
        return _uiState.value.canSendPrivateMessage
    }

    /**
     * When the summary fetch fails, canSend keeps its current value but the reason becomes null,
     * so any shown block reason is cleared. The state is written and cached only when either field
     * actually changes.
     */
    private suspend fun refreshPrivateChatSendPermission() {
        val targetMemberId = resolvePrivatePermissionTargetMemberId()
        if (targetMemberId == null) {
            if (!_uiState.value.canSendPrivateMessage || _uiState.value.privateSendBlockReasonMessage != null) {
                _uiState.value = _uiState.value.copy(
                    canSendPrivateMessage = true,
                    privateSendBlockReasonMessage = null,
                )
                persistUiCache()
            }
            return
        }
        val summary = ImMessageGateway.getMemberSummary(targetMemberId).getOrNull()
        val canSend = summary?.canSendMessage ?: _uiState.value.canSendPrivateMessage
        val reason = summary?.sendBlockReasonMessage?.trim()?.takeIf { it.isNotEmpty() }
        if (
            canSend != _uiState.value.canSendPrivateMessage ||
            reason != _uiState.value.privateSendBlockReasonMessage
        ) {
            _uiState.value = _uiState.value.copy(
                canSendPrivateMessage = canSend,
                privateSendBlockReasonMessage = reason,
            )
            persistUiCache()
        }
    }

    /**
     * Blocks sending right away until the server summary says otherwise. This stops a second
     * message from going out before the refresh that this launch starts comes back.
     */
    internal fun markPrivateChatPermissionPendingRefreshAfterOutgoing() {
        resolvePrivatePermissionTargetMemberId() ?: return
        if (_uiState.value.canSendPrivateMessage) {
            _uiState.value = _uiState.value.copy(
                canSendPrivateMessage = false,
            )
            persistUiCache()
        }
        viewModelScope.launch {
            refreshPrivateChatSendPermission()
        }
    }

    /**
     * Returns true when the send must stop. Callers return quietly in that case without setting an
     * error.
     */
    private fun blockPrivateSendIfNeeded(): Boolean {
        return !canSendPrivateMessageNow()
    }

    /**
     * Prefers the peer id that load resolved over the constructor argument.
     */
    private fun resolvePresencePeerUserId(): String? {
        return _uiState.value.peerUserId?.trim()?.takeIf { it.isNotEmpty() }
            ?: peerOpenImUserId?.trim()?.takeIf { it.isNotEmpty() }
    }

    internal fun refreshPeerPresenceBadge(targetPeerUserId: String) {
        viewModelScope.launch {
            refreshPeerPresenceBadgeState(targetPeerUserId)
        }
    }

    /**
     * The default argument is evaluated on each call, so it uses the peer id resolved at that
     * moment. Group routes and a missing peer stop listening. The same peer is a no-op; a new peer
     * replaces the old registration and then loads its current presence.
     */
    private fun startPeerPresenceListening(targetPeerUserId: String? = resolvePresencePeerUserId()) {
        if (!routeGroupId.isNullOrBlank()) {
            stopPeerPresenceListening()
            return
        }
        val normalizedPeerUserId = targetPeerUserId.orEmpty().trim()
        if (normalizedPeerUserId.isEmpty()) {
            stopPeerPresenceListening()
            _uiState.value = _uiState.value.copy(
                peerPresenceBadgeState = null
            )
            return
        }
        if (activePresencePeerUserId == normalizedPeerUserId) {
            return
        }
        stopPeerPresenceListening()
        activePresencePeerUserId = normalizedPeerUserId
        OpenIMHolder.addOnUserStatusListener(peerPresenceListener)
        viewModelScope.launch {
            loadPeerPresence(normalizedPeerUserId)
        }
    }

    /**
     * The listener is removed even when no peer is active. The server unsubscribe runs in
     * releaseScope so it still completes when this is called from onCleared.
     */
    private fun stopPeerPresenceListening() {
        OpenIMHolder.removeOnUserStatusListener(peerPresenceListener)
        val normalizedPeerUserId = activePresencePeerUserId.orEmpty().trim()
        activePresencePeerUserId = null
        if (normalizedPeerUserId.isEmpty()) {
            return
        }
        releaseScope.launch {
            unsubscribePeerPresence(normalizedPeerUserId)
        }
    }

    /**
     * Resolves the group conversation, wakes the hosted shadow bot when the group supports one,
     * then creates a coordinator. Its state is mirrored into this flow. No ConversationDetail is
     * loaded on this path.
     */
    private fun loadGroupChat(routeGroupIdTrimmed: String) {
        viewModelScope.launch {
            IMConnectionManager.ensureReadyForMessagesAsync()
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null,
                peerPresenceBadgeState = null
            )
            _uiState.value = _uiState.value.copy(
                currentUserId = OpenIMHolder.getLoginUserID()?.takeIf { it.isNotBlank() }
            )
            val conversationResult = OpenIMHolder.getOneGroupConversation(routeGroupIdTrimmed)
                .map { it.conversationId }
            conversationResult.onFailure { throwable ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = throwable.message ?: "会话解析失败"
                )
                return@launch
            }
            activeConversationId = conversationResult.getOrThrow()
            // A failed group lookup gives null, which is handled the same as a group without a
            // hosted bot.
            val groupInfo = ImMessageGateway.getGroup(routeGroupIdTrimmed).getOrNull()
            val hostedGroupInfo = groupInfo?.takeIf { groupSupportsHostedShadowBot(it) }
            val hostedBotUserId = hostedGroupInfo?.hostBotUserId
            var resolvedHostedBotUserId = hostedBotUserId
            // Groups without a hosted bot count as ready. Hosted groups start as not ready until
            // wakeup or the heartbeat reports ready.
            var hostedBotAgentReady = hostedGroupInfo == null
            if (hostedGroupInfo != null) {
                AgentRepository.wakeupGroup(
                    baseUrl = AppEnvironment.agentBaseUrl,
                    conversationID = activeConversationId,
                    groupID = routeGroupIdTrimmed,
                    hostBotUserID = hostedGroupInfo.hostBotUserId,
                    groupScope = hostedGroupInfo.scope
                ).onSuccess { response ->
                    resolvedHostedBotUserId = response.agentImUserID
                        ?.takeIf { it.isNotBlank() }
                    hostedBotAgentReady = response.isReady == true
                }.onFailure { throwable ->
                    hostedBotAgentReady = false
                    Log.w(TAG, "wakeup hosted shadow group failed", throwable)
                }
                // The heartbeat starts even when wakeup failed. Its callback keeps updating the
                // readiness variable that the coordinator reads.
                startHostedUserHeartbeat(
                    conversationId = activeConversationId,
                    groupId = routeGroupIdTrimmed,
                    hostBotUserId = hostedGroupInfo.hostBotUserId!!,
                    groupScope = hostedGroupInfo.scope.trim()
                ) { ready -> hostedBotAgentReady = ready }
            }
            // The bot and readiness arguments are lambdas that read the local variables when
            // called, so later changes from the heartbeat reach the coordinator. The group's own
            // hostBotUserId takes priority over the id returned by wakeup.
            val coordinator = GroupConversationCoordinator(
                scope = viewModelScope,
                initialTitle = initialTitle,
                groupId = routeGroupIdTrimmed,
                botUserId = { hostedBotUserId ?: resolvedHostedBotUserId },
                botDisplayName = { hostedBotDisplayNameForManagedScope(groupInfo?.scope) },
                isAgentReady = { hostedBotAgentReady }
            )
            groupCoordinator = coordinator
            // Each coordinator state is applied together with the group info fetched above.
            coordinator.uiState
                .onEach { groupUiState -> applyGroupConversationState(groupUiState, groupInfo) }
                .launchIn(viewModelScope)

            // Loads first, then starts listening, in that order.
            coordinator.load(activeConversationId)
            coordinator.startListening()
        }
    }

    /**
     * Cancels any earlier heartbeat, so at most one runs per view model.
     */
    private fun startHostedUserHeartbeat(
        conversationId: String,
        groupId: String,
        hostBotUserId: String,
        groupScope: String,
        onAgentReadyChanged: (Boolean) -> Unit
    ) {
        hostedHeartbeatJob?.cancel()
        hostedHeartbeatJob = viewModelScope.launch {
            runHostedUserHeartbeat(
                conversationID = conversationId,
                groupId = groupId,
                hostBotUserID = hostBotUserId,
                groupScope = groupScope,
                onAgentReadinessChanged = onAgentReadyChanged
            )
        }
    }

    /**
     * Tests can turn this off through the companion flag. A new heartbeat replaces any earlier
     * one.
     */
    internal fun startDigitalAgentHeartbeat(conversationId: String, ownerUserId: String) {
        if (skipDigitalAgentHeartbeatInTests) return
        digitalAgentHeartbeatJob?.cancel()
        digitalAgentHeartbeatJob = viewModelScope.launch {
            digitalAgentHeartbeat(conversationId, ownerUserId)
        }
    }

    /**
     * Only for private chats with agent chat on, a known conversation and a known owner. Otherwise
     * it does nothing.
     */
    private fun resumeDigitalAgentRuntimeIfNeeded() {
        if (routeGroupId != null) return
        if (_uiState.value.digitalAgentChatEnabled) {
            val conversationId = activeConversationId.takeIf { it.isNotBlank() } ?: return
            val ownerUserId = detail?.userId?.takeIf { it.isNotBlank() }
                ?: _uiState.value.peerUserId?.takeIf { it.isNotBlank() }
            if (ownerUserId != null) {
                viewModelScope.launch {
                    resumeDigitalAgentRuntimeIfNeeded(conversationId, ownerUserId)
                }
            }
        }
    }

    /**
     * The heartbeat is always cancelled. The remote pause is sent only for private chats with
     * agent chat on, and it runs in releaseScope so it can finish during onCleared.
     */
    private fun pauseDigitalAgentRuntimeOnly() {
        digitalAgentHeartbeatJob?.cancel()
        digitalAgentHeartbeatJob = null
        if (routeGroupId != null) return
        if (_uiState.value.digitalAgentChatEnabled) {
            val conversationId = activeConversationId.takeIf { it.isNotBlank() } ?: return
            val ownerUserId = detail?.userId?.takeIf { it.isNotBlank() }
                ?: _uiState.value.peerUserId?.takeIf { it.isNotBlank() }
            if (ownerUserId != null) {
                releaseScope.launch {
                    pauseDigitalAgentRuntimeOnly(conversationId, ownerUserId)
                }
            }
        }
    }

    /**
     * Ignored for group routes and whenever a coordinator exists. Enabling needs a loaded
     * conversation and an owner id, otherwise it sets an error. Disabling updates the local state,
     * the stored toggle and the cache at once, and sends the remote close afterwards.
     */
    fun setDigitalAgentChatEnabled(enabled: Boolean) {
        if (routeGroupId != null) return
        if (groupCoordinator != null) return
        if (enabled) {
            val conversationId = activeConversationId.takeIf { it.isNotBlank() }
            if (conversationId == null) {
                _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
                return
            }
            val ownerUserId = detail?.userId?.takeIf { it.isNotBlank() }
                ?: _uiState.value.peerUserId?.takeIf { it.isNotBlank() }
            if (ownerUserId == null) {
                _uiState.value = _uiState.value.copy(error = "单聊缺少对端用户 ID")
                return
            }
            viewModelScope.launch {
                enableDigitalAgentChat(conversationId, ownerUserId)
            }
        } else {
            digitalAgentHeartbeatJob?.cancel()
            digitalAgentHeartbeatJob = null
            val conversationId = activeConversationId.takeIf { it.isNotBlank() }
            val ownerUserId = detail?.userId?.takeIf { it.isNotBlank() }
                ?: _uiState.value.peerUserId?.takeIf { it.isNotBlank() }
            ownerUserId?.let { PrivateDigitalAgentToggleStore.setEnabled(it, false) }
            _uiState.value = _uiState.value.copy(
                digitalAgentChatEnabled = false,
                error = null
            )
            clearDigitalAgentReplyCooldown()
            persistUiCache()
            if (conversationId != null && ownerUserId != null) {
                viewModelScope.launch {
                    closeDigitalAgentChat(conversationId, ownerUserId)
                }
            }
        }
    }

    /**
     * For private chats, every subscription is protected against running twice, so this is safe to
     * call again after load.
     */
    fun startListening() {
        groupCoordinator?.let {
            it.startListening()
            return
        }
        IMConnectionManager.ensureReadyForMessagesAsync()
        subscribeToMessageEvents()
        subscribeToReadReceiptEvents()
        subscribeToRevokedEvents()
        ImEventRepository.setCurrentOpenConversationId(activeConversationId)
        resumeDigitalAgentRuntimeIfNeeded()
        startPeerPresenceListening()
    }

    /**
     * Clears the reply cooldown and pauses the agent, then cancels all three collectors. It also
     * clears the open conversation id and stops presence, so load or startListening must run again
     * before events arrive.
     */
    fun stopListening() {
        groupCoordinator?.let {
            it.stopListening()
            return
        }
        clearDigitalAgentReplyCooldown()
        pauseDigitalAgentRuntimeOnly()
        messageEventsJob?.cancel()
        messageEventsJob = null
        readReceiptEventsJob?.cancel()
        readReceiptEventsJob = null
        revokedEventsJob?.cancel()
        revokedEventsJob = null
        ImEventRepository.setCurrentOpenConversationId(null)
        stopPeerPresenceListening()
    }

    /**
     * For group routes, the coordinator's error is cleared instead, because that is what the
     * mirrored state shows.
     */
    fun consumeError() {
        groupCoordinator?.let {
            it.consumeError()
            return
        }
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Trimmed empty text is ignored. In a private chat, sending stops quietly while permission is
     * blocked or while an agent reply is awaited. A temporary bubble keyed by tempId is added, and
     * the callback settles it through handleSendTextCallback.
     */
    fun sendTextMessage(text: String) {
        groupCoordinator?.let {
            it.sendTextMessage(text)
            return
        }
        val trimmedText = text.trim()
        if (trimmedText.isEmpty()) return

        val loadedDetail = detail
        if (loadedDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        if (!loadedDetail.isGroupConversation() && blockPrivateSendIfNeeded()) return
        if (!loadedDetail.isGroupConversation() && _uiState.value.digitalAgentChatEnabled && _uiState.value.isWaitingDigitalAgentReply) return
        val currentUserId = OpenIMHolder.getLoginUserID().orEmpty()
        val tempId = "temp-${System.currentTimeMillis()}"
        _uiState.value = _uiState.value.copy(
            error = null,
            isSending = true,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = tempId,
                    listItemKey = tempId,
                    text = trimmedText,
                    isMine = true,
                    isSending = true,
                    sentAt = System.currentTimeMillis(),
                    senderUserId = currentUserId.takeIf { it.isNotBlank() }
                )
            )
        )

        // These are captured by reference in the callback, so the values assigned further down are
        // the ones the callback reads.
        var shouldStartDigitalAgentReplyCooldown = false
        var shouldClearDigitalAgentReplyCooldown = false
        val sendCallback: (Result<Message>) -> Unit = { result ->
            viewModelScope.launch {
                handleSendTextCallback(
                    result = result,
                    shouldStartDigitalAgentReplyCooldown = shouldStartDigitalAgentReplyCooldown,
                    shouldClearDigitalAgentReplyCooldown = shouldClearDigitalAgentReplyCooldown,
                    tempId = tempId
                )
            }
        }

        // Reached when the loaded detail is a group conversation while no coordinator exists.
        if (loadedDetail.isGroupConversation()) {
            val groupId = resolveGroupId(loadedDetail)
            if (groupId.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(error = "群聊缺少 groupID", isSending = false)
                return
            }
            viewModelScope.launch {
                val currentBotUserId = _uiState.value.botUserId
                val resolvedBotUserId = currentBotUserId
                val resolvedBotDisplayName = _uiState.value.botDisplayName
                // Uses the bot id and name from the state when both are set. Otherwise it fetches
                // the group: a hosted group pairs its bot with a fixed name, any other non-blank
                // hostBotUserId is paired with "DJ", and with neither both values are null.
                val (botUserId, botDisplayName) = if (
                    !resolvedBotUserId.isNullOrBlank() && !resolvedBotDisplayName.isNullOrBlank()
                ) {
                    resolvedBotUserId to resolvedBotDisplayName
                } else {
                    val groupInfo = ImMessageGateway.getGroup(groupId).getOrNull()
                    groupInfo?.takeIf { info -> groupSupportsHostedShadowBot(info) }
                        ?.let { info -> info.hostBotUserId!!.trim() to "交子" }
                        ?: (groupInfo?.hostBotUserId
                            ?.takeIf { it.isNotBlank() }
                            ?.let { hostBotUserId -> hostBotUserId to "DJ" }
                            ?: (null to null))
                }
                // Readiness is passed as true and the member list is empty, so only the text and
                // the bot decide the mode.
                val plan = GroupMentionSendPlanResolver.resolve(
                    trimmedText = trimmedText,
                    botUserId = botUserId,
                    botDisplayName = botDisplayName ?: "DJ",
                    isAgentReady = true,
                    knownMembers = emptyList(),
                )
                Log.d(
                    TAG,
                    "group send plan: mode=${plan.mode::class.simpleName} groupId=$groupId botUserId=$botUserId"
                )
                when (val mode = plan.mode) {
                    is GroupMentionSendMode.Blocked -> {
                        _uiState.value = _uiState.value.copy(
                            error = mode.reason,
                            isSending = false
                        )
                    }

                    else -> {
                        // Only at-all mode sets isAtAll. Every other mode gives a list of user id
                        // and display name pairs.
                        val (isAtAll, mentionPairs) = when (mode) {
                            is GroupMentionSendMode.Plain -> false to emptyList<Pair<String, String>>()
                            is GroupMentionSendMode.AtAll -> true to emptyList<Pair<String, String>>()
                            is GroupMentionSendMode.AtDj -> false to listOf(
                                mode.openImUserId to "DJ"
                            )

                            is GroupMentionSendMode.AtHostBot -> false to listOf(
                                mode.openImUserId to mode.displayName
                            )

                            is GroupMentionSendMode.AtMembers -> false to mode.userIds
                            is GroupMentionSendMode.Blocked -> return@launch
                        }
                        OpenIMHolder.sendGroupTextMessageWithMentions(
                            groupId,
                            plan.trimmedText,
                            isAtAll,
                            mentionPairs,
                            sendCallback
                        )
                    }
                }
            }
            return
        }

        // The text goes to the detail's user id, not the route's peer id.
        val userId = loadedDetail.userId
        if (userId.isNullOrBlank()) {
            _uiState.value = _uiState.value.copy(error = "单聊缺少对端用户 ID", isSending = false)
            return
        }
        // Extended data is built only in agent mode, with the pending activity id when there is
        // one.
        val activityId = pendingDigitalAgentActivityContext?.activityId
        val extendedData = if (_uiState.value.digitalAgentChatEnabled) {
            DigitalAgentMessageEx.buildDigitalAgentHumanEx(userId, activityId)
        } else {
            null
        }
        // Messages routed to the peer's digital agent, or tied to an activity while the peer's distill is off.
        shouldClearDigitalAgentReplyCooldown = extendedData != null || activityId != null &&
                _uiState.value.peerDigitalDistillLoaded &&
                !_uiState.value.peerDigitalDistillEnabled
        // The cooldown is requested only for messages routed to the agent. The clear flag also
        // covers activity messages sent after distill was found to be off.
        shouldStartDigitalAgentReplyCooldown = extendedData != null
        OpenIMHolder.sendTextMessage(
            userId = userId,
            text = trimmedText,
            extendedData = extendedData,
            callback = sendCallback
        )
    }

    /**
     * Works like text sending, but with no agent gating and no cooldown. The local path is shown
     * as the bubble's media until the callback settles it.
     */
    fun sendImageMessage(imagePath: String) {
        groupCoordinator?.let {
            it.sendImageMessage(imagePath)
            return
        }
        val trimmedImagePath = imagePath.trim()
        if (trimmedImagePath.isEmpty()) return

        val loadedDetail = detail
        if (loadedDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        if (!loadedDetail.isGroupConversation() && blockPrivateSendIfNeeded()) return

        val currentUserId = OpenIMHolder.getLoginUserID().orEmpty()
        val tempId = "temp-image-${System.currentTimeMillis()}"
        _uiState.value = _uiState.value.copy(
            error = null,
            isSending = true,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = tempId,
                    listItemKey = tempId,
                    text = "[图片]",
                    isMine = true,
                    isSending = true,
                    sentAt = System.currentTimeMillis(),
                    messageType = ChatRoomMessageType.IMAGE,
                    mediaUrl = trimmedImagePath,
                    senderUserId = currentUserId.takeIf { it.isNotBlank() }
                )
            )
        )

        val sendCallback: (Result<Message>) -> Unit = { result ->
            viewModelScope.launch {
                handleSendImageCallback(result = result, tempId = tempId)
            }
        }

        if (loadedDetail.isGroupConversation()) {
            val groupId = resolveGroupId(loadedDetail)
            if (groupId.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(error = "群聊缺少 groupID", isSending = false)
                return
            }
            OpenIMHolder.sendGroupImageMessage(
                groupID = groupId,
                imagePath = trimmedImagePath,
                callback = sendCallback
            )
            return
        }

        val userId = loadedDetail.userId
        if (userId.isNullOrBlank()) {
            _uiState.value = _uiState.value.copy(error = "单聊缺少对端用户 ID", isSending = false)
            return
        }
        OpenIMHolder.sendImageMessage(
            userId = userId,
            imagePath = trimmedImagePath,
            callback = sendCallback
        )
    }

    /**
     * A blank snapshot path falls back to the video path. The duration is raised to at least 1, so
     * 0 shows as "1s" and is sent as 1.
     */
    fun sendVideoMessage(payload: ChatVideoSendPayload) {
        groupCoordinator?.let {
            it.sendVideoMessage(payload)
            return
        }
        val videoPath = payload.videoPath.trim()
        if (videoPath.isEmpty()) return

        val loadedDetail = detail
        if (loadedDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }

        val snapshotPath = payload.snapshotPath.trim().ifBlank { videoPath }
        val currentUserId = OpenIMHolder.getLoginUserID().orEmpty()
        val tempId = "temp-video-${System.currentTimeMillis()}"
        _uiState.value = _uiState.value.copy(
            error = null,
            isSending = true,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = tempId,
                    listItemKey = tempId,
                    text = "[视频]",
                    isMine = true,
                    isSending = true,
                    sentAt = System.currentTimeMillis(),
                    messageType = ChatRoomMessageType.VIDEO,
                    mediaUrl = snapshotPath,
                    playbackUrl = videoPath,
                    attachmentTitle = "视频消息",
                    attachmentMeta = "${payload.durationSeconds.coerceAtLeast(1)}s",
                    senderUserId = currentUserId.takeIf { it.isNotBlank() }
                )
            )
        )

        val sendCallback: (Result<Message>) -> Unit = { result ->
            viewModelScope.launch {
                handleSendVideoCallback(result = result, tempId = tempId)
            }
        }

        if (loadedDetail.isGroupConversation()) {
            val groupId = resolveGroupId(loadedDetail)
            if (groupId.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(error = "群聊缺少 groupID", isSending = false)
                return
            }
            OpenIMHolder.sendGroupVideoMessage(
                groupID = groupId,
                videoPath = videoPath,
                videoType = payload.videoType,
                durationSeconds = payload.durationSeconds.coerceAtLeast(1),
                snapshotPath = snapshotPath,
                callback = sendCallback
            )
            return
        }

        val userId = loadedDetail.userId
        if (userId.isNullOrBlank()) {
            _uiState.value = _uiState.value.copy(error = "单聊缺少对端用户 ID", isSending = false)
            return
        }
        OpenIMHolder.sendVideoMessage(
            userId = userId,
            videoPath = videoPath,
            videoType = payload.videoType,
            durationSeconds = payload.durationSeconds.coerceAtLeast(1),
            snapshotPath = snapshotPath,
            callback = sendCallback
        )
    }

    /**
     * Drafts with a blank envelope are dropped. The rest go to the private peer, and the
     * pipeline's callbacks add each temporary message, then settle or fail it by its tempId.
     */
    fun sendCardMessages(drafts: List<IMCardMessageDraft>) {
        groupCoordinator?.let {
            it.sendCardMessages(drafts)
            return
        }
        val normalizedDrafts = drafts.filter { draft -> draft.envelopeJSONString.isNotBlank() }
        if (normalizedDrafts.isEmpty()) return

        val loadedDetail = detail
        if (loadedDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        if (blockPrivateSendIfNeeded()) return

        val userId = loadedDetail.userId
        if (userId.isNullOrBlank()) {
            _uiState.value = _uiState.value.copy(error = "单聊缺少对端用户 ID")
            return
        }

        cardSendPipeline.sendDrafts(
            drafts = normalizedDrafts,
            target = ConversationMessageTarget.Single(userId),
            currentUserId = OpenIMHolder.getLoginUserID().orEmpty().takeIf { it.isNotBlank() },
            onQueued = { _, optimisticMessage ->
                _uiState.value = _uiState.value.copy(
                    isSending = true,
                    error = null,
                    messages = sortMessages(_uiState.value.messages + optimisticMessage)
                )
            },
            onSuccess = { tempId, message ->
                viewModelScope.launch {
                    applySentCardMessages(message, tempId)
                }
            },
            onFailure = { tempId, throwable ->
                viewModelScope.launch {
                    sendCardMessagesError(throwable, tempId)
                }
            }
        )
    }

    /**
     * Quick replies are ordinary text sends and follow the same checks.
     */
    fun sendQuickReply(reply: String) {
        sendTextMessage(reply)
    }

    /**
     * A blank path or a duration of zero or less is ignored. Otherwise it works like image
     * sending, with the duration shown as, for example, "7s".
     */
    fun sendVoiceMessage(audioPath: String, durationSeconds: Int) {
        groupCoordinator?.let {
            it.sendVoiceMessage(audioPath, durationSeconds)
            return
        }
        val trimmedPath = audioPath.trim()
        if (trimmedPath.isEmpty() || durationSeconds <= 0) return

        val loadedDetail = detail
        if (loadedDetail == null) {
            _uiState.value = _uiState.value.copy(error = "会话尚未加载完成")
            return
        }
        if (!loadedDetail.isGroupConversation() && blockPrivateSendIfNeeded()) return

        val currentUserId = OpenIMHolder.getLoginUserID().orEmpty()
        val tempId = "temp-audio-${System.currentTimeMillis()}"
        _uiState.value = _uiState.value.copy(
            error = null,
            isSending = true,
            messages = sortMessages(
                _uiState.value.messages + ChatRoomMessageUiModel(
                    id = tempId,
                    listItemKey = tempId,
                    text = "[语音]",
                    isMine = true,
                    isSending = true,
                    sentAt = System.currentTimeMillis(),
                    messageType = ChatRoomMessageType.AUDIO,
                    mediaUrl = trimmedPath,
                    attachmentTitle = "语音消息",
                    attachmentMeta = "${durationSeconds}s",
                    senderUserId = currentUserId.takeIf { it.isNotBlank() }
                )
            )
        )

        val sendCallback: (Result<Message>) -> Unit = { result ->
            viewModelScope.launch {
                handleSendVoiceMessageResult(
                    result = result,
                    trimmedPath = trimmedPath,
                    durationSeconds = durationSeconds,
                    tempId = tempId
                )
            }
        }

        if (loadedDetail.isGroupConversation()) {
            val groupId = resolveGroupId(loadedDetail)
            if (groupId.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(error = "群聊缺少 groupID", isSending = false)
                return
            }
            OpenIMHolder.sendGroupVoiceMessage(
                groupID = groupId,
                audioPath = trimmedPath,
                durationSeconds = durationSeconds,
                callback = sendCallback
            )
            return
        }

        val userId = loadedDetail.userId
        if (userId.isNullOrBlank()) {
            _uiState.value = _uiState.value.copy(error = "单聊缺少对端用户 ID", isSending = false)
            return
        }
        OpenIMHolder.sendVoiceMessage(
            userId = userId,
            audioPath = trimmedPath,
            durationSeconds = durationSeconds,
            callback = sendCallback
        )
    }

    /**
     * The state and the cache are updated only when the flag was set, which avoids needless cache
     * writes.
     */
    private fun clearDigitalAgentReplyCooldown() {
        digitalAgentReplyCooldownJob?.cancel()
        digitalAgentReplyCooldownJob = null
        if (_uiState.value.isWaitingDigitalAgentReply) {
            _uiState.value = _uiState.value.copy(isWaitingDigitalAgentReply = false)
            persistUiCache()
        }
    }

    /**
     * Does nothing for groups or when agent chat is off. The flag is cached, so a restored state
     * can start blocked; load clears that again.
     */
    internal fun startDigitalAgentReplyCooldown() {
        if (_uiState.value.isGroup || !_uiState.value.digitalAgentChatEnabled) return
        digitalAgentReplyCooldownJob?.cancel()
        _uiState.value = _uiState.value.copy(isWaitingDigitalAgentReply = true)
        persistUiCache()
        // The wait for an agent reply is released after 10 seconds at the latest.
        digitalAgentReplyCooldownJob = viewModelScope.launch {
            delay(10_000L)
            clearDigitalAgentReplyCooldown()
        }
    }

    /**
     * Turns a history item into a bubble, or into null when it is hidden. Blank text is logged but
     * kept. The id is the seq as a string, which mergeIncomingMessage later matches against live
     * events.
     */
    private fun ConversationMessageItem.toUiMessage(): ChatRoomMessageUiModel? {
        val currentUserId = OpenIMHolder.getLoginUserID().orEmpty()
        val normalizedMessage = ImCardMessageResolver.resolve(
            contentType = contentType,
            rawEx = ex,
            fallbackText = extractMessageText(contentType, content)
        )
        val displayText = normalizedMessage.text
        if (!shouldDisplayChatTimelineMessage(contentType, displayText)) {
            Log.i(TAG, "skip hidden history message seq=$seq contentType=$contentType sendId=$sendId")
            return null
        }
        if (displayText.isBlank()) {
            Log.w(
                TAG,
                "blank message text after mapping seq=$seq contentType=$contentType sendId=$sendId raw=${content.take(120)}"
            )
        }
        val messageType = resolveChatRoomMessageType(contentType, displayText)
        val isSystemNotice = messageType == ChatRoomMessageType.SYSTEM_NOTICE
        val mediaSources = extractChatMessageMediaSources(contentType, content)
        val isDigitalTwinCaption = shouldShowDigitalTwinCaptionForTimeline(
            rawEx = ex,
            sendId = sendId,
            recvId = recvId,
            msgFrom = msgFrom,
            contentType = contentType
        )
        // Own messages stop counting as mine when they are system notices or digital-twin
        // captions, so those render as incoming.
        val isMine = !isSystemNotice && sendId == currentUserId && !isDigitalTwinCaption
        return ChatRoomMessageUiModel(
            id = seq.toString(),
            seq = seq,
            clientMsgId = clientMsgId,
            text = displayText,
            isMine = isMine,
            sentAt = sendTime,
            messageType = messageType,
            mediaUrl = mediaSources.previewUrl ?: mediaSources.playbackUrl ?: attachmentUrl ?: attachmentPath,
            playbackUrl = if (contentType == 104) mediaSources.playbackUrl ?: attachmentPath else null,
            attachmentTitle = when (contentType) {
                103 -> "语音消息"
                104 -> "视频消息"
                105 -> attachmentName ?: "文件"
                else -> null
            },
            attachmentMeta = when (contentType) {
                103 -> attachmentDuration?.let { "${it}s" }
                104 -> attachmentDuration?.let { "${it}s" }
                105 -> attachmentSize?.let { formatAttachmentSize(it) }
                else -> null
            },
            senderUserId = if (isSystemNotice) null else sendId.takeIf { it.isNotBlank() },
            cardEnvelope = normalizedMessage.envelope,
            showDigitalTwinCaption = isDigitalTwinCaption
        )
    }

    /**
     * Uses binary units. For example, 512 gives "512 B", 1536 gives "1.5 KB", and 2621440 gives
     * "2.5 MB". String.format uses the default locale, so the decimal separator can vary.
     */
    private fun formatAttachmentSize(size: Long): String = when {
        size >= 1024 * 1024 -> String.format("%.1f MB", size / 1024.0 / 1024.0)
        size >= 1024 -> String.format("%.1f KB", size / 1024.0)
        else -> "${size} B"
    }

    private fun Message.extractSdkText(): String = extractOpenIMMessageText(this)

    /**
     * A route group id alone is enough to count as a group, whatever the detail says.
     */
    private fun ConversationDetail.isGroupConversation(): Boolean {
        return routeGroupId != null || conversationType == "GROUP"
    }

    /**
     * The detail's group id wins; the route id is the fallback.
     */
    private fun resolveGroupId(loadedDetail: ConversationDetail): String? {
        return loadedDetail.groupId?.takeIf { it.isNotBlank() } ?: routeGroupId?.takeIf { it.isNotBlank() }
    }

    /**
     * Looks up a public method named "get" plus the suffix by reflection, so "Seq" finds getSeq.
     * Int, other numbers and numeric strings are turned into Long. A missing method, any other
     * type or any exception gives null.
     */
    internal fun readLongField(message: Message, suffix: String): Long? {
        val methodNames = listOf("get$suffix")
        return runCatching {
            val method = message.javaClass.methods.firstOrNull { methodNames.contains(it.name) }
                ?: return@runCatching null
            when (val value = method.invoke(message)) {
                is Long -> value
                is Int -> value.toLong()
                is Number -> value.toLong()
                is String -> value.toLongOrNull()
                else -> null
            }
        }.getOrNull()
    }

    /**
     * Moves only upward and ignores null or non-positive values, so events that arrive out of
     * order never lower the read position.
     */
    private fun updateLatestVisibleMessageSeq(seq: Long?) {
        if (seq != null && seq > 0L && seq > latestVisibleMessageSeq) {
            latestVisibleMessageSeq = seq
        }
    }

    /**
     * Marks the conversation read in the SDK right away. It then sends the read seq to the server
     * as lastReadSeqOverride, and skips that step when neither the seq seen nor the detail's
     * maxSeq is positive.
     */
    private fun markConversationRead(loadedDetail: ConversationDetail) {
        OpenIMHolder.markConversationMessageAsRead(activeConversationId)
        viewModelScope.launch {
            val readSeq = latestVisibleMessageSeq.takeIf { it > 0L } ?: loadedDetail.maxSeq.takeIf { it > 0L }
            if (readSeq != null) {
                ImMessageGateway.patchConversationSettings(
                    conversationId = activeConversationId,
                    patch = ConversationSettingsPatch("", lastReadSeqOverride = readSeq)
                )
            }
        }
    }

    /**
     * Drops events for other conversations. Since activeConversationId is read on each event, a
     * later change to it moves the filter with it.
     */
    private fun subscribeToMessageEvents() {
        if (messageEventsJob != null) return
        messageEventsJob = ImEventRepository.conversationMessageEvents
            .onEach { event ->
                if (event.conversationId != activeConversationId) return@onEach
                handleIncomingConversationMessage(event.message)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Only private chats with a constructor peer id get read receipts, filtered by that peer.
     */
    private fun subscribeToReadReceiptEvents() {
        if (routeGroupId != null) return
        if (readReceiptEventsJob != null) return
        val peerUserId = peerOpenImUserId?.trim()?.takeIf { it.isNotBlank() } ?: return
        readReceiptEventsJob = ImEventRepository.singleReadReceiptEvents
            .onEach { event -> onReadReceiptEvent(peerUserId, event) }
            .launchIn(viewModelScope)
    }

    /**
     * No conversation filter is applied. A revoke for any message removes it only if its id
     * matches a bubble in this list.
     */
    private fun subscribeToRevokedEvents() {
        if (revokedEventsJob != null) return
        revokedEventsJob = ImEventRepository.messageRevokedEvents
            .onEach { event ->
                handleMessageRevokedEvent(event = event)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Turns a live SDK message into a bubble and merges it into the list. Messages with blank text
     * are dropped, except for content type 108, and so are hidden ones. Own messages are dropped
     * unless they are system notices or count as conversation-incoming, because the send methods
     * already added them. Each shown message also refreshes the seq, the permission, the cooldown
     * and the read position.
     */
    private fun handleIncomingConversationMessage(msg: Message) {
        val loadedDetail = detail ?: return
        val currentUserId = OpenIMHolder.getLoginUserID().orEmpty()
        if (currentUserId.isEmpty()) return
        var rawText = msg.extractSdkText()
        if (rawText.isBlank()) {
            if (msg.contentType != 108) return
            rawText = ""
        }
        val normalizedMessage = ImCardMessageResolver.resolve(
            contentType = msg.contentType,
            rawEx = msg.extractOpenIMCardEx(),
            fallbackText = rawText
        )
        val displayText = normalizedMessage.text
        if (displayText.isBlank()) return
        if (!shouldDisplayChatTimelineMessage(msg.contentType, displayText)) {
            Log.i(TAG, "skip hidden message from event center clientMsgId=${msg.clientMsgID} contentType=${msg.contentType}")
            return
        }

        val messageType = resolveChatRoomMessageType(msg.contentType, displayText)
        val isSystemNotice = messageType == ChatRoomMessageType.SYSTEM_NOTICE
        val messageExtendedData = msg.extractOpenIMCardEx()
        if (msg.sendID == currentUserId && !isSystemNotice && !shouldTreatSelfSendIdAsConversationIncoming(msg)) return
        // The seq is read by reflection. A missing getter leaves it null, and the id then comes
        // from the message ids instead.
        val seq = readLongField(msg, "Seq")
        updateLatestVisibleMessageSeq(seq)
        val isDigitalTwinCaption = DigitalAgentMessageEx.isDigitalAgentAgentReply(messageExtendedData) ||
            shouldTreatSelfSendIdAsConversationIncoming(msg)
        val isMine = !isSystemNotice && msg.sendID == currentUserId && !isDigitalTwinCaption
        val mediaSources = extractChatMessageMediaSources(msg.contentType, msg.content.orEmpty())
        // The video preview prefers the SDK snapshot, then the preview parsed from the content,
        // then the video URL itself.
        val videoSnapshotUrl = msg.videoElem?.snapshotUrl?.takeIf { it.isNotBlank() }
            ?: mediaSources.previewUrl
            ?: msg.videoElem?.videoUrl?.takeIf { it.isNotBlank() }
        val uiMessage = ChatRoomMessageUiModel(
            id = resolveMessageUiId(seq, msg.clientMsgID, msg.serverMsgID),
            seq = seq,
            clientMsgId = msg.clientMsgID,
            text = displayText,
            isMine = isMine,
            sentAt = msg.sendTime.takeIf { it > 0L } ?: System.currentTimeMillis(),
            messageType = messageType,
            mediaUrl = msg.pictureElem?.snapshotPicture?.url
                ?: msg.pictureElem?.bigPicture?.url
                ?: msg.pictureElem?.sourcePicture?.url
                ?: msg.pictureElem?.sourcePath
                ?: videoSnapshotUrl
                ?: msg.soundElem?.sourceUrl
                ?: msg.soundElem?.soundPath
                ?: msg.fileElem?.sourceUrl
                ?: msg.fileElem?.filePath,
            playbackUrl = if (msg.contentType == 104) {
                msg.videoElem?.videoUrl?.takeIf { it.isNotBlank() } ?: mediaSources.playbackUrl
            } else {
                null
            },
            attachmentTitle = when (msg.contentType) {
                103 -> "语音消息"
                104 -> "视频消息"
                105 -> msg.fileElem?.fileName ?: "文件"
                else -> null
            },
            attachmentMeta = when (msg.contentType) {
                103 -> msg.soundElem?.duration?.takeIf { it > 0 }?.let { "${it}s" }
                104 -> msg.videoElem?.duration?.takeIf { it > 0 }?.let { "${it}s" }
                105 -> msg.fileElem?.fileSize?.takeIf { it > 0 }?.let { formatAttachmentSize(it) }
                else -> null
            },
            senderUserId = if (isSystemNotice) null else msg.sendID!!.takeIf { it.isNotBlank() },
            cardEnvelope = normalizedMessage.envelope,
            showDigitalTwinCaption = isDigitalTwinCaption
        )
        // Duplicates are dropped by mergeIncomingMessage, so a message that history already
        // loaded, or that arrives twice, appears only once.
        _uiState.value = _uiState.value.copy(
            messages = mergeIncomingMessage(_uiState.value.messages, uiMessage)
        )
        // A peer message can change whether the user may reply, so permission is fetched again.
        if (!isMine && !isSystemNotice && resolvePrivatePermissionTargetMemberId() != null) {
            viewModelScope.launch {
                refreshPrivateChatSendPermission()
            }
        }
        if (DigitalAgentMessageEx.shouldClearPrivateDigitalAgentSendCooldown(
                rawEx = messageExtendedData,
                isMine = isMine,
                isSystemNotice = isSystemNotice
            )
        ) {
            clearDigitalAgentReplyCooldown()
        }
        // Marks reads for every shown message, including own messages that count as incoming.
        markConversationRead(loadedDetail)
    }

    /**
     * A positive seq wins, then the client id, then the server id, and the current time is the
     * last resort. For example, seq 0 with client id "c1" gives "c1", while seq 17 gives "17".
     */
    internal fun resolveMessageUiId(
        seq: Long?,
        clientMsgId: String?,
        serverMsgId: String?
    ): String {
        return when {
            seq != null && seq > 0L -> seq.toString()
            !clientMsgId.isNullOrBlank() -> clientMsgId
            !serverMsgId.isNullOrBlank() -> serverMsgId
            else -> "msg-${System.currentTimeMillis()}"
        }
    }

    /**
     * The incoming message is dropped when any existing bubble shares its id, its non-null seq, or
     * a non-blank client or server id. For example, a live message with seq 17 is dropped after
     * history loaded seq 17. Otherwise the list is re-sorted with the new message in it.
     */
    private fun mergeIncomingMessage(
        existing: List<ChatRoomMessageUiModel>,
        incoming: ChatRoomMessageUiModel
    ): List<ChatRoomMessageUiModel> {
        if (existing.any { it.id == incoming.id }) return existing
        if (incoming.seq != null && existing.any { it.seq == incoming.seq }) return existing
        if (!incoming.clientMsgId.isNullOrBlank() && existing.any { it.clientMsgId == incoming.clientMsgId }) return existing
        if (!incoming.serverMsgId.isNullOrBlank() && existing.any { it.serverMsgId == incoming.serverMsgId }) return existing
        return sortMessages(existing + incoming)
    }

    /**
     * Orders by sentAt. Ties are broken by seq, where compareValues puts null before any number,
     * then by the id string. For example, a temporary bubble and a seq-5 message with the same
     * time put the temporary one first.
     */
    internal fun sortMessages(messages: List<ChatRoomMessageUiModel>): List<ChatRoomMessageUiModel> {
        return messages.sortedWith(
            compareBy<ChatRoomMessageUiModel> { it.sentAt }
                .thenComparator { left, right -> compareValues(left.seq, right.seq) }
                .thenBy { it.seq == null }
                .thenBy { it.id }
        )
    }

    /**
     * Only my own messages are marked read. A message matches when its client id, server id or
     * list id appears in the receipt.
     */
    internal fun handleSingleReadReceiptEvent(event: ImEventRepository.ImSingleReadReceiptEvent) {
        if (event.messageIds.isEmpty()) return
        _uiState.value = _uiState.value.copy(
            messages = _uiState.value.messages.map { message ->
                val matched = message.clientMsgId in event.messageIds ||
                    message.serverMsgId in event.messageIds ||
                    message.id in event.messageIds
                if (message.isMine && matched) {
                    message.copy(isRead = true)
                } else {
                    message
                }
            }
        )
    }

    /**
     * A blank revoke id is ignored. Matching bubbles are removed from the list rather than
     * replaced with a notice.
     */
    internal fun handleMessageRevokedEvent(event: ImEventRepository.ImMessageRevokedEvent) {
        if (event.clientMsgId.isBlank()) return
        _uiState.value = _uiState.value.copy(
            messages = _uiState.value.messages.filterNot { message ->
                message.clientMsgId == event.clientMsgId || message.id == event.clientMsgId
            }
        )
    }

    /**
     * Cancels the hosted heartbeat and the cooldown, stops the coordinator, and then runs the full
     * stopListening. Releases started in releaseScope continue after viewModelScope is cancelled
     * by super.onCleared.
     */
    override fun onCleared() {
        hostedHeartbeatJob?.cancel()
        hostedHeartbeatJob = null
        clearDigitalAgentReplyCooldown()
        groupCoordinator?.stopListening()
        ImEventRepository.setCurrentOpenConversationId(null)
        stopListening()
        super.onCleared()
    }

    companion object {
        private const val TAG = "ChatRoomViewModel"
        /**
         * Set by tests so startDigitalAgentHeartbeat returns without launching anything.
         */
        internal var skipDigitalAgentHeartbeatInTests: Boolean = false
    }

    /**
     * Passes its three arguments straight to the constructor, whatever model class is requested.
     */
    class Factory(
        private val initialTitle: String,
        private val peerOpenImUserId: String? = null,
        private val routeGroupId: String? = null
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChatRoomViewModel(initialTitle, peerOpenImUserId, routeGroupId) as T
        }
    }
}
