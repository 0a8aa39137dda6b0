package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.feature.msg.ui.UnifiedSearchSection
import com.belleria.feature.msg.ui.UnifiedSearchState
import com.belleria.feature.msg.ui.UnifiedSearchType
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
 * 统一搜索：好友 / 本地消息 / 群聊。结果顺序：先联系人 → 再聊天记录 → 再群聊。
 */
class UnifiedSearchViewModel : ViewModel() {

    private val _state = MutableStateFlow(UnifiedSearchState.initial())
    val state: StateFlow<UnifiedSearchState> = _state.asStateFlow()

    private var searchJob: Job? = null

    fun setQuery(query: String) {
        _state.update { it.copy(query = query, error = null) }
        // Cancelling the previous job while it waits in the delay debounces typing, so only the
        // last query within 300 ms searches, and stale results never overwrite newer ones.
        searchJob?.cancel()
        val trimmed = query.trim()
        if (trimmed.isEmpty()) {
            // Loading is reset here because the cancelled job may already have set it to true.
            _state.update { it.copy(items = emptyList(), loading = false) }
            return
        }
        searchJob = viewModelScope.launch {
            delay(DEBOUNCE_MS)
            _state.update { it.copy(loading = true, error = null) }
            runSearch(trimmed)
        }
    }

    private suspend fun runSearch(keyword: String) {
        if (!OpenIMHolder.isInitialized()) {
            _state.update {
                it.copy(
                    items = emptyList(),
                    loading = false,
                    error = "IM 未初始化",
                )
            }
            return
        }
        val friendDeferred = coroutineScope {
            async {
                // A failed lookup (getOrNull) counts as no results and sets no error.
                OpenIMHolder.searchFriendsForUnifiedSearch(keyword).getOrNull()
                    ?.map { it.toUnifiedSearchItem() }.orEmpty()
            }
        }
        val messageDeferred = coroutineScope {
            async {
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
                // Null or blank IDs are skipped for the intro lookup, and the key below is trimmed
                // the same way so the map lookups match.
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

        // Sections keep the order contacts, messages, groups, and empty ones are omitted.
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
        _state.update { it.copy(items = sections, loading = false, error = null) }
    }

    private companion object {
        const val DEBOUNCE_MS = 300L
        const val UNIFIED_SEARCH_MESSAGE_LIMIT = 20
    }
}
