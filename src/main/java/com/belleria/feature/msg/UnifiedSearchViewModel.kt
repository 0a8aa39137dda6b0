/*
 * Runs a debounced search over friends, local chat messages and groups through OpenIMHolder, and
 * publishes the results as sections in a state flow. setQuery records the text and cancels any
 * pending search, then runSearch queries each source and maps the SDK results into
 * UnifiedSearchItem values. A search call that returns a failure gives an empty source, and empty
 * sources are left out; only an uninitialized IM reports an error.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSummary
import com.belleria.core.im.openim.extractOpenIMMessageText
import com.belleria.feature.msg.ui.UnifiedSearchItem
import com.belleria.feature.msg.ui.UnifiedSearchType
import io.openim.android.sdk.models.FriendInfo
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.SearchResultItem
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.feature.msg.ui.UnifiedSearchSection
import com.belleria.feature.msg.ui.UnifiedSearchState
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Message previews are cut to this length with no marker, while group announcements longer than it
 * get "..." appended.
 */
private const val MESSAGE_PREVIEW_MAX_LEN = 80

/**
 * The name falls back from nickname to remark to the trimmed user ID. It uses a fixed placeholder
 * only when the ID is null or blank.
 */
private fun FriendInfo.toUnifiedSearchItem(): UnifiedSearchItem {
    val uid = userID?.trim().orEmpty()
    return UnifiedSearchItem(
        id = uid,
        name = nickname?.takeIf { it.isNotBlank() } ?: remark?.takeIf { it.isNotBlank() } ?: uid.ifEmpty { "好友" },
        type = UnifiedSearchType.FRIEND,
        userId = uid,
    )
}

/**
 * Gives a single summary item with the hit count when no messages are attached, otherwise one item
 * per message. Group and peer IDs come from the matching conversation summary and are null when
 * none matches.
 */
private fun SearchResultItem.toUnifiedSearchItems(
    conversationsById: Map<String, ConversationSummary>,
): List<UnifiedSearchItem> {
    val cid = conversationID ?: ""
    val title = showName?.takeIf { it.isNotBlank() } ?: cid.ifEmpty { "会话" }
    val conv = conversationsById[cid]
    val groupIdFromConv = conv?.groupId?.takeIf { it.isNotBlank() }
    val peerFromConv = conv?.peerUserId?.takeIf { it.isNotBlank() }
    val list: List<Message>? = messageList
    if (list.isNullOrEmpty()) {
        return listOf(
            UnifiedSearchItem(
                id = cid,
                name = title,
                type = UnifiedSearchType.MESSAGE,
                subtitle = "共 $messageCount 条聊天记录",
                conversationId = cid,
                groupId = groupIdFromConv,
                userId = peerFromConv,
            ),
        )
    }
    return list.mapIndexed { index, msg ->
        val text = extractOpenIMMessageText(msg).take(MESSAGE_PREVIEW_MAX_LEN).ifBlank { "[消息]" }
        // The ID falls back from the client ID to the server ID to the list index. In conversation
        // c1, client ID m9 gives item ID c1_m9, and a message lacking both at index 2 gives c1_2.
        val clientId = msg.clientMsgID?.takeIf { it.isNotBlank() } ?: msg.serverMsgID?.takeIf { it.isNotBlank() } ?: index.toString()
        UnifiedSearchItem(
            id = "${cid}_$clientId",
            name = title,
            type = UnifiedSearchType.MESSAGE,
            subtitle = text,
            conversationId = cid,
            messageId = clientId,
            groupId = groupIdFromConv,
            userId = peerFromConv,
        )
    }
}

/** 优先使用传入的 [introduction]，其次使用 GroupInfo.introduction。 */
private fun GroupInfo.toUnifiedSearchItem(introduction: String? = null): UnifiedSearchItem {
    val gid = groupID ?: ""
    // A whitespace-only argument counts as absent and falls through to the group's own
    // introduction.
    val announcement = introduction?.trim()?.takeIf { it.isNotEmpty() } ?: this.introduction?.trim()?.takeIf { it.isNotEmpty() }
    return UnifiedSearchItem(
        id = gid,
        name = groupName?.takeIf { it.isNotBlank() } ?: gid.ifEmpty { "群聊" },
        type = UnifiedSearchType.GROUP,
        subtitle = announcement?.let { unifiedSearchGroupAnnouncementPreview(it) },
        groupId = gid,
    )
}

/**
 * A 100-character text becomes its first 80 characters plus "...", 83 in all; a text of exactly 80
 * stays unchanged.
 */
private fun unifiedSearchGroupAnnouncementPreview(text: String): String =
    if (text.length > MESSAGE_PREVIEW_MAX_LEN) text.take(MESSAGE_PREVIEW_MAX_LEN) + "..." else text

/**
 * 统一搜索：好友 / 本地消息 / 群聊。结果顺序：先联系人 → 再聊天记录 → 再群聊。
 */
class UnifiedSearchViewModel : ViewModel() {

    private val _state = MutableStateFlow(UnifiedSearchState.initial())
    val state: StateFlow<UnifiedSearchState> = _state.asStateFlow()

    /**
     * Holds the pending or running search. Each new query cancels it, so only the latest query can
     * write results.
     */
    private var searchJob: Job? = null

    fun setQuery(query: String) {
        _state.update { it.copy(query = query, error = null) }
        searchJob?.cancel()
        val trimmed = query.trim()
        if (trimmed.isEmpty()) {
            _state.update { it.copy(sections = emptyList(), isLoading = false) }
            return
        }
        // Typing again within DEBOUNCE_MS cancels this job during the delay, so isLoading turns on
        // only for a query that outlasts it.
        searchJob = viewModelScope.launch {
            delay(DEBOUNCE_MS)
            _state.update { it.copy(isLoading = true, error = null) }
            runSearch(trimmed)
        }
    }

    private suspend fun runSearch(keyword: String) {
        if (!OpenIMHolder.isInitialized()) {
            _state.update {
                it.copy(
                    sections = emptyList(),
                    isLoading = false,
                    error = "IM 未初始化",
                )
            }
            return
        }
        // coroutineScope returns only after its async finishes. So the three lookups run one after
        // another, and each await below gets an already finished result.
        val friendDeferred = coroutineScope {
            async {
                OpenIMHolder.searchFriendsForUnifiedSearch(keyword).getOrNull()
                    ?.map { it.toUnifiedSearchItem() }.orEmpty()
            }
        }
        val messageDeferred = coroutineScope {
            async {
                // If the conversation list cannot be loaded, the map is empty and message items
                // carry no group or peer ID.
                val convMap = OpenIMHolder.getAllConversationList().getOrNull().orEmpty()
                    .associateBy { it.conversationId }
                OpenIMHolder.searchLocalMessagesForUnifiedSearch(keyword).getOrNull()
                    ?.flatMap { it.toUnifiedSearchItems(convMap) }
                    ?.take(UNIFIED_SEARCH_MESSAGE_LIMIT)
                    .orEmpty()
            }
        }
        val groupDeferred = coroutineScope {
            async {
                val groups = OpenIMHolder.searchGroupsForUnifiedSearch(keyword).getOrNull().orEmpty()
                // IDs are trimmed and blanks are dropped; the lookup below trims the same way, so
                // the keys match.
                val ids = groups.mapNotNull { it.groupID?.trim()?.takeIf { id -> id.isNotEmpty() } }
                val introMap = OpenIMHolder.getOpenImGroupIntroductionByGroupIds(ids)
                groups.map { info ->
                    info.toUnifiedSearchItem(introMap[info.groupID?.trim().orEmpty()])
                }
            }
        }
        val friends = friendDeferred.await()
        val messages = messageDeferred.await()
        val groups = groupDeferred.await()

        val sections = listOfNotNull(
            friends.takeIf { it.isNotEmpty() }?.let {
                UnifiedSearchSection(UnifiedSearchType.FRIEND, "联系人", it)
            },
            messages.takeIf { it.isNotEmpty() }?.let {
                UnifiedSearchSection(UnifiedSearchType.MESSAGE, "聊天记录", it)
            },
            groups.takeIf { it.isNotEmpty() }?.let {
                UnifiedSearchSection(UnifiedSearchType.GROUP, "群聊", it)
            },
        )
        // A search that finds nothing still ends here, with no sections and no error.
        _state.update { it.copy(sections = sections, isLoading = false, error = null) }
    }

    private companion object {
        const val DEBOUNCE_MS = 300L
        const val UNIFIED_SEARCH_MESSAGE_LIMIT = 20
    }
}
