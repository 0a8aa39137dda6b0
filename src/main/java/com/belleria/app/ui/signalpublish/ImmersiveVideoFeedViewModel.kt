/*
 * Drives a swipeable video feed of signals: it builds an ordered list of signal ids from the
 * recommend-square endpoint, then fills in detail, comments, reaction, follow state and distance
 * for whichever page is showing, all in one shared ImmersiveVideoFeedUiState. onPageChanged is the
 * hub: it records activeSignalId, clears comment state, loads the page's detail, prefetches its
 * neighbours and extends the feed near the end. Coroutines capture the signal id they were started
 * for and check it against activeSignalId before writing page-specific fields, so a late response
 * for a page the user has left is dropped. Likes, dislikes and comment likes are applied
 * optimistically and rolled back on failure. Posting a comment can start an agent reply, which is
 * patched into the local comment list or polled for.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.ListCommentsResponse
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.PostCommentAgentDraftRequest
import com.belleria.app.data.model.PostCommentAgentReplyRequest
import com.belleria.app.data.model.PostCommentRequest
import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.SquareMessage
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.model.ToggleLikeResponse
import com.belleria.app.data.model.toSquareMessage
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.data.remote.fetchRecommendSquareList
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.comment.NcCommentComposerSpecs
import com.belleria.feature.lumi.data.senseNetDetailLoadMessage
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import com.belleria.core.common.integration.CurrentLocationCenter
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * initialSignalId is the page the feed opens on. currentMemberId is the viewer: it is sent in like
 * requests, and it stops follow lookups and follow toggles on the viewer's own signals.
 */
class ImmersiveVideoFeedViewModel(
    private val api: SignalDetailApi,
    private val squareApi: SquareApi,
    private val profileRepository: ProfileRepository,
    private val apiGateway: ApiGateway,
    private val initialSignalId: String,
    internal val currentMemberId: String,
) : ViewModel() {

    /**
     * Shared by feed paging and comment paging. A comment response with fewer items than this is
     * taken as the last comment page.
     */
    private val pageSize = 20
    /**
     * Last comment page merged into comments. It is reset to 1 on every page change and full
     * refresh, and advanced only after a page arrives for the signal that is still active.
     */
    private var commentPage = 1
    /**
     * Re-entry guard for loadMore so two feed pages are never requested at once. It is cleared in
     * a finally block, so a failed request does not block later retries.
     */
    private var feedLoadingMore = false
    /**
     * Server-supplied offset for the next recommend page. It is written by the initial scan and by
     * every successful loadMore response.
     */
    private var recommendNextOffset: Long = 0L

    companion object {
        private const val FEED_SCOPE = "SIGNAL"
        private const val CONTENT_TYPE = "video"
        /**
         * The start-up scan reads at most this many recommend pages. With a page size of 20, that
         * is up to 100 entries searched for initialSignalId before the scan gives up.
         */
        private const val MAX_INIT_PAGES = 5
        /**
         * 12 attempts at 1500 ms each means polling for an agent reply stops after about 18
         * seconds plus request time.
         */
        private const val COMMENT_AGENT_REPLY_POLL_ATTEMPTS = 12
        private const val COMMENT_AGENT_REPLY_POLL_INTERVAL_MS = 1500L
    }

    /**
     * Starts with isLoadingFeed set, so the first collected state already shows loading before the
     * init coroutine runs.
     */
    internal val _uiState = MutableStateFlow(ImmersiveVideoFeedUiState(isLoadingFeed = true))
    val uiState: StateFlow<ImmersiveVideoFeedUiState> = _uiState

    /**
     * The id of the page on screen. Async work compares its captured id against this before
     * touching comments, detail, reaction or distance.
     */
    internal var activeSignalId: String = initialSignalId

    init {
        // Construction itself starts network work, so creating the view model begins fetching the
        // feed.
        loadInitialFeed()
    }

    /**
     * Scans recommend pages until initialSignalId is found or pages run out, de-duplicating ids as
     * they come in. It then publishes the id list with the start index and opens that page. On any
     * failure, the feed falls back to just the initial id.
     */
    private fun loadInitialFeed() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingFeed = true) }
            try {
                val ids = mutableListOf<String>()
                var offset = 0L
                var hasNext = true
                var found = false
                // Example: if the id first shows up in page 2 and is not the last id gathered so
                // far, the loop stops after two requests. If no page contains it, all five pages
                // are read unless hasMore turns false earlier.
                for (pageIndex in 0 until MAX_INIT_PAGES) {
                    if (!hasNext) break
                    val response = squareApi.fetchRecommendSquareList(
                        RecommendSquareListParams(
                            offset = offset,
                            size = pageSize.toLong(),
                            feedScope = FEED_SCOPE,
                            contentType = CONTENT_TYPE,
                        ),
                    )
                    // Lazy so that duplicates inside one page are dropped as ids grow.
                    response.data.asSequence()
                        .map { it.toSquareMessage() }
                        .filter(::isVideoSquareSignal)
                        .map { it.id.trim() }
                        .filter { id -> id.isNotEmpty() && id !in ids }
                        .forEach(ids::add)
                    // Paging state is saved after every page, so loadMore continues exactly where
                    // the scan stopped.
                    hasNext = response.hasMore
                    offset = response.nextOffset
                    recommendNextOffset = offset
                    if (initialSignalId in ids) {
                        found = true
                        // If the target is the newest id gathered and more pages exist, one more
                        // page is fetched so there is a next item to swipe to. found stays true
                        // either way. For example, when page 1 ends with the id, page 2 is read
                        // and the loop then breaks.
                        if (ids.lastOrNull() == initialSignalId && hasNext) continue
                        break
                    }
                }
                // A target the scan never saw is put at the front, so the feed still opens on it.
                // A blank id is never inserted.
                if (!found && initialSignalId.isNotBlank() && initialSignalId !in ids) {
                    ids.add(0, initialSignalId)
                }
                // indexOf gives -1 only when the id is absent, which here means a blank
                // initialSignalId. Clamping to 0 then opens the first recommended item.
                val startIndex = (ids.indexOf(initialSignalId)).coerceAtLeast(0)
                val items = ids.map { id -> ImmersiveVideoItem(signalId = id) }
                _uiState.update {
                    it.copy(
                        items = items,
                        initialPageIndex = startIndex,
                        hasMorePages = hasNext,
                        isLoadingFeed = false,
                    )
                }
                // Loads the start page's detail at once. This also sets activeSignalId and may
                // call loadMore if the start index falls within the last three items.
                onPageChanged(startIndex)
            } catch (_: Exception) {
                // Failure path: the feed becomes just the initial id, or empty if that id is
                // blank. hasMorePages is false, so loadMore returns without a request.
                _uiState.update { it.copy(isLoadingFeed = false) }
                val fallbackIds = if (initialSignalId.isNotBlank()) listOf(initialSignalId) else emptyList()
                _uiState.update {
                    it.copy(
                        items = fallbackIds.map { id -> ImmersiveVideoItem(signalId = id) },
                        initialPageIndex = 0,
                        hasMorePages = false,
                    )
                }
                if (fallbackIds.isNotEmpty()) {
                    onPageChanged(0)
                }
            }
        }
    }

    /**
     * Returns at once while another page is loading or after the server has reported no more
     * pages.
     */
    fun loadMore() {
        if (feedLoadingMore || !_uiState.value.hasMorePages) return
        feedLoadingMore = true
        viewModelScope.launch {
            try {
                val response = squareApi.fetchRecommendSquareList(
                    RecommendSquareListParams(
                        offset = recommendNextOffset,
                        size = pageSize.toLong(),
                        feedScope = FEED_SCOPE,
                        contentType = CONTENT_TYPE,
                    ),
                )
                // The offset moves forward before filtering. A page whose entries are all filtered
                // out or already present still advances paging.
                recommendNextOffset = response.nextOffset
                // New ids are checked against items already in the feed, then made distinct within
                // the page. Any signal appears at most once.
                val existingIds = _uiState.value.items.map { it.signalId }.toSet()
                val more = response.data
                    .map { it.toSquareMessage() }
                    .filter(::isVideoSquareSignal)
                    .map { it.id.trim() }
                    .filter { id -> id.isNotEmpty() && id !in existingIds }
                    .distinct()
                    .map { id -> ImmersiveVideoItem(signalId = id) }
                // Appends inside update to the latest items, so detail written into existing items
                // by other coroutines is kept.
                _uiState.update {
                    it.copy(
                        items = it.items + more,
                        hasMorePages = response.hasMore,
                    )
                }
            } catch (_: Exception) {
                // 保留已有分页位置
            } finally {
                // On failure, hasMorePages and the offset are left as they were, so the next swipe
                // near the end retries the same offset.
                feedLoadingMore = false
            }
        }
    }

    /**
     * Ignores indices outside the list. The comment state is cleared before detail loading starts,
     * so the previous signal's comments are never shown under the new one.
     */
    fun onPageChanged(pageIndex: Int) {
        val items = _uiState.value.items
        if (pageIndex !in items.indices) return
        activeSignalId = items[pageIndex].signalId
        resetCommentState()
        loadDetailForPage(pageIndex)
        prefetchAdjacentDetails(pageIndex)
        // Loads ahead when within three items of the end. For example, with 20 items, index 17
        // triggers it because 17 >= 17.
        if (pageIndex >= items.size - 3 && _uiState.value.hasMorePages) {
            loadMore()
        }
    }

    /**
     * Clears comments, composer, reply target, prompt and distance for the new page. Reaction and
     * follow state are not cleared here; they are overwritten once the page's detail and meta
     * arrive.
     */
    private fun resetCommentState() {
        commentPage = 1
        _uiState.update {
            it.copy(
                comments = emptyList(),
                commentTotal = 0,
                hasMoreComments = true,
                commentInput = "",
                commentError = null,
                commentPrompt = null,
                replyTarget = null,
                replyRootCommentId = null,
                distanceText = null,
            )
        }
    }

    /**
     * If the item already holds a detail from an earlier visit or a prefetch, that detail is shown
     * at once and only comments and meta are refetched. Otherwise the detail, first comment page,
     * follow state and play URL are fetched together.
     */
    private fun loadDetailForPage(pageIndex: Int) {
        val items = _uiState.value.items
        if (pageIndex !in items.indices) return
        val item = items[pageIndex]
        val sid = item.signalId

        if (item.detail != null) {
            _uiState.update {
                it.copy(
                    currentDetail = item.detail,
                    resolvedVideoPlayUrl = item.resolvedVideoPlayUrl,
                )
            }
            loadCommentsAndMeta(sid, item.detail)
            return
        }

        // Blanks the previous page's detail and play URL while this one loads.
        _uiState.update { it.copy(currentDetail = null, resolvedVideoPlayUrl = null) }
        viewModelScope.launch {
            try {
                // Once an available config is cached in state, this returns without a request.
                val commentAgentConfig = loadCommentAgentConfigOrFallback()
                val detail = api.getDetail(sid)
                // A failed comment fetch becomes an empty response, so the detail still shows.
                val commentsResp = runCatching {
                    api.listComments(sid, page = 1, size = pageSize)
                }.getOrElse {
                    ListCommentsResponse()
                }
                val playUrl = resolvePlayableVideoUrl(detail)
                val poster = resolvePosterUrl(detail, playUrl)
                // likeType 1 maps to like and 2 to dislike; any other value means no reaction.
                // applyReaction writes the same codes back.
                val reaction = when (detail.likeType) {
                    1 -> "like"
                    2 -> "dislike"
                    else -> null
                }
                var followed = false
                // Follow state is looked up only for another member's signal, and only when both
                // ids are non-blank. A failed lookup counts as not followed.
                if (currentMemberId.isNotBlank() && detail.memberId.isNotBlank() && currentMemberId != detail.memberId) {
                    try {
                        followed = profileRepository.getImMemberSocialSummary(detail.memberId)?.isFollowed ?: false
                    } catch (_: Exception) {
                        // 关注状态获取失败时按未关注处理
                    }
                }

                // The item cache is written even if the user has already swiped away, so a return
                // visit takes the cached path.
                updateItemInList(sid, detail, playUrl, poster)

                // Page-level fields are written only if this signal is still on screen.
                if (activeSignalId == sid) {
                    _uiState.update {
                        // A full first page of 20 comments means more may exist. 19 or fewer ends
                        // comment paging.
                        it.copy(
                            currentDetail = detail,
                            comments = commentsResp.items,
                            commentTotal = commentsResp.total,
                            hasMoreComments = commentsResp.items.size >= pageSize,
                            reaction = reaction,
                            isFollowed = followed,
                            commentAgentConfig = commentAgentConfig,
                            distanceText = null,
                            resolvedVideoPlayUrl = playUrl,
                        )
                    }
                    loadDistanceAsync(detail)
                }
            } catch (_: Exception) {
                // 详情加载失败时保持当前状态
            }
        }
    }

    /**
     * Fetches detail and play URL for the previous and next items if they have none yet, so
     * swiping to them can take the cached path. Each runs in its own coroutine, and failures are
     * ignored.
     */
    private fun prefetchAdjacentDetails(pageIndex: Int) {
        val items = _uiState.value.items
        listOf(pageIndex - 1, pageIndex + 1)
            .filter { it in items.indices }
            .filter { items[it].detail == null }
            .forEach { idx ->
                val sid = items[idx].signalId
                viewModelScope.launch {
                    try {
                        val detail = api.getDetail(sid)
                        val playUrl = resolvePlayableVideoUrl(detail)
                        val poster = resolvePosterUrl(detail, playUrl)
                        updateItemInList(sid, detail, playUrl, poster)
                    } catch (_: Exception) {
                        // 预加载失败不影响当前页
                    }
                }
            }
    }

    /**
     * Replaces detail, play URL and poster on every item with this signal id, inside update so
     * other concurrent changes to items are kept.
     */
    private fun updateItemInList(
        sid: String,
        detail: SignalDetail?,
        playUrl: String?,
        poster: String?,
    ) {
        _uiState.update { state ->
            val updated = state.items.map { item ->
                if (item.signalId == sid) {
                    item.copy(
                        detail = detail,
                        resolvedVideoPlayUrl = playUrl,
                        posterUrl = poster,
                    )
                } else {
                    item
                }
            }
            state.copy(items = updated)
        }
    }

    /**
     * Cached-detail path. Reaction and follow target come from the stored detail, which
     * syncDetailToItems keeps current after likes and comment changes.
     */
    private fun loadCommentsAndMeta(sid: String, detail: SignalDetail) {
        commentPage = 1
        viewModelScope.launch {
            try {
                val commentsResp = api.listComments(sid, page = 1, size = pageSize)
                val reaction = when (detail.likeType) {
                    1 -> "like"
                    2 -> "dislike"
                    else -> null
                }
                var followed = false
                if (currentMemberId.isNotBlank() && detail.memberId.isNotBlank() && currentMemberId != detail.memberId) {
                    try {
                        followed = profileRepository.getImMemberSocialSummary(detail.memberId)?.isFollowed ?: false
                    } catch (_: Exception) {
                        // 关注状态获取失败时按未关注处理
                    }
                }
                if (activeSignalId == sid) {
                    _uiState.update {
                        it.copy(
                            comments = commentsResp.items,
                            commentTotal = commentsResp.total,
                            hasMoreComments = commentsResp.items.size >= pageSize,
                            reaction = reaction,
                            isFollowed = followed,
                        )
                    }
                    // Distance is only requested once the page's data has been applied.
                    loadDistanceAsync(detail)
                }
            } catch (_: Exception) {
                // 评论加载失败不影响详情
            }
        }
    }

    /**
     * Returns without text when no current coordinate is available. It then re-checks the active
     * page, since getting the coordinate suspends.
     */
    private suspend fun loadDistance(detail: SignalDetail) {
        // Straight-line distance from the current location; without a location no text is shown.
        val here = CurrentLocationCenter.getCoordinateOrNull() ?: return
        if (activeSignalId != detail.signalId) return
        // Location.distanceBetween writes the distance in meters into element 0 of this array.
        val meters = FloatArray(1)
        android.location.Location.distanceBetween(here.latitude, here.longitude, detail.lat, detail.lng, meters)
        _uiState.update { it.copy(distanceText = formatDistanceText(meters[0].toDouble())) }
    }

    /**
     * Takes a play URL from the media list when videoUrl is not treated as the source. A direct
     * HTTP video is used as-is. Other non-blank references are resolved through the gateway, and a
     * resolution failure gives null.
     */
    private suspend fun resolvePlayableVideoUrl(detail: SignalDetail): String? {
        val rawVideo = detail.videoUrl?.trim().orEmpty()
        if (!MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)) {
            return detail.mediaUrls.orEmpty().firstOrNull { MediaUrlUtils.isVideoUrl(it) }
        }
        if (MediaUrlUtils.isDirectHttpVideoSource(rawVideo)) return rawVideo
        if (rawVideo.isBlank()) return null
        return runCatching { apiGateway.resolveVideoPlayUrl(rawVideo) }.getOrNull()
    }

    private fun resolvePosterUrl(detail: SignalDetail, playUrl: String?): String? {
        val rawVideo = detail.videoUrl?.trim().orEmpty()
        // A VOD id reference gets no poster at all, so the chain below is skipped.
        if (MediaUrlUtils.isVodVideoIdReference(rawVideo)) return null
        // Priority: the first image suitable as a cover, then a preview thumbnail of a direct HTTP
        // play URL, then one of the raw videoUrl. Whichever wins is processed for feed hero
        // display.
        return (
            MediaUrlUtils.firstImageUrlForCover(detail.mediaUrls)
                ?: playUrl?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
                    ?.let { MediaUrlUtils.previewThumbnailUrl(it) }
                ?: rawVideo.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
                    ?.let { MediaUrlUtils.previewThumbnailUrl(it) }
            )?.let { url ->
            MediaUrlUtils.processedImageUrl(url, MediaUrlUtils.SignalImageUsage.FeedMediaHero)
        }
    }

    private fun loadDistanceAsync(detail: SignalDetail) {
        // A location of exactly 0,0 is treated as no location, and no distance is shown.
        if (detail.lat == 0.0 && detail.lng == 0.0) return
        viewModelScope.launch { loadDistance(detail) }
    }

    /**
     * Loads the next comment page for the active signal. The page number advances only after a
     * successful load for a signal that is still on screen.
     */
    fun loadMoreComments() {
        if (_uiState.value.isLoadingMoreComments || !_uiState.value.hasMoreComments) return
        val sid = activeSignalId
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMoreComments = true) }
            try {
                val nextPage = commentPage + 1
                val resp = api.listComments(sid, page = nextPage, size = pageSize)
                // Page changed during the request: the result is dropped, but the loading flag is
                // still cleared so the new page can page its own comments.
                if (activeSignalId != sid) {
                    _uiState.update { it.copy(isLoadingMoreComments = false) }
                    return@launch
                }
                commentPage = nextPage
                _uiState.update {
                    it.copy(
                        comments = it.comments + resp.items,
                        commentTotal = resp.total,
                        hasMoreComments = resp.items.size >= pageSize,
                        isLoadingMoreComments = false,
                    )
                }
            } catch (_: Exception) {
                _uiState.update { it.copy(isLoadingMoreComments = false) }
            }
        }
    }

    /**
     * A square entry counts as a video signal if it is a signal and any of these holds: media type
     * is video, ignoring case; videoUrl is non-blank; any media URL looks like video; or the main
     * picture URL looks like video.
     */
    private fun isVideoSquareSignal(message: SquareMessage): Boolean {
        if (!message.isSignal) return false
        if (message.mediaType.equals("video", ignoreCase = true)) return true
        if (!message.videoUrl.isNullOrBlank()) return true
        if (message.mediaUrls.any { MediaUrlUtils.isVideoUrl(it) }) return true
        return MediaUrlUtils.isVideoUrl(message.mainPic)
    }

    fun getSignalId(): String = activeSignalId

    fun getCurrentMemberId(): String = currentMemberId

    /**
     * The text is normalized against the previous text and the agent config. Reply mode is on when
     * either a non-blank root comment id or a reply target is set.
     */
    fun updateCommentInput(text: String) {
        val state = _uiState.value
        val nextText = normalizeCommentAgentComposerInput(
            previousText = state.commentInput,
            nextText = text,
            inReplyMode = state.replyRootCommentId?.isNotBlank() == true || state.replyTarget != null,
            config = state.commentAgentConfig,
        )
        _uiState.update { state.copy(commentInput = nextText, commentError = null, commentPrompt = null) }
        refreshMentionCandidates(nextText)
    }

    /**
     * Debounce job for mention search. It is cancelled on each edit and when the reply target
     * changes.
     */
    private var mentionSearchJob: Job? = null

    private fun refreshMentionCandidates(input: String) {
        val q = CommentMentionHelper.activeMentionQuery(input)
        mentionSearchJob?.cancel()
        if (q == null) {
            _uiState.update { it.copy(mentionCandidates = emptyList()) }
            return
        }
        mentionSearchJob = viewModelScope.launch {
            // 250 ms debounce: each keystroke cancels the previous job, so only a pause in typing
            // sends a request.
            delay(250)
            // Drops the job if the input's active mention query changed during the delay.
            if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim() ?: "")) return@launch
            // An empty query clears candidates without a request.
            if (q.isEmpty()) {
                _uiState.update { it.copy(mentionCandidates = emptyList()) }
                return@launch
            }
            try {
                val resp = api.getMentionCandidates(q = q, limit = 20)
                // Checked again after the request, so a slow response cannot overwrite candidates
                // for a newer query.
                if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) return@launch
                _uiState.update { it.copy(mentionCandidates = resp.items) }
            } catch (_: Exception) {
                if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) return@launch
                _uiState.update { it.copy(mentionCandidates = emptyList()) }
            }
        }
    }

    fun onMentionCandidateSelected(item: MentionCandidateItem) {
        onMentionCandidatesSelected(listOf(item))
    }

    /**
     * Blank nicknames fall back to a default name. Only the last picked item's member id and kind
     * are kept as the explicit mention.
     */
    fun onMentionCandidatesSelected(items: List<MentionCandidateItem>) {
        if (items.isEmpty()) return
        val names = items.map { it.nickname.ifBlank { "用户" } }
        val next = CommentMentionHelper.textAfterPickingMentions(_uiState.value.commentInput, names)
        val last = items.last()
        _uiState.update {
            it.copy(
                commentInput = next.orEmpty(),
                commentPrompt = null,
                mentionCandidates = emptyList(),
                explicitMentionMemberId = last.memberId,
                explicitMentionMemberIdKind = last.mentionMemberIdKind.ifBlank { "member" },
            )
        }
    }

    /**
     * Choosing a reply target, or null to leave reply mode, clears the composer, the explicit
     * mention and any mention candidates.
     */
    fun setReplyTarget(comment: CommentItem?, rootCommentId: String? = null) {
        _uiState.update {
            it.copy(
                replyTarget = comment,
                replyRootCommentId = rootCommentId,
                commentInput = "",
                commentError = null,
                commentPrompt = null,
                explicitMentionMemberId = null,
                explicitMentionMemberIdKind = null,
                mentionCandidates = emptyList(),
            )
        }
        mentionSearchJob?.cancel()
    }

    fun toggleLike() = performToggle(action = "like") {
        api.toggleLike(activeSignalId, ToggleLikeRequest(memberId = currentMemberId))
    }

    fun likeFromDoubleTap() {
        // Double tap only adds a like; it never removes an existing one.
        if (_uiState.value.reaction == "like") return
        toggleLike()
    }

    fun toggleDislike() = performToggle(action = "dislike") {
        api.toggleDislike(activeSignalId, ToggleLikeRequest(memberId = currentMemberId))
    }

    /**
     * next is null when the action repeats the current reaction. For example, prev like with
     * action like gives null, while prev dislike with action like gives like. Returns without
     * effect if no detail is loaded.
     */
    private fun performToggle(action: String, apiCall: suspend () -> ToggleLikeResponse) {
        val detail = _uiState.value.currentDetail ?: return
        val prev = _uiState.value.reaction
        val next = if (prev == action) null else action

        applyReaction(detail, prev, next)

        val sid = activeSignalId
        viewModelScope.launch {
            try {
                apiCall()
                // The server response is not read. On success, the optimistic detail is copied
                // into the items list.
                syncDetailToItems()
            } catch (_: Exception) {
                // 请求失败时回滚本地乐观状态
                if (activeSignalId == sid) {
                    // Rolls back to the pre-tap detail and reaction, but only if the same page is
                    // still showing.
                    _uiState.update { it.copy(currentDetail = detail, reaction = prev) }
                }
            }
        }
    }

    /**
     * Example: switching from dislike to like gives likeDelta +1 and dislikeDelta -1. Both counts
     * are clamped at 0, and likeType is rewritten with the codes read in loadDetailForPage.
     */
    internal fun applyReaction(current: SignalDetail, prev: String?, next: String?) {
        var likeDelta = 0
        var dislikeDelta = 0
        if (prev == "like") likeDelta -= 1
        if (next == "like") likeDelta += 1
        if (prev == "dislike") dislikeDelta -= 1
        if (next == "dislike") dislikeDelta += 1

        _uiState.update { state ->
            val updated = current.copy(
                likeCount = maxOf(0, current.likeCount + likeDelta),
                dislikeCount = maxOf(0, current.dislikeCount + dislikeDelta),
                likeType = when (next) {
                    "like" -> 1
                    "dislike" -> 2
                    else -> 0
                },
            )
            state.copy(
                reaction = next,
                currentDetail = updated,
            )
        }
    }

    fun toggleCommentLike(commentId: String) {
        if (commentId.isBlank()) return
        // Does nothing if the comment is not among the loaded comments.
        val target = _uiState.value.comments.findCommentById(commentId) ?: return
        val nextLiked = !target.liked
        val nextCount = maxOf(0, target.likeCount + if (nextLiked) 1 else -1)

        _uiState.update {
            it.copy(
                comments = it.comments.mapCommentById(commentId) { comment ->
                    comment.copy(liked = nextLiked, likeCount = nextCount)
                },
            )
        }

        val sid = activeSignalId
        viewModelScope.launch {
            try {
                val resp = api.toggleCommentLike(
                    signalId = sid,
                    commentId = commentId,
                    body = ToggleLikeRequest(memberId = currentMemberId),
                )
                // Server values replace the optimistic ones, so counts agree with the server.
                _uiState.update {
                    it.copy(
                        comments = it.comments.mapCommentById(commentId) { comment ->
                            comment.copy(liked = resp.liked, likeCount = resp.likeCount)
                        },
                    )
                }
            } catch (_: Exception) {
                // Restores the liked state and count from before the tap.
                _uiState.update {
                    it.copy(
                        comments = it.comments.mapCommentById(commentId) { comment ->
                            comment.copy(liked = !nextLiked, likeCount = target.likeCount)
                        },
                    )
                }
            }
        }
    }

    /**
     * Does nothing for blank input or while a post is in flight. Text over 300 characters sets a
     * length error instead of posting.
     */
    fun postComment() {
        val text = _uiState.value.commentInput.trim()
        if (text.isEmpty() || _uiState.value.isPosting) return
        val lengthError = NcCommentComposerSpecs.commentTextLengthExceededMessage(text, 300)
        if (lengthError != null) {
            _uiState.update { it.copy(commentError = lengthError) }
            return
        }
        val sid = activeSignalId
        viewModelScope.launch {
            _uiState.update { it.copy(isPosting = true, commentError = null, commentPrompt = null) }
            try {
                val state = _uiState.value
                // The root comment id takes precedence over the reply target's id as the parent.
                val parentId = state.replyRootCommentId ?: state.replyTarget?.commentId
                // The config is loaded, and cached in state, before deciding whether the agent
                // should reply.
                val agentConfig = loadCommentAgentConfigOrFallback()
                _uiState.update { it.copy(commentAgentConfig = agentConfig) }
                val explicitMentionMemberId = state.explicitMentionMemberId?.takeIf { it.isNotBlank() }
                val explicitMentionMemberIdKind =
                    state.explicitMentionMemberIdKind?.ifBlank { "member" }
                val shouldTriggerAgent = shouldTriggerSelectedCommentAgentReply(
                    content = text,
                    parentCommentId = parentId,
                    selectedMentionMemberId = explicitMentionMemberId,
                    selectedMentionMemberIdKind = explicitMentionMemberIdKind,
                    config = agentConfig,
                )
                // An explicitly picked mention always wins. Without one, no mention is sent when
                // the agent will reply; otherwise a default mention is derived from the reply
                // target's author.
                val mentionMemberId = explicitMentionMemberId
                    ?: if (shouldTriggerAgent) {
                        null
                    } else {
                        resolveDefaultReplyMentionMemberId(state.replyTarget?.authorMemberId)
                    }
                // A mention kind is sent only with an explicit mention, defaulting to member.
                val mentionMemberIdKind = if (explicitMentionMemberId != null) {
                    explicitMentionMemberIdKind ?: "member"
                } else {
                    null
                }
                val response = api.postComment(
                    signalId = sid,
                    body = PostCommentRequest(
                        content = text,
                        parentCommentId = parentId,
                        mentionMemberId = mentionMemberId,
                        mentionMemberIdKind = mentionMemberIdKind,
                    ),
                )
                _uiState.update {
                    it.copy(
                        commentInput = "",
                        commentError = null,
                        commentPrompt = null,
                        replyTarget = null,
                        replyRootCommentId = null,
                        mentionCandidates = emptyList(),
                        explicitMentionMemberId = null,
                        explicitMentionMemberIdKind = null,
                        isPosting = false,
                    )
                }
                // A failed refresh is ignored because the comment has already been posted.
                runCatching { refreshCommentsOnly(sid) }
                // The agent reply needs the new comment's id, so it is skipped when the server
                // returns a blank one.
                if (shouldTriggerAgent && response.commentId.isNotBlank()) {
                    triggerCommentAgentReply(
                        signalId = sid,
                        triggerCommentId = response.commentId,
                        targetCommentId = state.replyTarget?.commentId,
                    )
                }
            } catch (e: Exception) {
                // HTTP errors go through the shared detail-load message. Other errors use their
                // own message or this fallback.
                _uiState.update {
                    it.copy(
                        isPosting = false,
                        commentError = extractApiErrorMessage(e, "评论发布失败，请重试"),
                    )
                }
            }
        }
    }

    /**
     * Returns candidate texts rather than writing them to the composer. Failures come back as
     * Result.failure, and the same failure is mapped onto commentError.
     */
    suspend fun generateAgentCommentDraftCandidates(
        requirement: String,
        candidateCount: Int = 3,
    ): Result<List<String>> {
        if (_uiState.value.agentCommentDraftLoading) {
            return Result.failure(IllegalStateException("分身评论生成中"))
        }
        // Prefers the loaded detail's id, falling back to activeSignalId.
        val sid = currentCommentDraftSignalId()
        if (sid.isEmpty()) {
            return Result.failure(IllegalStateException("内容未加载完成，请稍后再试"))
        }
        val state = _uiState.value
        val rootId = state.replyRootCommentId?.trim()?.takeIf { it.isNotEmpty() }
        val targetId = state.replyTarget?.commentId?.trim()?.takeIf { it.isNotEmpty() }
        // The current draft is sent as the previous draft so the server can revise it. Blank text
        // is sent as null.
        val commentInputSnapshot = state.commentInput.trim()
        _uiState.update {
            it.copy(
                agentCommentDraftLoading = true,
                commentError = null,
            )
        }
        val result = runCatching {
            val response = api.postCommentAgentDraft(
                signalId = sid,
                body = PostCommentAgentDraftRequest(
                    rootCommentId = rootId,
                    targetCommentId = targetId,
                    previousDraft = commentInputSnapshot.takeIf { it.isNotBlank() },
                    requirement = requirement.trim().takeIf { it.isNotBlank() },
                    candidateCount = candidateCount,
                ),
            )
            // The page changed while the request was in flight, so the candidates are discarded.
            if (sid != currentCommentDraftSignalId()) {
                throw IllegalStateException("页面已切换")
            }
            if (response.isCooldown) {
                throw IllegalStateException(response.cooldownMessage)
            }
            // Uses the non-blank candidate texts, or the single commentText if there are none. No
            // usable text is an error.
            val texts = response.candidates
                .map { it.text.trim() }
                .filter { it.isNotEmpty() }
                .ifEmpty { listOf(response.commentText.trim()).filter { it.isNotEmpty() } }
            if (texts.isEmpty()) {
                throw IllegalStateException("未生成可用评论")
            }
            texts
        }
        // The loading flag is always cleared. An error message is shown only if the same signal is
        // still current, and success leaves any existing error untouched.
        _uiState.update {
            it.copy(
                agentCommentDraftLoading = false,
                commentError = if (sid == currentCommentDraftSignalId()) {
                    result.exceptionOrNull()?.let { error -> agentCommentDraftFailureMessage(error) }
                        ?: it.commentError
                } else {
                    it.commentError
                },
            )
        }
        return result
    }

    /**
     * Maps a failure to display text. Messages with that leading prefix pass through unchanged.
     * The not-loaded, page-switched and in-progress messages thrown by
     * generateAgentCommentDraftCandidates map to fixed texts, and anything else gets a generic
     * retry text.
     */
    private fun agentCommentDraftFailureMessage(error: Throwable?): String {
        val message = error?.message?.trim().orEmpty()
        return when {
            message.startsWith("还剩") -> message
            message.contains("内容未加载完成") -> "内容未加载完成，请稍后再试"
            message.contains("页面已切换") -> "页面已切换"
            message.contains("生成中") -> "正在帮你想几条…"
            else -> "刚才没想好，稍后再试试"
        }
    }

    private fun currentCommentDraftSignalId(): String =
        _uiState.value.currentDetail?.signalId?.trim()?.takeIf { it.isNotEmpty() }
            ?: activeSignalId.trim()

    /**
     * Blank candidates are ignored. Others go through updateCommentInput, so normalization and
     * mention search apply as if typed.
     */
    fun applyAgentCommentDraftCandidate(text: String) {
        val draft = text.trim()
        if (draft.isEmpty()) return
        updateCommentInput(draft)
    }

    /**
     * Puts the comment agent at the front of the mention candidates when its config is available,
     * with an empty avatar.
     */
    private fun mentionCandidatesWithAgentPrepended(items: List<MentionCandidateItem>): List<MentionCandidateItem> {
        val agent = _uiState.value.commentAgentConfig
        if (!agent.isAvailable) return items
        return CommentMentionHelper.withCommentAgentPrepended(
            agentMemberId = agent.memberId,
            agentNickname = agent.mentionName,
            agentAvatar = "",
            agentMentionKind = agent.mentionMemberIdKind,
            items = items,
        )
    }

    /**
     * In hint mode, the prompt is shown and polling starts. In comment mode, the reply is patched
     * into the local list, with polling only if that patch fails. Any other mode just clears the
     * prompt.
     */
    private fun triggerCommentAgentReply(
        signalId: String,
        triggerCommentId: String,
        targetCommentId: String?,
    ) {
        viewModelScope.launch {
            try {
                val response = api.postCommentAgentReply(
                    signalId = signalId,
                    body = PostCommentAgentReplyRequest(
                        triggerCommentId = triggerCommentId,
                        targetCommentId = targetCommentId?.takeIf { it.isNotBlank() },
                    ),
                )
                // Nothing is shown if the user has moved to another signal.
                if (signalId != activeSignalId) return@launch
                if (response.replyMode == "hint") {
                    _uiState.update { it.copy(commentError = null, commentPrompt = response.content) }
                    pollCommentAgentReply(signalId, triggerCommentId)
                } else {
                    _uiState.update { it.copy(commentPrompt = null) }
                    // Poll only when the reply could not be patched into the local tree.
                    if (response.replyMode == "comment" &&
                        !insertLocalCommentAgentReply(
                            signalId = signalId,
                            triggerCommentId = triggerCommentId,
                            replyCommentId = response.commentId.orEmpty(),
                            content = response.content,
                        )
                    ) {
                        pollCommentAgentReply(signalId, triggerCommentId)
                    }
                }
            } catch (_: Exception) {
                // 分身回复失败不影响已发布的评论
            }
        }
    }

    /**
     * Refreshes the first comment page until an agent reply to the trigger comment appears or the
     * attempts run out. It stops early if the page changes, and clears the prompt on a match.
     */
    private suspend fun pollCommentAgentReply(signalId: String, triggerCommentId: String) {
        repeat(COMMENT_AGENT_REPLY_POLL_ATTEMPTS) {
            delay(COMMENT_AGENT_REPLY_POLL_INTERVAL_MS)
            if (activeSignalId != signalId) return
            // A failed refresh counts as no match for this attempt.
            val agentMatch = runCatching {
                refreshCommentsOnly(signalId)
                _uiState.value.comments.hasCommentAgentReply(
                    triggerCommentId = triggerCommentId,
                    config = _uiState.value.commentAgentConfig,
                )
            }.getOrDefault(false)
            if (agentMatch) {
                _uiState.update { it.copy(commentPrompt = null) }
                return
            }
        }
    }

    /**
     * Returns whether the reply was inserted. When it is, the comment total and the detail's
     * comment count are updated together and copied into the items list.
     */
    private fun insertLocalCommentAgentReply(
        signalId: String,
        triggerCommentId: String,
        replyCommentId: String,
        content: String,
    ): Boolean {
        // Set inside the update lambda, which MutableStateFlow.update may run more than once under
        // contention. It ends true if the last successful run inserted.
        var inserted = false
        _uiState.update { state ->
            val patch = appendLocalCommentAgentReply(
                comments = state.comments,
                signalId = signalId,
                triggerCommentId = triggerCommentId,
                replyCommentId = replyCommentId,
                content = content,
                config = state.commentAgentConfig,
            )
            if (!patch.inserted) {
                state
            } else {
                inserted = true
                val nextTotal = incrementCommentTotal(state.commentTotal, state.currentDetail?.commentCount)
                state.copy(
                    comments = patch.comments,
                    commentTotal = nextTotal,
                    currentDetail = state.currentDetail?.copy(commentCount = nextTotal),
                )
            }
        }
        if (inserted) syncDetailToItems()
        return inserted
    }

    /**
     * No-op without a loaded detail, or when the author is blank or is the viewer.
     */
    fun toggleFollow() {
        val detail = _uiState.value.currentDetail ?: return
        val targetMemberId = detail.memberId ?: return
        if (targetMemberId.isBlank() || targetMemberId == currentMemberId) return
        viewModelScope.launch {
            _uiState.update { it.copy(followLoading = true) }
            try {
                // The follow state is read after followLoading is set, and the success path stores
                // its inverse.
                val currentlyFollowed = _uiState.value.isFollowed
                val result = if (currentlyFollowed) {
                    profileRepository.unfollowMember(targetMemberId)
                } else {
                    profileRepository.followMember(targetMemberId)
                }
                // A failed Result only clears the loading flag and keeps the old follow state.
                if (result.isSuccess) {
                    _uiState.update {
                        it.copy(
                            followLoading = false,
                            isFollowed = !currentlyFollowed,
                        )
                    }
                } else {
                    _uiState.update { it.copy(followLoading = false) }
                }
            } catch (_: Exception) {
                _uiState.update { it.copy(followLoading = false) }
            }
        }
    }

    /**
     * Fire-and-forget refresh of the first comment page for the page on screen. Errors are
     * swallowed.
     */
    private fun reloadCurrentComments() {
        val sid = activeSignalId
        viewModelScope.launch { runCatching { refreshCommentsOnly(sid) } }
    }

    /**
     * Returns false, changing nothing, if the page changed during the request. Otherwise it resets
     * paging to page 1 and writes the server total into the detail's comment count as well.
     */
    private suspend fun refreshCommentsOnly(sid: String): Boolean {
        val commentsResp = api.listComments(sid, page = 1, size = pageSize)
        if (activeSignalId != sid) return false
        commentPage = 1
        _uiState.update {
            it.copy(
                comments = commentsResp.items,
                commentTotal = commentsResp.total,
                hasMoreComments = commentsResp.items.size >= pageSize,
                currentDetail = it.currentDetail?.copy(commentCount = commentsResp.total),
            )
        }
        syncDetailToItems()
        return true
    }

    /**
     * Copies the current detail and play URL into the matching items entry, so swiping away and
     * back shows updated counts and reaction.
     */
    internal fun syncDetailToItems() {
        val detail = _uiState.value.currentDetail ?: return
        val playUrl = _uiState.value.resolvedVideoPlayUrl
        _uiState.update { state ->
            state.copy(
                items = state.items.map { item ->
                    if (item.signalId == detail.signalId) {
                        item.copy(detail = detail, resolvedVideoPlayUrl = playUrl)
                    } else {
                        item
                    }
                },
            )
        }
    }

    private fun extractApiErrorMessage(error: Exception, fallback: String): String {
        if (error is HttpException) return error.senseNetDetailLoadMessage(fallback)
        return error.message ?: fallback
    }

    /**
     * An available cached config is reused. On failure, the Unavailable config is returned instead
     * of an error.
     */
    private suspend fun loadCommentAgentConfigOrFallback(): CommentAgentUiConfig {
        val cached = _uiState.value.commentAgentConfig
        if (cached.isAvailable) return cached
        return runCatching { api.getCommentAgentConfig().toUiConfig() }
            .getOrDefault(CommentAgentUiConfig.Unavailable)
    }
}
