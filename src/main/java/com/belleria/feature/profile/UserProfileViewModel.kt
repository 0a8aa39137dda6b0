/*
 * Holds the state of a member's profile page in StateFlows: the profile, a paged feed of signals,
 * joined circles and activities, a social summary and a keyword search over signals or joined
 * activities. Each public method checks its input, launches a coroutine in viewModelScope, calls
 * the repository and writes the result into a mutable flow that is exposed read-only. Reactions
 * are applied to the feed and search lists before the request and rolled back if it fails, while
 * engagement data from elsewhere is merged into both lists by signal id. Paging and search read
 * signalsMemberId, which loadData, refreshData or refreshMoments must set first. Search responses
 * are applied only while their tab and keyword are still active, and a generation counter decides
 * which search may clear the loading flag.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.network.api.SenseNetSignalDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Each underscore flow is the writable backing of the public read-only flow declared after it; the
 * internal ones can also be written from elsewhere in the module.
 */
class UserProfileViewModel(
    internal val repository: ProfileRepository
) : ViewModel() {
    /**
     * Stays null until a profile is loaded, and loadData sets it back to null; sendMessage reads
     * the nickname from it.
     */
    internal val _profile = MutableStateFlow<SenseNetProfileDto?>(null)
    val profile: StateFlow<SenseNetProfileDto?> = _profile.asStateFlow()

    /**
     * Holds the feed after forProfileMomentsFeed filtering: the first page replaces it,
     * loadMoreSignals appends to it, and the engagement and reaction methods patch single entries.
     */
    internal val _signals = MutableStateFlow<List<SenseNetSignalDto>>(emptyList())
    val signals: StateFlow<List<SenseNetSignalDto>> = _signals.asStateFlow()

    /**
     * loadData is the only method here that empties this map; refreshData and refreshMoments keep
     * it.
     */
    private val _likeBurstNonceBySignalId = MutableStateFlow<Map<String, Int>>(emptyMap())
    /** 本端新增点赞时对应信号 +1。 */
    val likeBurstNonceBySignalId: StateFlow<Map<String, Int>> = _likeBurstNonceBySignalId.asStateFlow()

    internal val _joinedCircles = MutableStateFlow<List<UserProfileCircleItem>>(emptyList())
    val joinedCircles: StateFlow<List<UserProfileCircleItem>> = _joinedCircles.asStateFlow()

    internal val _joinedActivities = MutableStateFlow<List<UserProfileJoinedActivityItem>>(emptyList())
    val joinedActivities: StateFlow<List<UserProfileJoinedActivityItem>> = _joinedActivities.asStateFlow()

    /**
     * Comes from the repository result for joined circles and is reset to false by loadData.
     */
    internal val _joinedCirclesPrivacyProtected = MutableStateFlow(false)
    val joinedCirclesPrivacyProtected: StateFlow<Boolean> = _joinedCirclesPrivacyProtected.asStateFlow()

    internal val _joinedActivitiesPrivacyProtected = MutableStateFlow(false)
    val joinedActivitiesPrivacyProtected: StateFlow<Boolean> = _joinedActivitiesPrivacyProtected.asStateFlow()

    /**
     * While this is null, toggleFollow and sendMessage do nothing.
     */
    internal val _socialSummary = MutableStateFlow<UserProfileSocialSummary?>(null)
    val socialSummary: StateFlow<UserProfileSocialSummary?> = _socialSummary.asStateFlow()

    /**
     * Selects the status sent with signal requests (none for the member's own profile, ACTIVE
     * otherwise) and is passed to every forProfileMomentsFeed call.
     */
    internal val _isSelf = MutableStateFlow(false)
    val isSelf: StateFlow<Boolean> = _isSelf.asStateFlow()

    internal val _memberDisplayIdentityTags = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    /** 个人主页相关用户对应的身份标签。 */
    val memberDisplayIdentityTags: StateFlow<Map<String, List<String>>> =
        _memberDisplayIdentityTags.asStateFlow()

    /**
     * loadData clears all state and drives this flag, while refreshData keeps current data on
     * screen and drives _pullRefreshing instead.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _pullRefreshing = MutableStateFlow(false)
    val pullRefreshing: StateFlow<Boolean> = _pullRefreshing.asStateFlow()

    private val _followLoading = MutableStateFlow(false)
    val followLoading: StateFlow<Boolean> = _followLoading.asStateFlow()

    /**
     * Starts true so the first loadMoreSignals can run; it is judged on raw page sizes, counted
     * before filtering.
     */
    internal val _signalsHasMore = MutableStateFlow(true)
    val signalsHasMore: StateFlow<Boolean> = _signalsHasMore.asStateFlow()

    /**
     * Stops loadMoreSignals from starting a second request while one is running.
     */
    private val _loadingMoreSignals = MutableStateFlow(false)
    val loadingMoreSignals: StateFlow<Boolean> = _loadingMoreSignals.asStateFlow()

    internal val _signalSearchResults = MutableStateFlow<List<SenseNetSignalDto>>(emptyList())
    val signalSearchResults: StateFlow<List<SenseNetSignalDto>> = _signalSearchResults.asStateFlow()

    internal val _activitySearchResults = MutableStateFlow<List<UserProfileJoinedActivityItem>>(emptyList())
    val activitySearchResults: StateFlow<List<UserProfileJoinedActivityItem>> = _activitySearchResults.asStateFlow()

    /**
     * Also blocks loadMoreProfileSearch while the first search page is loading.
     */
    internal val _searchLoading = MutableStateFlow(false)
    val searchLoading: StateFlow<Boolean> = _searchLoading.asStateFlow()

    internal val _searchHasMore = MutableStateFlow(false)
    val searchHasMore: StateFlow<Boolean> = _searchHasMore.asStateFlow()

    /**
     * Holds the chat target's IM user id and display name until clearNavigateToChatRequest resets
     * it to null.
     */
    private val _navigateToChatRequest = MutableStateFlow<Pair<String, String>?>(null)
    val navigateToChatRequest: StateFlow<Pair<String, String>?> = _navigateToChatRequest.asStateFlow()

    /**
     * Tracks only the coroutine started by updateProfileSearch; load-more search coroutines are
     * not stored here and are not cancelled through it.
     */
    private var searchJob: Job? = null
    /**
     * Incremented for each non-empty search so that only the newest search job may turn
     * _searchLoading off in its finally block.
     */
    private var searchGeneration = 0

    /** 待回写互动数据的信号 ID。 */
    private var pendingDetailRefreshSignalId: String? = null

    /**
     * Only one id is kept, so a later call replaces an earlier one; blank ids are ignored.
     * refreshPendingDetailIfNeeded consumes it.
     */
    fun notePendingDetailRefresh(signalId: String) {
        val id = signalId.trim()
        if (id.isEmpty()) return
        pendingDetailRefreshSignalId = id
    }

    /**
     * Overwrites counts and likeType for the matching id in both the feed and the search results;
     * a null commentCount keeps the existing value.
     */
    fun applyEngagementSnapshot(
        signalId: String,
        likeCount: Int,
        dislikeCount: Int,
        likeType: Int,
        commentCount: Int? = null
    ) {
        val id = signalId.trim()
        if (id.isEmpty()) return
        // Read before the lists are rewritten, because afterwards the entry already carries the
        // new likeType. Example: stored likeType 0 and snapshot likeType 1 gives currentlyLiked
        // false, so the counter for the id goes from absent to 1.
        val currentlyLiked = _signals.value.firstOrNull { it.signalId == id }?.likeType == 1 ||
            _signalSearchResults.value.firstOrNull { it.signalId == id }?.likeType == 1
        _signals.value = _signals.value.map { signal ->
            if (signal.signalId != id) signal
            else signal.copy(
                likeCount = likeCount,
                dislikeCount = dislikeCount,
                commentCount = commentCount ?: signal.commentCount,
                likeType = likeType
            )
        }
        _signalSearchResults.value = _signalSearchResults.value.map { signal ->
            if (signal.signalId != id) signal
            else signal.copy(
                likeCount = likeCount,
                dislikeCount = dislikeCount,
                commentCount = commentCount ?: signal.commentCount,
                likeType = likeType
            )
        }
        // An id found in neither list still counts as not liked, so a snapshot with likeType 1
        // bumps the counter anyway.
        if (!currentlyLiked && likeType == 1) {
            _likeBurstNonceBySignalId.update { old ->
                old + (id to ((old[id] ?: 0) + 1))
            }
        }
    }

    /**
     * Takes and clears the pending id first, so an id no longer in either list is dropped rather
     * than kept for later. If the fetcher throws or returns null, nothing changes.
     */
    fun refreshPendingDetailIfNeeded(detailFetcher: suspend (String) -> SenseNetSignalEngagementPatch?) {
        val id = pendingDetailRefreshSignalId ?: return
        pendingDetailRefreshSignalId = null
        val inSignals = _signals.value.any { it.signalId == id }
        val inSearch = _signalSearchResults.value.any { it.signalId == id }
        if (!inSignals && !inSearch) return
        viewModelScope.launch {
            val latest = runCatching { detailFetcher(id) }.getOrNull() ?: return@launch
            // Computed after the fetch returns, against the current lists, so a reaction made
            // while the fetch was running counts as the previous state.
            val previousLiked = _signals.value.firstOrNull { it.signalId == id }?.likeType == 1 ||
                _signalSearchResults.value.firstOrNull { it.signalId == id }?.likeType == 1
            // Applies the same merge rules as applyEngagementSnapshot: counts and likeType are
            // replaced, and a null commentCount keeps the old one.
            fun mergeList(list: List<SenseNetSignalDto>): List<SenseNetSignalDto> =
                list.map { signal ->
                    if (signal.signalId != id) signal
                    else signal.copy(
                        likeCount = latest.likeCount,
                        dislikeCount = latest.dislikeCount,
                        commentCount = latest.commentCount ?: signal.commentCount,
                        likeType = latest.likeType
                    )
                }
            // Both lists are rebuilt from their current values before either flow is assigned.
            val rebuiltSignals = mergeList(_signals.value)
            val rebuiltSearch = mergeList(_signalSearchResults.value)
            _signals.value = rebuiltSignals
            _signalSearchResults.value = rebuiltSearch
            if (!previousLiked && latest.likeType == 1) {
                _likeBurstNonceBySignalId.update { old ->
                    old + (id to ((old[id] ?: 0) + 1))
                }
            }
        }
    }

    /**
     * One-based index of the last feed page appended, and the base for the next page in
     * loadMoreSignals.
     */
    private var signalsCurrentPage = 1
    /**
     * The member targeted by feed paging and by both search tabs; while it is empty,
     * loadMoreSignals does nothing.
     */
    internal var signalsMemberId = ""
    /**
     * Used both as the request size and as the threshold for hasMore: a page with fewer than 20
     * raw items ends paging.
     */
    internal val signalsPageSize = 20

    internal var activeSearchTab: UserProfileSearchTab = UserProfileSearchTab.SIGNALS
    internal var activeSearchKeyword: String = ""
    internal var signalSearchCurrentPage = 1
    /**
     * Activity search pages by the offset the repository returns, while signal search pages by
     * page number.
     */
    internal var activitySearchNextOffset = 0L
    internal val activitySearchPageSize = 20
    /**
     * Only loadData sets this, so refreshes, paging and search reuse the value from the last load.
     */
    internal var includeRejectedInMoments: Boolean = false

    /**
     * The flag is set before launching, and state is cleared inside the coroutine before the
     * fetch, so the screen shows an empty loading page instead of the previous member's data.
     * Exceptions are printed and swallowed, and the finally block turns loading off.
     */
    fun loadData(memberId: String, includeRejectedInMoments: Boolean = false) {
        this.includeRejectedInMoments = includeRejectedInMoments
        viewModelScope.launch {
            // Drops search results from the previous member and cancels any running search job.
            clearProfileSearch()
            _loading.value = true
            _profile.value = null
            _signals.value = emptyList()
            _likeBurstNonceBySignalId.value = emptyMap()
            _joinedCircles.value = emptyList()
            _joinedActivities.value = emptyList()
            _joinedCirclesPrivacyProtected.value = false
            _joinedActivitiesPrivacyProtected.value = false
            _socialSummary.value = null
            _memberDisplayIdentityTags.value = emptyMap()
            // Resets paging before the fetch so loadMoreSignals continues from page 1 for the new
            // member.
            signalsCurrentPage = 1
            signalsMemberId = memberId
            _signalsHasMore.value = true
            try {
                loadMemberProfileData(memberId)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Unlike loadData, this leaves existing data, search state and the like counter map in place
     * while it reloads.
     */
    fun refreshData(memberId: String) {
        viewModelScope.launch {
            _pullRefreshing.value = true
            signalsCurrentPage = 1
            signalsMemberId = memberId
            _signalsHasMore.value = true
            try {
                loadMemberProfileData(memberId)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _pullRefreshing.value = false
            }
        }
    }

    /** 重拉动态首页，不重新拉取档案与社交数据。 */
    fun refreshMoments(memberId: String) {
        // Blank ids are ignored. signalsMemberId is set before the launch, so a loadMoreSignals
        // started in the meantime requests pages for this member.
        val targetMemberId = memberId.trim()
        if (targetMemberId.isEmpty()) return
        signalsMemberId = targetMemberId
        viewModelScope.launch {
            signalsCurrentPage = 1
            _signalsHasMore.value = true
            try {
                val list = repository.getSenseNetMemberSignals(
                    memberId = targetMemberId,
                    page = 1,
                    size = signalsPageSize,
                    status = if (_isSelf.value) null else "ACTIVE"
                ).orEmpty()
                _signals.value = list.forProfileMomentsFeed(_isSelf.value, includeRejectedInMoments)
                // hasMore uses the unfiltered size: 20 returned with 3 filtered out shows 17
                // entries and still reports more.
                _signalsHasMore.value = list.size >= signalsPageSize
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 仅刷新“加入的活动”列表，不重新拉取档案。 */
    fun refreshJoinedActivities(memberId: String) {
        // Updates only the activity list and its privacy flag; on an exception the previous values
        // stay.
        val targetMemberId = memberId.trim()
        if (targetMemberId.isEmpty()) return
        viewModelScope.launch {
            try {
                val result = repository.getSenseNetMemberJoinedActivities(
                    memberId = targetMemberId
                )
                _joinedActivities.value = result.items
                _joinedActivitiesPrivacyProtected.value = result.privacyProtected
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Exits early while a load is running, when no more pages are expected or when no member is
     * set.
     */
    fun loadMoreSignals() {
        if (_loadingMoreSignals.value || !_signalsHasMore.value) return
        if (signalsMemberId.isEmpty()) return
        // Captured so that a response arriving after the member changed fails the check below and
        // is discarded.
        val requestMemberId = signalsMemberId

        viewModelScope.launch {
            _loadingMoreSignals.value = true
            // Committed only when the page is non-empty. An empty page sets hasMore to false (0 is
            // less than 20), while a null result or an exception leaves both the page number and
            // hasMore as they were.
            val nextPage = signalsCurrentPage + 1
            runCatching {
                repository.getSenseNetMemberSignals(
                    memberId = requestMemberId,
                    page = nextPage,
                    size = signalsPageSize,
                    status = if (_isSelf.value) null else "ACTIVE"
                )
            }.onSuccess { more ->
                if (more != null && signalsMemberId == requestMemberId) {
                    if (more.isNotEmpty()) {
                        val filtered = more.forProfileMomentsFeed(_isSelf.value, includeRejectedInMoments)
                        _signals.value = _signals.value + filtered
                        signalsCurrentPage = nextPage
                    }
                    _signalsHasMore.value = more.size >= signalsPageSize
                }
                // 结果为 null 时保持 hasMore 不变
            }
            // Outside runCatching, so the flag is cleared after both success and failure.
            _loadingMoreSignals.value = false
        }
    }

    /**
     * The previous job is cancelled before anything else; an empty keyword resets all search
     * state. Tab and keyword are stored before the launch, so responses to older queries fail the
     * checks below. Only the chosen tab's results are cleared.
     */
    fun updateProfileSearch(tab: UserProfileSearchTab, keyword: String) {
        val trimmed = keyword.trim()
        searchJob?.cancel()
        if (trimmed.isEmpty()) {
            clearProfileSearch()
            return
        }
        activeSearchTab = tab
        activeSearchKeyword = trimmed
        // Example: searches A and then B give generations 1 and 2; cancelling A still runs A's
        // finally block, but 1 is not 2, so A leaves B's loading flag set.
        val generation = ++searchGeneration
        _searchHasMore.value = false
        _searchLoading.value = true
        when (tab) {
            UserProfileSearchTab.SIGNALS -> _signalSearchResults.value = emptyList()
            UserProfileSearchTab.ACTIVITIES -> _activitySearchResults.value = emptyList()
        }
        searchJob = viewModelScope.launch {
            try {
                when (tab) {
                    UserProfileSearchTab.SIGNALS -> {
                        val results = repository.getSenseNetMemberSignals(
                            memberId = signalsMemberId,
                            page = 1,
                            size = signalsPageSize,
                            status = if (_isSelf.value) null else "ACTIVE",
                            keyword = trimmed
                        )
                        // Results are written only if the user has not switched tab or keyword
                        // since this request started.
                        if (activeSearchTab == tab && activeSearchKeyword == trimmed) {
                            val list = results.orEmpty()
                            _signalSearchResults.value =
                                list.forProfileMomentsFeed(_isSelf.value, includeRejectedInMoments)
                            // A fresh search always restarts signal paging at page 1.
                            signalSearchCurrentPage = 1
                            _searchHasMore.value = list.size >= signalsPageSize
                        }
                    }
                    UserProfileSearchTab.ACTIVITIES -> {
                        val result = repository.getSenseNetMemberJoinedActivities(
                            memberId = signalsMemberId,
                            offset = 0L,
                            limit = activitySearchPageSize,
                            keyword = trimmed
                        )
                        if (activeSearchTab == tab && activeSearchKeyword == trimmed) {
                            _activitySearchResults.value = result.items
                            // The next activity page continues from the offset the repository
                            // returned.
                            activitySearchNextOffset = result.nextOffset
                            _searchHasMore.value = result.hasMore
                        }
                    }
                }
            } finally {
                if (generation == searchGeneration && activeSearchTab == tab && activeSearchKeyword == trimmed) {
                    _searchLoading.value = false
                }
            }
        }
    }

    /**
     * Tab and keyword are captured at call time. Because this coroutine is not stored in
     * searchJob, a new search does not cancel it; the checks below discard its results instead.
     */
    fun loadMoreProfileSearch() {
        if (_searchLoading.value || !_searchHasMore.value) return
        val tab = activeSearchTab
        val keyword = activeSearchKeyword
        if (keyword.isEmpty()) return

        viewModelScope.launch {
            _searchLoading.value = true
            try {
                when (tab) {
                    UserProfileSearchTab.SIGNALS -> {
                        val nextPage = signalSearchCurrentPage + 1
                        val results = repository.getSenseNetMemberSignals(
                            memberId = signalsMemberId,
                            page = nextPage,
                            size = signalsPageSize,
                            status = if (_isSelf.value) null else "ACTIVE",
                            keyword = keyword
                        )
                        // A null result changes nothing, so a later call asks for the same page
                        // again.
                        if (activeSearchTab == tab && activeSearchKeyword == keyword && results != null) {
                            val filtered = results.forProfileMomentsFeed(_isSelf.value, includeRejectedInMoments)
                            // distinctBy keeps the first occurrence, so an entry already shown
                            // keeps its current version, including any patched counts.
                            _signalSearchResults.value = (_signalSearchResults.value + filtered).distinctBy { it.signalId }
                            signalSearchCurrentPage = nextPage
                            _searchHasMore.value = results.size >= signalsPageSize
                        }
                    }
                    UserProfileSearchTab.ACTIVITIES -> {
                        val result = repository.getSenseNetMemberJoinedActivities(
                            memberId = signalsMemberId,
                            offset = activitySearchNextOffset,
                            limit = activitySearchPageSize,
                            keyword = keyword
                        )
                        if (activeSearchTab == tab && activeSearchKeyword == keyword) {
                            _activitySearchResults.value = (_activitySearchResults.value + result.items)
                                .distinctBy { it.activityId }
                            activitySearchNextOffset = result.nextOffset
                            _searchHasMore.value = result.hasMore
                        }
                    }
                }
            } finally {
                // Unlike the first page, there is no generation check here, only the tab and
                // keyword comparison.
                if (activeSearchTab == tab && activeSearchKeyword == keyword) {
                    _searchLoading.value = false
                }
            }
        }
    }

    /**
     * Only the keyword is reset, not the tab. A non-empty trimmed keyword never equals the empty
     * string, so late responses fail their checks.
     */
    fun clearProfileSearch() {
        searchJob?.cancel()
        searchJob = null
        activeSearchKeyword = ""
        signalSearchCurrentPage = 1
        activitySearchNextOffset = 0L
        _signalSearchResults.value = emptyList()
        _activitySearchResults.value = emptyList()
        _searchLoading.value = false
        _searchHasMore.value = false
    }

    /**
     * Starts three requests at the same time and applies them in a fixed order: signals,
     * activities, then summary. If one fails, coroutineScope cancels the rest and rethrows, and
     * values already written stay.
     */
    private suspend fun loadMemberSignalsAndActivities(memberId: String) {
        coroutineScope {
            val signalsDeferred = async {
                repository.getSenseNetMemberSignals(
                    memberId = memberId,
                    page = 1,
                    size = signalsPageSize,
                    status = if (_isSelf.value) null else "ACTIVE"
                )
            }
            val activitiesDeferred = async {
                repository.getSenseNetMemberJoinedActivities(memberId = memberId)
            }
            val summaryDeferred = async { repository.getImMemberSocialSummary(memberId) }

            // A null page becomes empty, which also sets hasMore to false.
            val list = signalsDeferred.await().orEmpty()
            _signals.value = list.forProfileMomentsFeed(_isSelf.value, includeRejectedInMoments)
            _signalsHasMore.value = list.size >= signalsPageSize

            val activities = activitiesDeferred.await()
            _joinedActivities.value = activities.items
            _joinedActivitiesPrivacyProtected.value = activities.privacyProtected

            _socialSummary.value = summaryDeferred.await()
        }
    }

    /**
     * Does nothing for the member's own profile, without a loaded summary or for a blank id.
     * Whether to follow or unfollow is decided by the summary captured before launch.
     */
    fun toggleFollow(memberId: String) {
        if (_isSelf.value) return
        val summary = _socialSummary.value ?: return
        val targetId = memberId.trim()
        if (targetId.isEmpty()) return

        viewModelScope.launch {
            _followLoading.value = true
            try {
                val result = if (summary.isFollowed) {
                    repository.unfollowMember(targetId)
                } else {
                    repository.followMember(targetId)
                }
                if (result.isSuccess) {
                    // Prefers a fresh summary from the repository; if that is null, the follow
                    // state is flipped locally. Example: followed with followerCount 0 becomes not
                    // followed with 0, because the count is kept at zero or above. A failed Result
                    // leaves the summary unchanged.
                    _socialSummary.value = repository.getImMemberSocialSummary(targetId)
                        ?: summary.copy(
                            isFollowed = !summary.isFollowed,
                            followerCount = if (summary.isFollowed) {
                                (summary.followerCount - 1).coerceAtLeast(0)
                            } else {
                                summary.followerCount + 1
                            }
                        )
                }
            } finally {
                _followLoading.value = false
            }
        }
    }

    /**
     * Needs a summary with a non-blank openImUserId; the name falls back to a fixed label when the
     * nickname is null or blank.
     */
    fun sendMessage() {
        if (_isSelf.value) return
        val summary = _socialSummary.value ?: return
        val target = summary.openImUserId.trim()
        if (target.isEmpty()) return

        val targetName = _profile.value?.nickname?.trim().orEmpty().ifBlank { "用户" }
        _navigateToChatRequest.value = target to targetName
    }

    fun clearNavigateToChatRequest() {
        _navigateToChatRequest.value = null
    }

    /**
     * The action strings match the names applyReactionToggle gives to likeType values 1 and 2.
     */
    fun toggleSignalLike(signalId: String) {
        applyReactionToggle(
            signalId = signalId,
            action = "like",
            apiCall = { repository.toggleSenseNetSignalLike(it) }
        )
    }

    fun toggleSignalDislike(signalId: String) {
        applyReactionToggle(
            signalId = signalId,
            action = "dislike",
            apiCall = { repository.toggleSenseNetSignalDislike(it) }
        )
    }

    /**
     * Writes the new reaction state to both lists at once, then calls the API and restores the
     * original signal if the call throws or returns a failure.
     */
    private fun applyReactionToggle(
        signalId: String,
        action: String,
        apiCall: suspend (String) -> Result<SenseNetSignalReactionResult>
    ) {
        val targetId = signalId.trim()
        if (targetId.isEmpty()) return
        // Uses the search results copy when the signal appears there, otherwise the feed copy; if
        // neither list has it, nothing happens.
        val primarySignal = (_signalSearchResults.value.takeIf {
            it.any { signal -> signal.signalId == targetId }
        } ?: _signals.value).firstOrNull { it.signalId == targetId } ?: return

        val previousState = when (primarySignal.likeType) {
            1 -> "like"
            2 -> "dislike"
            else -> null
        }
        // Choosing the reaction that is already active clears it.
        val nextState = if (previousState == action) null else action

        // Example: previously disliked, action like gives like delta +1 and dislike delta -1, so
        // counts 5 and 2 become 6 and 1. Liking again after a like gives -1, so 5 becomes 4 with
        // likeType 0.
        val previousLikeDelta = if (previousState == "like") -1 else 0
        val previousDislikeDelta = if (previousState == "dislike") -1 else 0
        val optimisticLikeDelta = previousLikeDelta + if (nextState == "like") 1 else 0
        val optimisticDislikeDelta = previousDislikeDelta + if (nextState == "dislike") 1 else 0

        // Null counts are treated as 0 and results are kept at zero or above.
        val optimisticSignal = primarySignal.copy(
            likeCount = ((primarySignal.likeCount ?: 0) + optimisticLikeDelta).coerceAtLeast(0),
            dislikeCount = ((primarySignal.dislikeCount ?: 0) + optimisticDislikeDelta).coerceAtLeast(0),
            likeType = when (nextState) {
                "like" -> 1
                "dislike" -> 2
                else -> 0
            }
        )

        // The counter update gets both the previous and the next state and is not undone by the
        // rollback below.
        _likeBurstNonceBySignalId.update { old ->
            bumpProfileLikeBurstNonce(old, targetId, previousState, nextState)
        }
        // The same optimistic object goes into both lists, so both show identical counts.
        _signals.value = _signals.value.replaceSignal(targetId, optimisticSignal)
        _signalSearchResults.value = _signalSearchResults.value.replaceSignal(targetId, optimisticSignal)

        // A successful Result is not read back; the optimistic values stay as they are.
        viewModelScope.launch {
            runCatching {
                apiCall(targetId)
            }.onSuccess { result ->
                if (result.isFailure) {
                    _signals.value = _signals.value.replaceSignal(targetId, primarySignal)
                    _signalSearchResults.value = _signalSearchResults.value.replaceSignal(targetId, primarySignal)
                }
            }.onFailure {
                _signals.value = _signals.value.replaceSignal(targetId, primarySignal)
                _signalSearchResults.value = _signalSearchResults.value.replaceSignal(targetId, primarySignal)
                it.printStackTrace()
            }
        }
    }
}
