/*
 * Drives a "my content" screen with three paged tabs of the member's signals (published, pending,
 * rejected) and a draft tab, all held in one `MutableStateFlow` that every change goes through
 * `update` on. `refresh` reads the member id, fetches the status counts and the drafts in
 * parallel, resets all three signal lists and then loads the first page of the selected tab.
 * `selectTab` and `loadMore` page through `loadSignalPageForTab`, which flags the tab as loading
 * before the request and merges the reply only if that flag still matches. Like and dislike
 * toggles write an optimistic row at once, then overwrite it with the server's counts or restore
 * the earlier row on failure.
 */
package com.belleria.feature.profile.ui.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.SenseNetSignalReactionResult
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MyContentViewModel(
    private val profileRepository: ProfileRepository,
    private val draftRepository: MyContentDraftRepository,
) : ViewModel() {
    /**
     * Serves both as the request size and as the end-of-list test: a reply with fewer than 20 rows
     * sets `hasMore` to false.
     */
    private val pageSize = 20

    private val _uiState = MutableStateFlow(MyContentUiState())
    val uiState: StateFlow<MyContentUiState> = _uiState.asStateFlow()

    init {
        // The first load sets `isLoading`; later calls set `isRefreshing` instead.
        refresh(initial = true)
    }

    fun selectTab(tab: MyContentTabKind) {
        _uiState.update { it.copy(selectedTab = tab) }
        // The draft tab has no paging; its list is filled only by `refresh` and `deleteDraft`.
        if (tab != MyContentTabKind.Draft) {
            viewModelScope.launch {
                ensureSignalTabLoaded(tab)
            }
        }
    }

    fun deleteDraft(draftId: String) {
        val id = draftId.trim()
        if (id.isEmpty()) return
        viewModelScope.launch {
            // A failed delete is ignored and the list is re-read anyway; a failed re-read shows an
            // empty draft list.
            runCatching { draftRepository.deleteDraft(id) }
            val drafts = runCatching { draftRepository.listDraftSummaries() }.getOrElse { emptyList() }
            _uiState.update { it.copy(drafts = drafts) }
        }
    }

    fun refresh(initial: Boolean = false) {
        viewModelScope.launch {
            _uiState.update {
                if (initial) {
                    it.copy(isLoading = true, errorMessage = null)
                } else {
                    it.copy(isRefreshing = true, errorMessage = null)
                }
            }
            // Only `getUserInfo` is outside `runCatching` here, so an exception from it ends the
            // launch with the loading flags still set.
            val user = profileRepository.getUserInfo()
            val memberId = user?.memberId?.trim().orEmpty()
            if (memberId.isEmpty()) {
                // Clearing `memberId` makes `loadMore` and `loadSignalPageForTab` return early
                // until a later refresh finds a member.
                _uiState.update { it.copy(isLoading = false, isRefreshing = false, errorMessage = "未登录", memberId = null) }
                return@launch
            }
            // Both requests run at once; a failed counts call becomes null and then an empty
            // value, and a failed draft list becomes an empty list.
            coroutineScope {
                val countsDeferred = async {
                    runCatching { profileRepository.getSenseNetMemberSignalStatusCounts(memberId) }.getOrNull()
                }
                val draftsDeferred = async {
                    runCatching { draftRepository.listDraftSummaries() }.getOrElse { emptyList() }
                }
                val counts = countsDeferred.await().orEmpty()
                val drafts = draftsDeferred.await()
                _uiState.update { state ->
                    val rejVis = MyContentTabVisibility.showRejectedTab(counts, state.selectedTab, emptyList())
                    // A selected rejected tab that is now hidden falls back to Published.
                    val nextTab = normalizeSelectedTab(state.selectedTab, rejVis)
                    state.copy(
                        isLoading = false,
                        isRefreshing = false,
                        memberId = memberId,
                        statusCounts = counts,
                        selectedTab = nextTab,
                        showRejectedTab = rejVis,
                        drafts = drafts,
                        published = MySignalsListState(),
                        pending = MySignalsListState(),
                        rejected = MySignalsListState(),
                        likeBurstNonceBySignalId = emptyMap(),
                    )
                }
                // Reads the tab after the update because `normalizeSelectedTab` may have changed
                // it.
                ensureSignalTabLoaded(_uiState.value.selectedTab)
            }
        }
    }

    fun loadMore() {
        val memberId = _uiState.value.memberId?.trim().orEmpty()
        if (memberId.isEmpty()) return
        val tab = _uiState.value.selectedTab
        if (tab == MyContentTabKind.Draft) return
        viewModelScope.launch {
            loadSignalPageForTab(tab, reset = false)
        }
    }

    private suspend fun ensureSignalTabLoaded(tab: MyContentTabKind) {
        if (tab == MyContentTabKind.Draft) return
        val st = tabStateOf(tab)
        // Loads only a tab that has no page yet and is not already loading, so switching back to a
        // loaded tab does not refetch it.
        if (st.lastLoadedPage <= 0 && !st.loadingInitial) {
            loadSignalPageForTab(tab, reset = true)
        }
    }

    private suspend fun loadSignalPageForTab(
        tab: MyContentTabKind,
        reset: Boolean,
    ) {
        if (tab == MyContentTabKind.Draft) return
        val memberId = _uiState.value.memberId?.trim().orEmpty()
        if (memberId.isEmpty()) return
        val apiStatus = apiStatusForTab(tab) ?: return
        val current = tabStateOf(tab)
        // An append is skipped while any load is running on this tab or after a short page ended
        // the list.
        if (!reset && (current.loadingMore || current.loadingInitial || !current.hasMore)) return
        if (reset && current.loadingInitial) return
        // For example, with `lastLoadedPage` 2 an append asks for page 3; a reset always asks for
        // page 1.
        val page = if (reset) 1 else (current.lastLoadedPage + 1)
        // The loading flags are set before the request so that calls overlapping it hit the guards
        // above.
        _uiState.update {
            val tc = tabStateOf(tab, it)
            copyWithTab(
                it,
                tab,
                if (reset) {
                    tc.copy(
                        items = emptyList(),
                        lastLoadedPage = 0,
                        hasMore = true,
                        loadingInitial = true,
                        loadingMore = false,
                    )
                } else {
                    tc.copy(loadingMore = true)
                },
            )
        }
        // A failed request is treated as an empty page: the tab still records this page as loaded
        // and `hasMore` becomes false, so paging stops until a refresh.
        val result = runCatching {
            profileRepository.getSenseNetMemberSignals(
                memberId = memberId,
                page = page,
                size = pageSize,
                status = apiStatus,
            )
        }
        val items = result.getOrNull().orEmpty()
        _uiState.update { state ->
            val tc = tabStateOf(tab, state)
            // An appended page is dropped if the list was reset or moved on while it was loading.
            if (!reset && (!tc.loadingMore || tc.lastLoadedPage != page - 1)) return@update state
            val merged =
                if (reset) {
                    // A reset page replaces the list as returned, without the id filter used for
                    // appends.
                    items
                } else {
                    // Append only rows with a non-empty trimmed id that is not listed yet
                    val seen = tc.items.mapNotNull { it.signalId?.trim() }.toMutableSet()
                    buildList {
                        addAll(tc.items)
                        for (dto in items) {
                            val sid = dto.signalId?.trim().orEmpty()
                            if (sid.isEmpty() || sid in seen) continue
                            seen.add(sid)
                            add(dto)
                        }
                    }
                }
            val nextState = copyWithTab(
                state,
                tab,
                tc.copy(
                    items = merged,
                    lastLoadedPage = page,
                    hasMore = items.size >= pageSize,
                    loadingInitial = false,
                    loadingMore = false,
                ),
            )
            // Visibility is computed again with the loaded rejected rows, since `showRejectedTab`
            // is also given the row list.
            val rejVis = MyContentTabVisibility.showRejectedTab(
                nextState.statusCounts,
                nextState.selectedTab,
                nextState.rejected.items,
            )
            nextState.copy(
                showRejectedTab = rejVis,
            )
        }
    }

    private fun copyWithTab(
        state: MyContentUiState,
        tab: MyContentTabKind,
        st: MySignalsListState,
    ): MyContentUiState = when (tab) {
        MyContentTabKind.Published -> state.copy(published = st)
        MyContentTabKind.Pending -> state.copy(pending = st)
        MyContentTabKind.Rejected -> state.copy(rejected = st)
        MyContentTabKind.Draft -> state
    }

    /**
     * Callers inside `update` pass the lambda's state so they read the snapshot being replaced,
     * not an older value.
     */
    private fun tabStateOf(tab: MyContentTabKind, s: MyContentUiState = _uiState.value): MySignalsListState = when (tab) {
        MyContentTabKind.Published -> s.published
        MyContentTabKind.Pending -> s.pending
        MyContentTabKind.Rejected -> s.rejected
        // Draft gets a new default state that is never stored.
        MyContentTabKind.Draft -> MySignalsListState()
    }

    /**
     * Status filter sent to the signal list request; Draft has none, and callers stop on null.
     */
    private fun apiStatusForTab(tab: MyContentTabKind): String? = when (tab) {
        MyContentTabKind.Published -> "ACTIVE"
        MyContentTabKind.Pending -> "PENDING"
        MyContentTabKind.Rejected -> "REJECTED"
        MyContentTabKind.Draft -> null
    }

    fun toggleSignalLike(signalId: String) {
        applyReactionToggle(signalId, "like") { profileRepository.toggleSenseNetSignalLike(it) }
    }

    fun toggleSignalDislike(signalId: String) {
        applyReactionToggle(signalId, "dislike") { profileRepository.toggleSenseNetSignalDislike(it) }
    }

    private fun applyReactionToggle(
        signalId: String,
        action: String,
        apiCall: suspend (String) -> Result<SenseNetSignalReactionResult>,
    ) {
        val id = signalId.trim()
        if (id.isEmpty()) return
        val tab = _uiState.value.selectedTab
        if (tab == MyContentTabKind.Draft) return
        // Rows come from the `*Items` properties of the UI state, while writes below go through
        // the tab list states.
        val items =
            when (tab) {
                MyContentTabKind.Published -> _uiState.value.publishedItems
                MyContentTabKind.Pending -> _uiState.value.pendingItems
                MyContentTabKind.Rejected -> _uiState.value.rejectedItems
                MyContentTabKind.Draft -> return
            }
        // The trimmed id is compared with the stored `signalId` as is, so a stored id with spaces
        // is not matched.
        val idx = items.indexOfFirst { it.signalId == id }
        if (idx < 0) return
        val before = items[idx]
        // `likeType` 1 means liked, 2 means disliked, and any other value means no reaction.
        val oldType = when (before.likeType) {
            1 -> "like"
            2 -> "dislike"
            else -> null
        }
        // Repeating the current reaction clears it
        val newType = if (oldType == action) null else action
        // For example, switching from like to dislike gives dLike -1 and dDislike +1; a null count
        // counts as 0, and results are clamped at 0.
        val dLike = (if (oldType == "like") -1 else 0) + (if (newType == "like") 1 else 0)
        val dDislike = (if (oldType == "dislike") -1 else 0) + (if (newType == "dislike") 1 else 0)
        val optimistic = before.copy(
            likeCount = maxOf(0, (before.likeCount ?: 0) + dLike),
            dislikeCount = maxOf(0, (before.dislikeCount ?: 0) + dDislike),
            likeType = when (newType) {
                "like" -> 1
                "dislike" -> 2
                else -> 0
            },
        )
        // Built from the state before the optimistic row is written, together with that row.
        val optimisticNonceMap =
            _uiState.value.likeBurstNonceBySignalId.bumpMyContentLikeBurstNonce(id, oldType, newType)
        // The optimistic row is applied synchronously, before the request is launched.
        replaceSignalInTab(tab, idx, optimistic, optimisticNonceMap)
        viewModelScope.launch {
            // The server's counts replace the optimistic ones; if both flags are set, `liked`
            // wins.
            apiCall(id)
                .onSuccess { result ->
                    patchSignalEngagement(
                        tab = tab,
                        signalId = id,
                        likeCount = result.likeCount,
                        dislikeCount = result.dislikeCount,
                        likeType = if (result.liked) 1 else if (result.disliked) 2 else 0,
                    )
                }
                .onFailure {
                    // On failure the row from before the tap is written back wherever that signal
                    // now sits, if it is still listed. The nonce map is not reverted.
                    val currentIdx = tabStateOf(tab).items.indexOfFirst { it.signalId == id }
                    if (currentIdx >= 0) replaceSignalInTab(tab, currentIdx, before)
                }
        }
    }

    /**
     * Writes `row` at `index` in the tab's current list; the index must still be valid when the
     * update runs. A null map leaves the nonces unchanged.
     */
    private fun replaceSignalInTab(
        tab: MyContentTabKind,
        index: Int,
        row: SenseNetSignalDto,
        likeBurstNonceBySignalId: Map<String, Int>? = null,
    ) {
        _uiState.update { state ->
            val s = tabStateOf(tab, state)
            val list = s.items.toMutableList()
            list[index] = row
            val nextState = copyWithTab(state, tab, s.copy(items = list))
            if (likeBurstNonceBySignalId != null) {
                nextState.copy(likeBurstNonceBySignalId = likeBurstNonceBySignalId)
            } else {
                nextState
            }
        }
    }

    /**
     * Looks the row up by id again because the list may have been reset or extended during the
     * request; if the id is gone, the state is left as it is.
     */
    private fun patchSignalEngagement(
        tab: MyContentTabKind,
        signalId: String,
        likeCount: Int,
        dislikeCount: Int,
        likeType: Int,
    ) {
        val id = signalId.trim()
        _uiState.update { state ->
            val s = tabStateOf(tab, state)
            val idx = s.items.indexOfFirst { it.signalId == id }
            if (idx < 0) {
                state
            } else {
                val before = s.items[idx]
                val updated =
                    before.copy(
                        likeCount = likeCount,
                        dislikeCount = dislikeCount,
                        likeType = likeType,
                    )
                val list = s.items.toMutableList()
                list[idx] = updated
                copyWithTab(state, tab, s.copy(items = list))
            }
        }
    }

    // Counts a fresh "like" so the UI can play the like burst again
    private fun Map<String, Int>.bumpMyContentLikeBurstNonce(
        signalId: String,
        prev: String?,
        next: String?,
    ): Map<String, Int> {
        // For example, a first like sets the nonce to 1, and a later like after a dislike raises
        // it to 2; removing a like leaves it unchanged.
        if (next == "like" && prev != "like") {
            return this + (signalId to ((this[signalId] ?: 0) + 1))
        }
        return this
    }

    /**
     * Used by `refresh` when the counts say the rejected tab should be hidden.
     */
    private fun normalizeSelectedTab(
        current: MyContentTabKind,
        showRejected: Boolean,
    ): MyContentTabKind {
        if (current == MyContentTabKind.Rejected && !showRejected) {
            return MyContentTabKind.Published
        }
        return current
    }
}
