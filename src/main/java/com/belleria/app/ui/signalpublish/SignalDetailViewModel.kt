/*
 * Backs the signal detail screen: it shows one signal, its comment thread and the composer that
 * writes to it, with all screen data held in one immutable state object that is replaced through
 * copy. Construction first shows a list seed if one exists, then loadAll fetches the detail and
 * the first comment page and starts separate background loads: agent config, identity tags, video
 * URL, follow state, distance and circles. Most of these loads check that the shown signal still
 * matches before they write. Likes, dislikes, favorites and comment likes are applied at once,
 * then replaced by the server's values or rolled back on failure. Posting a comment may start an
 * agent reply, which is either inserted locally or found by polling. Agent summary and follow
 * actions stream their text into the state.
 */
package com.belleria.app.ui.signalpublish

import android.app.Application
import androidx.lifecycle.ViewModel
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.MemberDisplayBatchRequest
import com.belleria.app.data.model.MemberDisplayBatchRequestItem
import com.belleria.app.data.model.SignalCircleSummaryDto
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.SignalSearchKeywordsRepository
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.profile.ProfileRepository
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.ListCommentsResponse
import com.belleria.app.data.remote.effectiveManagedGroupId
import kotlinx.coroutines.launch
import com.belleria.core.common.media.MediaUrlUtils
import kotlinx.coroutines.flow.update
import com.belleria.core.common.integration.CurrentLocationCenter
import kotlinx.coroutines.channels.BufferOverflow
import com.belleria.app.data.model.MentionCandidateItem
import kotlinx.coroutines.delay
import android.content.Context
import android.net.Uri
import com.belleria.core.im.media.PttStopResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.belleria.app.data.model.ToggleFavoriteResponse
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.model.ToggleLikeResponse
import com.belleria.app.repo.UploadFileResult
import com.belleria.app.repo.FileUploadScene
import com.belleria.core.common.signal.SignalEngagementSnapshot
import com.belleria.core.common.signal.SignalEngagementSync
import com.belleria.app.data.model.PatchCommentRequest
import com.belleria.core.ui.components.comment.NcCommentComposerSpecs
import com.belleria.app.data.model.PostCommentRequest
import androidx.lifecycle.SavedStateHandle
import com.belleria.app.data.model.PostCommentAgentReplyRequest
import com.belleria.feature.lumi.data.senseNetDetailLoadMessage
import retrofit2.HttpException
import com.belleria.app.data.model.PostCommentAgentDraftRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.asStateFlow

/**
 * The view model for one signal. agentBaseUrl and accessToken are passed only to the streaming
 * agent runtime. currentMemberId is sent with every like, dislike and favorite request and decides
 * which comments may be edited or deleted. The signal id is fixed at construction, so each load
 * and refresh targets that one signal.
 */
@HiltViewModel
class SignalDetailViewModel @Inject constructor(
    private val api: SignalDetailApi,
    internal val imGroupsApi: ImGroupsApi,
    private val squareApi: SquareApi,
    private val profileRepository: ProfileRepository,
    private val apiGateway: ApiGateway,
    private val signalAgentRuntimeClient: SignalAgentRuntimeClient,
    private val signalSearchKeywordsRepository: SignalSearchKeywordsRepository,
    internal val fileUploadRepository: FileUploadRepository,
    private val aiChatRepository: AiChatRepository,
    private val app: Application,
    private val agentBaseUrl: String,
    private val accessToken: String?,
    initialSignalId: String,
    initialPinCommentId: String? = null,
    val currentMemberId: String,
) : ViewModel() {
    /**
     * Never reassigned. Stale-result guards compare a captured id either against this value or
     * against the loaded detail's signalId.
     */
    val signalId: String = initialSignalId
    /**
     * A blank pin id becomes null, so no pinCommentId is sent with the first-page request and
     * autoScrollToFirstCommentOnEnter stays false after loading.
     */
    private val initialPinCommentId: String? = initialPinCommentId?.takeIf { it.isNotBlank() }
    /**
     * The single source of screen state. Writes made through update re-run their lambda if another
     * write lands in between. Writes made through value = value.copy read and then replace, so a
     * change made by another coroutine between the read and the write is lost.
     */
    internal val _uiState = MutableStateFlow(SignalDetailUiState())
    val uiState: StateFlow<SignalDetailUiState> = _uiState
    /**
     * One-shot events for a follow, like or favorite that the server confirmed. tryEmit never
     * suspends: with no collector the event is not kept, because there is no replay, and once the
     * four extra buffer slots are full further events are dropped.
     */
    internal val _successfulEngagements = MutableSharedFlow<SignalDetailEngagement>(extraBufferCapacity = 4)
    internal val successfulEngagements: SharedFlow<SignalDetailEngagement> = _successfulEngagements.asSharedFlow()
    /**
     * The last comment page that was loaded. loadAll and refreshCommentsOnly reset it to 1, and
     * loadMoreComments advances it only after a page arrives without error.
     */
    private var commentPage = 1
    /**
     * Page size for every listComments call. A response holding this many items marks more
     * comments as available.
     */
    private val pageSize = 20
    /** Set while a comment agent config request is running. */
    private val commentAgentConfigInFlight = AtomicBoolean(false)
    /** Cover URL taken from the list seed; handed out once by [consumeListSeedCoverUrl]. */
    @Volatile
    private var listSeedCoverUrl: String? = null
    /**
     * The live hold-to-talk recorder. It is non-null only between a successful start and the next
     * stop or release.
     */
    private var commentVoiceRecorder: PttWavRecorder? = null
    /**
     * The last WAV file produced by a stop. A later stop that finds no live recorder returns this
     * file again, and releaseCommentVoiceRecorder deletes it.
     */
    private var commentVoiceOutputFile: File? = null
    /**
     * The running voice-to-text job. Cancelling or applying a transcript cancels it, and a new
     * conversion replaces it.
     */
    private var commentVoiceConvertJob: Job? = null
    /**
     * The debounced @-mention search. Each keystroke, reply-target change or edit start cancels
     * the previous one, so only the latest query can write candidates.
     */
    private var mentionSearchJob: Job? = null
    /**
     * Set when the user asked to apply the transcript while conversion was still running.
     * Cancelling the recording or applying the overlay transcript clears it.
     */
    internal var pendingApplyCommentVoiceTranscript: Boolean = false
    /**
     * The pinned root comment id reported with the first page. Later pages drop any item with this
     * id, so the pinned comment is not appended twice.
     */
    private var pinnedRootCommentId: String? = null
    /**
     * Hands out the seed cover URL once: the first call returns it and clears the field, and later
     * calls get null.
     */
    fun consumeListSeedCoverUrl(): String? {
        val h = listSeedCoverUrl
        listSeedCoverUrl = null
        return h
    }
    init {
        // A list seed lets the screen show the signal's detail right away, before the network load
        // finishes.
        val snap = SignalDetailListSeed.takeFor(initialSignalId)
        if (snap != null) {
            // likeType 1 maps to "like", 2 to "dislike", and any other value to no reaction.
            // loadAll and applyReaction use the same mapping.
            val likeUi = when (snap.detail.likeType) {
                1 -> "like"
                2 -> "dislike"
                else -> null
            }
            _uiState.value = SignalDetailUiState(
                detail = snap.detail,
                reaction = likeUi,
            )
            listSeedCoverUrl = snap.coverUrl
        }
        // loadAll runs even when a seed was found, so the seeded detail is replaced by the
        // server's copy once it arrives.
        loadAll()
    }
    override fun onCleared() {
        // Stops any recording and deletes its WAV file, so a file is not left on disk after the
        // screen goes away.
        releaseCommentVoiceRecorder(deleteFile = true)
        super.onCleared()
    }
    /**
     * Walks each comment and its nested replies depth-first and collects trimmed, non-empty author
     * ids in first-seen order. For example, authors A, B (a reply to A's comment), then A again
     * give [A, B].
     */
    private fun collectCommentAuthorMemberIds(comments: List<CommentItem>): List<String> {
        val out = LinkedHashSet<String>()
        fun walk(c: CommentItem) {
            val id = c.authorMemberId.trim()
            if (id.isNotEmpty()) out.add(id)
            c.replies.forEach { walk(it) }
        }
        comments.forEach { walk(it) }
        return out.toList()
    }
    /**
     * Fetches identity tags for the given members in batches of 50 and merges every batch into one
     * map keyed by trimmed member id. Ids are trimmed, blanks are dropped and duplicates removed
     * first, so 120 distinct ids make three requests of 50, 50 and 20. A batch whose request
     * throws is skipped, so the result can be partial or empty, and no error is raised.
     */
    private suspend fun fetchMemberDisplayIdentityTags(memberIds: Collection<String>): Map<String, List<String>> {
        val ids = memberIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) return emptyMap()
        val result = mutableMapOf<String, List<String>>()
        ids.chunked(50).forEach { chunk ->
            val body = MemberDisplayBatchRequest(
                items = chunk.map { mid ->
                    MemberDisplayBatchRequestItem(
                        memberId = mid,
                    )
                },
            )
            val resp = runCatching { api.postMemberDisplayBatch(body) }.getOrNull() ?: return@forEach
            resp.items.forEach { item ->
                result[item.memberId.trim()] = item.resolvedIdentityTags
            }
        }
        return result
    }
    /**
     * Lists the signal's circle ids in display order: the primary groupId first, then each managed
     * group id not already listed, all trimmed and blanks skipped. For example, groupId " g1 "
     * with managedGroupIds ["g1", "g2", ""] gives ["g1", "g2"].
     */
    private fun buildOrderedCircleRawIds(detail: SignalDetail): List<String> {
        val out = mutableListOf<String>()
        val primary = detail.groupId?.trim()?.takeIf { it.isNotEmpty() }
        if (primary != null) out.add(primary)
        detail.managedGroupIds.orEmpty().forEach { raw ->
            val v = raw.trim()
            if (v.isNotEmpty() && v !in out) out.add(v)
        }
        return out
    }
    /**
     * Finds the circle summary whose managed group id or non-blank IM group id equals the trimmed
     * key. A blank key returns null.
     */
    private fun findCircleSummary(detail: SignalDetail, raw: String): SignalCircleSummaryDto? {
        val key = raw.trim()
        if (key.isEmpty()) return null
        return detail.circleSummaries.orEmpty().firstOrNull { dto ->
            val mg = dto.managedGroupId.trim()
            val im = (dto.imGroupId ?: "").trim()
            mg == key || (im.isNotBlank() && im == key)
        }
    }

    /**
     * Builds the circle chips. Each raw id is matched against the first 100 joined-scope IM groups
     * and against the detail's circle summaries, and the IM data wins where both exist. Entries
     * that resolve to the same UI key are merged into one. A signal with no circle ids but with a
     * group name yields a single name-only entry keyed "api-name".
     */
    internal suspend fun resolveSignalCircles(detail: SignalDetail): List<SignalCircleDisplay> {
        val groupNameHint = detail.groupName?.trim()?.takeIf { it.isNotEmpty() }
        val rawIds = buildOrderedCircleRawIds(detail)
        if (rawIds.isEmpty()) {
            if (groupNameHint != null) {
                val face = detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
                return listOf(
                    SignalCircleDisplay(
                        key = "api-name",
                        displayName = groupNameHint,
                        faceURL = face,
                    ),
                )
            }
            return emptyList()
        }
        // If the group list request fails, an empty list is used, so the circles are still built
        // from the summaries or the raw ids alone.
        val imByKey = try {
            imGroupsApi.listGroups(scope = "CIRCLE", pageNumber = 1, showNumber = 100).groups
        } catch (_: Throwable) {
            emptyList()
        }
        val primaryMg = detail.groupId?.trim()
        val ordered = mutableListOf<SignalCircleDisplay>()
        val seen = mutableSetOf<String>()
        for (raw in rawIds) {
            // An IM group matches when its non-blank effective managed id or its trimmed IM
            // groupID equals the raw id, so a signal may store either form.
            val im = imByKey.find { g ->
                val key = g.effectiveManagedGroupId()
                key.takeIf { it.isNotBlank() } == raw || g.groupID.trim() == raw
            }
            val dto = findCircleSummary(detail, raw)
            // The key used to de-duplicate and later to find this entry: the IM group's effective
            // managed id, else its IM id, else the summary's managed id, else the raw id.
            val uiKey = when {
                im != null -> {
                    val fromEff = im.effectiveManagedGroupId()
                    if (fromEff.isNotBlank()) fromEff else im.groupID.trim()
                }
                dto != null -> dto.managedGroupId?.trim()?.takeIf { mg -> mg.isNotBlank() } ?: raw
                else -> raw
            }
            // Skips a raw id that resolves to a key already shown. This happens when the primary
            // id and a managed id point to the same group.
            if (!seen.add(uiKey)) continue
            val imId = when {
                im != null -> im.groupID.trim()
                dto != null -> dto.imGroupId?.trim() ?: ""
                else -> ""
            }
            // The managed id used for queries: the IM group's effective managed id, else the
            // summary's managed id, else the raw id itself.
            val queryIdentity = when {
                im != null -> im.effectiveManagedGroupId().takeIf { it.isNotBlank() }
                    ?: dto?.managedGroupId?.trim()?.takeIf { it.isNotEmpty() }
                    ?: raw
                dto != null -> dto.managedGroupId?.trim()?.takeIf { it.isNotEmpty() } ?: raw
                else -> raw
            }
            val name = im?.groupName?.trim()?.takeIf { it.isNotEmpty() }
                ?: dto?.groupName?.trim()?.takeIf { it.isNotEmpty() }
                ?: "未命名"
            // 第一个圈子没有头像时，退回使用详情里的圈子头像
            val faceFromList = im?.faceURL?.trim()?.takeIf { it.isNotEmpty() }
                ?: dto?.faceUrl?.trim()?.takeIf { it.isNotEmpty() }
            // Only the first circle in the list falls back to the detail's groupFaceUrl. A later
            // circle with no face of its own keeps a null face.
            val coverForBlank = if (
                faceFromList == null &&
                rawIds.firstOrNull() == raw
            ) {
                detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
            } else {
                faceFromList
            }
            ordered.add(
                SignalCircleDisplay(
                    key = uiKey,
                    displayName = name,
                    imGroupId = imId,
                    managedGroupId = queryIdentity,
                    faceURL = coverForBlank,
                    memberCount = im?.memberCount,
                    joined = im?.joined == true,
                ),
            )
        }
        // The detail's groupName replaces the display name of the entry whose key or managed id
        // equals the primary groupId. When groupId is null, the first entry is renamed. When no
        // entry matches, the list is returned unchanged.
        if (groupNameHint != null && ordered.isNotEmpty()) {
            val idx = primaryMg?.let { pid ->
                ordered.indexOfFirst { it.key == pid || it.managedGroupId == pid }
            } ?: 0
            if (idx < 0) return ordered
            val d = ordered[idx]
            ordered[idx] = d.copy(displayName = groupNameHint)
        }
        return ordered
    }

    /**
     * Resolves the circles off the load path and writes them into state without a same-signal
     * check.
     */
    private fun resolveSignalCirclesAsync(detail: SignalDetail) {
        viewModelScope.launch {
            val circles = resolveSignalCircles(detail)
            _uiState.value = _uiState.value.copy(signalCircles = circles)
        }
    }

    /**
     * Reloads the whole screen from page 1. Only the detail request can fail the load; a failed
     * comments request falls back to an empty response. After the state is written, six background
     * loads start on their own, so each one may finish in any order.
     */
    fun loadAll() {
        commentPage = 1
        val sid = signalId
        viewModelScope.launch {
            // The resolved play URL is kept when the detail already shown, for example from the
            // list seed, is this same signal, so the video does not blank out during a reload.
            val pendingSameSignal = _uiState.value.detail?.signalId == sid
            _uiState.value = _uiState.value.copy(
                isLoading = true, errorMessage = null,
                resolvedVideoPlayUrl = if (pendingSameSignal) _uiState.value.resolvedVideoPlayUrl else null,
                signalCircles = emptyList(),
                autoScrollToFirstCommentOnEnter = false,
            )
            try {
                val detail = api.getDetail(sid)
                val c = try {
                    api.listComments(sid, page = 1, size = pageSize, pinCommentId = initialPinCommentId)
                } catch (e: Throwable) {
                    ListCommentsResponse()
                }
                // A blank pinned id is stored as null, which turns off the pinned filter in
                // loadMoreComments.
                pinnedRootCommentId = c.pinnedCommentId?.takeIf { it.isNotBlank() }
                val likeStatus = when (detail.likeType) {
                    1 -> "like"
                    2 -> "dislike"
                    else -> null
                }
                val videoUrl = resolveDirectVideoUrl(detail)
                val pendingVodVideoId = pendingVodVideoId(detail)
                Log.d(
                    "SignalDetail",
                    "loadAll: currentMemberId='$currentMemberId' total=${c.items.size} " +
                        "signal.memberId='${detail.memberId}'",
                )
                c.items.take(5).forEach { ci ->
                    Log.d(
                        "SignalDetail",
                        "loadAll.sample cid=${ci.commentId} author='${ci.authorMemberId}' " +
                            "kind=${ci.authorMemberIdKind} content='${ci.content.take(20)}'",
                    )
                }
                // isFollowed is reset to false here and set again by refreshFollowStateAsync. A
                // full first page (20 items) marks more as available even when the total is
                // exactly 20; the next load-more then returns fewer items and clears the flag.
                _uiState.value = _uiState.value.copy(
                    detail = detail,
                    comments = c.items,
                    commentTotal = c.total,
                    hasMoreComments = c.items.size >= pageSize,
                    isLoading = false,
                    reaction = likeStatus,
                    resolvedVideoPlayUrl = videoUrl,
                    isFollowed = false,
                    signalCircles = emptyList(),
                    autoScrollToFirstCommentOnEnter = initialPinCommentId != null,
                )
                loadCommentAgentConfigAsync()
                fetchMemberDisplayIdentityTagsAsync(detail, c.items)
                // Only a video source that is not a direct http URL needs a gateway lookup. A
                // direct URL was already placed in resolvedVideoPlayUrl above.
                pendingVodVideoId?.let { vid ->
                    resolveVodPlayUrlAsync(detail.signalId, vid)
                }
                refreshFollowStateAsync(detail.memberId)
                loadDistanceAsync(detail)
                resolveSignalCirclesAsync(detail)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = extractApiErrorMessage(e, "加载失败"),
                )
            }
        }
    }

    private fun resolveVideoPlayUrlIfNeeded(detail: SignalDetail) {
        val raw = detail.videoUrl?.trim().orEmpty()
        if (!MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)) {
            return
        }
        if (MediaUrlUtils.isDirectHttpVideoSource(raw)) {
            _uiState.update { it.copy(resolvedVideoPlayUrl = raw) }
            return
        }
        viewModelScope.launch {
            // A failed lookup stores null as the play URL.
            val resolved = runCatching {
                apiGateway.resolveVideoPlayUrl(raw)
            }.getOrNull()
            _uiState.update { state -> state.copy(resolvedVideoPlayUrl = resolved) }
        }
    }

    /**
     * Picks a URL that can play at once. When the detail's video field does not count as a video
     * source, the first media URL that looks like a video is used; otherwise the field itself is
     * used if it is a direct http video, and null if it is not.
     */
    private fun resolveDirectVideoUrl(detail: SignalDetail): String? {
        val raw = detail.videoUrl?.trim().orEmpty()
        if (!MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)) {
            return detail.mediaUrls.orEmpty().firstOrNull { MediaUrlUtils.isVideoUrl(it) }
        }
        return if (MediaUrlUtils.isDirectHttpVideoSource(raw)) raw else null
    }

    /**
     * Returns the video field when it counts as a video source but is not a direct http URL; such
     * an id must be turned into a play URL by the gateway. Returns null otherwise.
     */
    private fun pendingVodVideoId(detail: SignalDetail): String? {
        val raw = detail.videoUrl?.trim().orEmpty()
        if (!MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)) {
            return null
        }
        return raw.takeIf { it.isNotBlank() && !MediaUrlUtils.isDirectHttpVideoSource(it) }
    }

    /**
     * Resolves a video id into a play URL. A failed or blank result leaves the state untouched,
     * and a result that arrives after the detail changed to another signal is dropped.
     */
    private fun resolveVodPlayUrlAsync(detailSignalId: String, videoId: String) {
        viewModelScope.launch {
            val resolved = runCatching { apiGateway.resolveVideoPlayUrl(videoId) }.getOrNull()
            if (resolved.isNullOrBlank()) {
                return@launch
            }
            _uiState.update { state ->
                if (state.detail?.signalId != detailSignalId) {
                    return@update state
                }
                state.copy(resolvedVideoPlayUrl = resolved)
            }
        }
    }

    /**
     * Skips the request when a usable config is already in state. Otherwise the loaded config, or
     * Unavailable on failure, is stored.
     */
    private fun loadCommentAgentConfigAsync() {
        if (_uiState.value.commentAgentConfig.isAvailable) {
            return
        }
        viewModelScope.launch {
            val config = loadCommentAgentConfigOrFallback()
            _uiState.update { it.copy(commentAgentConfig = config) }
        }
    }

    /**
     * Requests tags for the signal's author plus every comment author, including nested replies.
     * New tags are merged over the existing map, so a fresh value replaces an older one for the
     * same member. Results for a signal that is no longer shown are dropped.
     */
    private fun fetchMemberDisplayIdentityTagsAsync(detail: SignalDetail, commentItems: List<CommentItem>) {
        val authorId = detail.memberId.trim()
        val commentAuthorIds = collectCommentAuthorMemberIds(commentItems)
        val requestIds = buildSet {
            if (authorId.isNotEmpty()) add(authorId)
            addAll(commentAuthorIds)
        }
        if (requestIds.isEmpty()) {
            return
        }
        viewModelScope.launch {
            val tagsById = fetchMemberDisplayIdentityTags(requestIds)
            if (tagsById.isEmpty()) {
                return@launch
            }
            _uiState.update { state ->
                if (state.detail?.signalId != detail.signalId) {
                    return@update state
                }
                state.copy(memberDisplayIdentityTags = state.memberDisplayIdentityTags + tagsById)
            }
        }
    }

    /**
     * Following does not apply to oneself or to a blank id, so no request is made in those cases.
     * A failed request counts as not followed. The result is written only while the shown detail's
     * trimmed author id still equals the target.
     */
    private fun refreshFollowStateAsync(targetMemberId: String) {
        if (currentMemberId.isBlank() || targetMemberId.isBlank() || currentMemberId == targetMemberId) {
            return
        }
        viewModelScope.launch {
            val followed = runCatching {
                profileRepository.getImMemberSocialSummary(targetMemberId)?.isFollowed ?: false
            }.getOrDefault(false)
            _uiState.update { state ->
                if (state.detail?.memberId?.trim() != targetMemberId) {
                    return@update state
                }
                state.copy(isFollowed = followed)
            }
        }
    }

    /**
     * Uses Location.distanceBetween, which writes the distance in meters into the first slot of
     * the array. With no current coordinate the method returns early and distanceText keeps its
     * previous value.
     */
    private suspend fun loadDistance(detail: SignalDetail) {
        // Straight-line distance from the current location; without a location no text is shown.
        val here = CurrentLocationCenter.getCoordinateOrNull() ?: return
        val meters = FloatArray(1)
        android.location.Location.distanceBetween(here.latitude, here.longitude, detail.lat, detail.lng, meters)
        _uiState.update { it.copy(distanceText = formatSignalDistanceText(meters[0].toDouble())) }
    }

    private fun loadDistanceAsync(detail: SignalDetail) {
        // Coordinates of exactly 0.0, 0.0 are taken to mean the signal has no location, so no
        // distance is computed.
        if (detail.lat == 0.0 && detail.lng == 0.0) return
        viewModelScope.launch {
            loadDistance(detail)
        }
    }

    /**
     * Opens a circle by its IM group id, or by its managed id when the IM id is blank. If both are
     * blank, circleActionError is set instead and onOpen is not called.
     */
    fun openCircleHome(
        circle: SignalCircleDisplay,
        onOpen: (groupId: String, circleName: String) -> Unit,
    ) {
        val resolvedGroupId = circle.imGroupId.trim().ifBlank { circle.managedGroupId.trim() }
        if (resolvedGroupId.isEmpty()) {
            _uiState.update { it.copy(circleActionError = "无法打开该圈子") }
            return
        }
        onOpen(circle.imGroupId.trim().ifBlank { resolvedGroupId }, circle.displayName)
    }

    /**
     * A circle already marked joined is simply opened. Otherwise a join request runs, and the
     * circle is opened only after the join succeeds.
     */
    fun joinCircleFromDetail(
        circle: SignalCircleDisplay,
        onOpenCircleHome: (groupId: String, circleName: String) -> Unit,
    ) {
        val resolvedGroupId = circle.imGroupId.trim().ifBlank { circle.managedGroupId.trim() }
        if (resolvedGroupId.isEmpty()) {
            _uiState.update { it.copy(circleActionError = "无法加入该圈子") }
            return
        }
        if (circle.joined) {
            openCircleHome(circle, onOpenCircleHome)
            return
        }
        viewModelScope.launch {
            joinCircle(resolvedGroupId, circle, onOpenCircleHome)
        }
    }

    private suspend fun joinCircle(
        groupId: String,
        circle: SignalCircleDisplay,
        onOpenCircleHome: (groupId: String, circleName: String) -> Unit,
    ) {
        // On failure circleActionError is set and nothing opens. On success the id from the
        // response is used, or the requested id when the response has none.
        val joinedId = runCatching { requestCircleJoin(groupId) }.getOrElse {
            _uiState.update { s -> s.copy(circleActionError = "加入圈子失败") }
            return
        }.groupID?.trim().orEmpty().ifBlank { groupId }
        // Marks the matching chip as joined and stores its IM id, so a second tap opens the circle
        // instead of joining again.
        _uiState.update { s ->
            s.copy(signalCircles = s.signalCircles.map { c -> if (c.key == circle.key) c.copy(joined = true, imGroupId = joinedId) else c })
        }
        onOpenCircleHome(joinedId, circle.displayName)
    }

    fun clearCircleActionError() {
        _uiState.update { it.copy(circleActionError = null) }
    }

    /**
     * Flips the follow state of the signal's author; the author's own account and a blank id are
     * ignored. followLoading is cleared on every path. Only a new follow, not an unfollow, emits
     * an engagement event.
     */
    fun toggleFollow() {
        val targetMemberId = _uiState.value.detail?.memberId ?: return
        if (targetMemberId.isBlank() || targetMemberId == currentMemberId) return
        viewModelScope.launch {
            _uiState.update { it.copy(followLoading = true) }
            // Read after the loading flag is set, from the state that the follow check last wrote.
            val wasFollowed = _uiState.value.isFollowed
            try {
                val result = if (wasFollowed) {
                    profileRepository.unfollowMember(targetMemberId)
                } else {
                    profileRepository.followMember(targetMemberId)
                }
                if (result.isSuccess) {
                    val newFollowed = !wasFollowed
                    _uiState.update {
                        it.copy(
                            isFollowed = newFollowed,
                            followLoading = false,
                        )
                    }
                    if (!wasFollowed) {
                        _successfulEngagements.tryEmit(SignalDetailEngagement.Follow)
                    }
                } else {
                    _uiState.update { it.copy(followLoading = false) }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(followLoading = false) }
            }
        }
    }

    /**
     * Appends the next page. It does nothing while a load is running or when no more pages are
     * expected. A failed page leaves commentPage unchanged, so the same page is requested again
     * next time.
     */
    fun loadMoreComments() {
        if (_uiState.value.isLoadingMoreComments || !_uiState.value.hasMoreComments) return
        val sid = signalId
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingMoreComments = true)
            try {
                val nextPage = commentPage + 1
                // The pin id is not sent here. The pinned comment is instead removed from this
                // page by id below.
                val response = api.listComments(signalId = sid, page = nextPage, size = pageSize)
                val pinnedId = pinnedRootCommentId
                val filteredItems = if (pinnedId.isNullOrBlank()) {
                    response.items
                } else {
                    response.items.filter { it.commentId != pinnedId }
                }
                val existingTags = _uiState.value.memberDisplayIdentityTags
                // Only fetch tags for authors whose tags are not known yet.
                val additionalTags = fetchMemberDisplayIdentityTags(
                    memberIds = collectCommentAuthorMemberIds(filteredItems)
                        .map { it.trim() }
                        .filter { it.isNotBlank() && it !in existingTags },
                )
                commentPage = nextPage
                _uiState.value = _uiState.value.copy(
                    comments = _uiState.value.comments + filteredItems,
                    commentTotal = response.total,
                    hasMoreComments = response.items.size >= pageSize,
                    isLoadingMoreComments = false,
                    memberDisplayIdentityTags = existingTags + additionalTags,
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoadingMoreComments = false)
            }
        }
    }

    /**
     * Replaces the list with a fresh first page and returns true. It returns false when given an
     * id other than this signal's. Request errors propagate to the caller. The tag map is replaced
     * rather than merged, so tags for authors only seen on later pages are dropped.
     */
    private suspend fun refreshCommentsOnly(signalId: String): Boolean {
        // 刷新评论列表仅需拉取 page=1（固定 pageSize）。
        val first = api.listComments(signalId, 1, pageSize, pinCommentId = initialPinCommentId)
        pinnedRootCommentId = first.pinnedCommentId?.takeIf { it.isNotBlank() }
        // The pinned id has already been stored from the response before this check runs.
        if (signalId != this.signalId) return false
        commentPage = 1
        val authorMids = listOfNotNull(
                _uiState.value.detail?.memberId?.trim()?.takeIf { it.isNotEmpty() },
            ).plus(collectCommentAuthorMemberIds(first.items))
                .toSet()
        val tagMap = fetchMemberDisplayIdentityTags(authorMids)
        var newDetail: SignalDetail? = null
        // The update lambda may run more than once; newDetail keeps the value from the run that
        // was committed, and that detail is then published to other screens.
        _uiState.update {
            val updatedDetail = it.detail?.copy(commentCount = first.total)
            newDetail = updatedDetail
            it.copy(
                comments = first.items,
                commentTotal = first.total,
                hasMoreComments = first.items.size >= pageSize,
                detail = updatedDetail,
                memberDisplayIdentityTags = tagMap,
            )
        }
        newDetail?.let { publishEngagementSnapshot(it) }
        return true
    }

    /**
     * Runs the text through the agent composer normalizer, clears any composer error or prompt,
     * then searches mention candidates. The search waits 250 ms and is cancelled by the next
     * keystroke. Each stage checks that the query is still the active one before writing, so a
     * slow response for an old query cannot overwrite a newer one.
     */
    fun updateCommentInput(text: String) {
        val s0 = _uiState.value
        val normalized = normalizeCommentAgentComposerInput(
            previousText = s0.commentInput,
            nextText = text,
            inReplyMode = !s0.replyRootCommentId.isNullOrBlank() || s0.replyTarget != null,
            config = s0.commentAgentConfig,
        )
        _uiState.value = s0.copy(
            commentError = null,
            commentPrompt = null,
            commentInput = normalized,
        )
        val q = CommentMentionHelper.activeMentionQuery(normalized)
        mentionSearchJob?.cancel()
        // No active @-query means the candidate popup is closed.
        if (q == null) {
            _uiState.update { it.copy(mentionCandidates = emptyList()) }
            return
        }
        mentionSearchJob = viewModelScope.launch {
            delay(250)
            if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) {
                return@launch
            }
            try {
                val res = api.getMentionCandidates(q, limit = 20)
                if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) {
                    return@launch
                }
                // A blank query, meaning a bare "@", falls back to defaults drawn from the thread
                // when the server returns nothing. Only blank queries get the comment agent
                // prepended.
                val base = if (q.isBlank()) {
                    val apiItems = res.items
                    if (apiItems.isEmpty()) defaultMentionCandidatesForCurrentThread() else apiItems
                } else {
                    res.items
                }
                _uiState.update {
                    it.copy(
                        mentionCandidates = if (q.isBlank()) {
                            mentionCandidatesWithAgentPrepended(base)
                        } else {
                            base
                        },
                    )
                }
            } catch (e: Exception) {
                Log.w("MentionCandidates", "getMentionCandidates failed q=$q", e)
                if (q.trim() != (CommentMentionHelper.activeMentionQuery(_uiState.value.commentInput)?.trim().orEmpty())) {
                    return@launch
                }
                // When the request fails, a bare "@" still offers the thread defaults, and a typed
                // query offers nothing.
                val base = if (q.isBlank()) {
                    defaultMentionCandidatesForCurrentThread()
                } else {
                    emptyList()
                }
                _uiState.update {
                    it.copy(
                        mentionCandidates = if (q.isBlank()) {
                            mentionCandidatesWithAgentPrepended(base)
                        } else {
                            base
                        },
                    )
                }
            }
        }
    }

    fun onMentionCandidateSelected(item: MentionCandidateItem) {
        onMentionCandidatesSelected(listOf(item))
    }

    /**
     * Inserts the labels of all picked members into the text, with blank nicknames replaced by a
     * fixed label. Only the last picked member becomes the explicit mention sent with the comment,
     * and a blank kind defaults to "member".
     */
    fun onMentionCandidatesSelected(items: List<MentionCandidateItem>) {
        if (items.isEmpty()) return
        val labels = items.map { it.nickname.ifBlank { "用户" } }
        val next = CommentMentionHelper.textAfterPickingMentions(_uiState.value.commentInput, labels)
        val last = items.last()
        val kind = last.mentionMemberIdKind.ifBlank { "member" }
        _uiState.update {
            it.copy(
                commentPrompt = null,
                commentInput = next.orEmpty(),
                mentionCandidates = emptyList(),
                explicitMentionMemberId = last.memberId,
                explicitMentionMemberIdKind = kind,
            )
        }
    }

    /**
     * The agent entry is added only when the loaded agent config is available. No avatar is passed
     * for it.
     */
    private fun mentionCandidatesWithAgentPrepended(base: List<MentionCandidateItem>): List<MentionCandidateItem> {
        val cfg = _uiState.value.commentAgentConfig
        return if (!cfg.isAvailable) {
            base
        } else {
            CommentMentionHelper.withCommentAgentPrepended(
                agentMemberId = cfg.memberId,
                agentNickname = cfg.mentionName,
                agentAvatar = "",
                agentMentionKind = cfg.mentionMemberIdKind,
                items = base,
            )
        }
    }

    /** 无关键字时按当前帖子与已加载评论构建默认 @ 候选。 */
    private fun defaultMentionCandidatesForCurrentThread(): List<MentionCandidateItem> {
        val s = _uiState.value
        return CommentMentionHelper.buildThreadMentionDefaults(
            detail = s.detail,
            comments = s.comments,
            currentMemberId = currentMemberId,
        )
    }

    /**
     * Switching the reply target resets the whole composer: text, mentions, images, voice and any
     * recording. Draft content never carries from one reply target to another.
     */
    fun setReplyTarget(comment: CommentItem?, rootCommentId: String? = null) {
        releaseCommentVoiceRecorder(deleteFile = true)
        mentionSearchJob?.cancel()
        _uiState.value = _uiState.value.copy(
            commentError = null,
            commentPrompt = null,
            replyTarget = comment,
            commentInput = "",
            mentionCandidates = emptyList(),
            explicitMentionMemberId = null,
            explicitMentionMemberIdKind = null,
            replyRootCommentId = rootCommentId,
            pendingCommentImageUrls = emptyList(),
            pendingCommentVoiceUrl = null,
            pendingCommentVoiceDurationSec = 0,
            isRecordingCommentVoice = false,
            commentVoiceLiveSamples = emptyList(),
        )
    }

    fun clearPendingCommentMedia() {
        releaseCommentVoiceRecorder(deleteFile = true)
        _uiState.update {
            it.copy(
                pendingCommentImageUrls = emptyList(),
                pendingCommentVoiceUrl = null,
                pendingCommentVoiceDurationSec = 0,
                isRecordingCommentVoice = false,
                commentVoiceLiveSamples = emptyList(),
            )
        }
    }

    fun clearPendingCommentVoice() {
        releaseCommentVoiceRecorder(deleteFile = true)
        _uiState.update {
            it.copy(
                pendingCommentVoiceUrl = null,
                pendingCommentVoiceDurationSec = 0,
                isRecordingCommentVoice = false,
                commentVoiceLiveSamples = emptyList(),
            )
        }
    }

    /**
     * Sending is allowed when nothing is posting, uploading or recording, and at least one of
     * text, images or voice is present, but not images and voice together. For example, blank text
     * with 2 images and a voice URL returns false.
     */
    fun canSendComment(): Boolean {
        val s = _uiState.value
        if (s.isPosting || s.isUploadingCommentAttachment || s.isRecordingCommentVoice) return false
        val hasText = s.commentInput.trim().isNotEmpty()
        val hasImage = s.pendingCommentImageUrls.isNotEmpty()
        val hasVoice = !s.pendingCommentVoiceUrl.isNullOrBlank()
        if (!hasText && !hasImage && !hasVoice) return false
        // 图片与语音不能同时发送
        return !hasImage || !hasVoice
    }

    /**
     * Uploads on the IO dispatcher. A failed or blank upload URL sets errorMessage. A duplicate
     * URL, or a tenth image, is not added. Because images and voice cannot be sent together,
     * adding an image clears the pending voice.
     */
    fun onCommentImagePicked(context: Context, uri: Uri?) {
        if (uri == null) return
        viewModelScope.launch {
            _uiState.update { it.copy(isUploadingCommentAttachment = true, errorMessage = null) }
            val upload = withContext(Dispatchers.IO) {
                uploadCommentImageResult(context, uri)
            }
            val url = upload?.fileUrl?.trim()
            if (url.isNullOrBlank()) {
                _uiState.update {
                    it.copy(
                        isUploadingCommentAttachment = false,
                        errorMessage = "图片上传失败",
                    )
                }
                return@launch
            }
            _uiState.update { s ->
                val next = s.pendingCommentImageUrls.toMutableList()
                // At most 9 images per comment
                if (!next.contains(url) && next.size < 9) {
                    next.add(url)
                }
                // Adding an image drops any pending voice attachment
                s.copy(
                    isUploadingCommentAttachment = false,
                    pendingCommentImageUrls = next,
                    pendingCommentVoiceUrl = null,
                    pendingCommentVoiceDurationSec = 0,
                )
            }
        }
    }

    /**
     * Indexes outside the list are ignored.
     */
    fun removePendingCommentImageAt(index: Int) {
        _uiState.update { s ->
            val next = s.pendingCommentImageUrls.toMutableList()
            if (index in next.indices) {
                next.removeAt(index)
            }
            s.copy(pendingCommentImageUrls = next)
        }
    }

    /** Start hold-to-talk recording for comment voice draft. */
    fun startCommentVoiceRecording(): Boolean {
        // A call during an ongoing recording reports success without restarting it. Any earlier
        // recorder and its file are discarded first. If the recorder fails to start, false is
        // returned and the state is left as it was.
        if (_uiState.value.isRecordingCommentVoice) return true
        releaseCommentVoiceRecorder(deleteFile = true)
        val recorder = PttWavRecorder(app)
        return if (recorder.start()) {
            commentVoiceRecorder = recorder
            commentVoiceOutputFile = null
            _uiState.update {
                it.copy(
                    errorMessage = null,
                    pendingCommentVoiceDurationSec = 0,
                    isRecordingCommentVoice = true,
                    commentVoiceLiveSamples = emptyList(),
                )
            }
            true
        } else {
            false
        }
    }

    /** Stop hold-to-talk recording and upload the wav. */
    fun stopCommentVoiceRecordingAndUpload() {
        // Stops recording, shows the estimated duration at once (at least 1 second) and drops any
        // pending images, since voice and images cannot be combined. The upload then runs in the
        // background. A stop that produces no usable file ends here, having set the error in
        // stopCommentVoiceRecorderToWav.
        if (!_uiState.value.isRecordingCommentVoice) return
        val wav = stopCommentVoiceRecorderToWav()
        if (wav == null) return
        val duration = wavDurationSec(wav)
        _uiState.update {
            it.copy(
                errorMessage = null,
                pendingCommentImageUrls = emptyList(),
                isUploadingCommentAttachment = true,
                isRecordingCommentVoice = false,
                commentVoiceLiveSamples = emptyList(),
                pendingCommentVoiceDurationSec = duration.coerceAtLeast(1),
            )
        }
        viewModelScope.launch {
            runCommentVoiceUpload(wav, duration)
        }
    }

    /**
     * Aborts both recording and an ongoing transcription, deletes the WAV file and forgets any
     * request to apply the transcript.
     */
    fun cancelCommentVoiceRecording() {
        commentVoiceConvertJob?.cancel()
        commentVoiceConvertJob = null
        pendingApplyCommentVoiceTranscript = false
        releaseCommentVoiceRecorder(deleteFile = true)
        _uiState.update {
            it.copy(
                isRecordingCommentVoice = false,
                isConvertingCommentVoiceToText = false,
                commentVoiceLiveSamples = emptyList(),
                commentVoiceOverlayTranscript = null,
            )
        }
    }

    /**
     * Ignored while a conversion is already running. The converting flag is raised before the
     * recorder stops, so the UI shows progress at once. The voice-activity check is skipped here,
     * so quiet audio is still sent for transcription.
     */
    fun beginCommentVoiceConvertToText() {
        if (_uiState.value.isConvertingCommentVoiceToText) return
        _uiState.update {
            it.copy(
                isConvertingCommentVoiceToText = true,
                commentVoiceOverlayTranscript = null,
            )
        }
        val file = stopCommentVoiceRecorderToWav(validateVoiceActivity = false)
        if (file == null) {
            _uiState.update { it.copy(isConvertingCommentVoiceToText = false) }
            return
        }
        commentVoiceConvertJob?.cancel()
        commentVoiceConvertJob = viewModelScope.launch {
            convertCommentVoiceToText(file)
        }
    }

    /** 转文字：有稿则直接回填，无稿则转写后自动回填。 */
    fun requestApplyCommentVoiceConvertToText() {
        // Three cases: a transcript that is already present is applied at once; a running
        // conversion is left to finish; otherwise a new conversion starts. In all three the
        // request to apply is remembered.
        pendingApplyCommentVoiceTranscript = true
        val state = _uiState.value
        val overlay = state.commentVoiceOverlayTranscript
        when {
            !overlay.isNullOrBlank() -> applyCommentVoiceOverlayTranscriptToInput()
            state.isConvertingCommentVoiceToText -> Unit
            else -> beginCommentVoiceConvertToText()
        }
    }

    /**
     * While conversion is running, the request is only remembered. Otherwise the trimmed
     * transcript is appended to the input, or replaces it when the input is blank. For example,
     * input "hi " plus transcript "there" gives "hi there". A blank transcript just clears the
     * overlay.
     */
    fun applyCommentVoiceOverlayTranscriptToInput() {
        if (_uiState.value.isConvertingCommentVoiceToText) {
            pendingApplyCommentVoiceTranscript = true
            return
        }
        pendingApplyCommentVoiceTranscript = false
        commentVoiceConvertJob?.cancel()
        commentVoiceConvertJob = null
        val text = _uiState.value.commentVoiceOverlayTranscript?.trim().orEmpty()
        if (text.isBlank()) {
            _uiState.update {
                it.copy(
                    isConvertingCommentVoiceToText = false,
                    commentVoiceOverlayTranscript = null,
                )
            }
            return
        }
        _uiState.update { s ->
            s.copy(
                errorMessage = null,
                isConvertingCommentVoiceToText = false,
                commentVoiceOverlayTranscript = null,
                commentInput = if (s.commentInput.isBlank()) text else s.commentInput + text,
            )
        }
    }

    /**
     * Takes the recorder out of the field before stopping it, so a second stop finds null and
     * returns the file saved by the first stop, if it still exists. TooShort, Silent and Error
     * each end recording and conversion and set a message. A saved file under 44 bytes is deleted
     * and treated as too short.
     */
    private fun stopCommentVoiceRecorderToWav(
        validateVoiceActivity: Boolean = true,
    ): File? {
        val recorder = commentVoiceRecorder
        commentVoiceRecorder = null
        val result = recorder?.stopAndSave(validateVoiceActivity)
        val resolved = when (result) {
            is PttStopResult.Success -> result.file
            PttStopResult.TooShort -> {
                _uiState.update {
                    it.copy(
                        isRecordingCommentVoice = false,
                        isConvertingCommentVoiceToText = false,
                        commentVoiceLiveSamples = emptyList(),
                        errorMessage = "录音太短",
                    )
                }
                null
            }
            PttStopResult.Silent -> {
                _uiState.update {
                    it.copy(
                        isRecordingCommentVoice = false,
                        isConvertingCommentVoiceToText = false,
                        commentVoiceLiveSamples = emptyList(),
                        errorMessage = "未识别到内容",
                    )
                }
                null
            }
            is PttStopResult.Error -> {
                _uiState.update {
                    it.copy(
                        isRecordingCommentVoice = false,
                        isConvertingCommentVoiceToText = false,
                        commentVoiceLiveSamples = emptyList(),
                        errorMessage = result.reason.ifBlank { "录音失败" },
                    )
                }
                return null
            }
            null -> commentVoiceOutputFile?.takeIf { it.exists() }
        }
        if (resolved == null) return null
        // Remembered so that a later stop without a live recorder, or release, can find this file.
        commentVoiceOutputFile = resolved
        _uiState.update {
            it.copy(
                isRecordingCommentVoice = false,
                commentVoiceLiveSamples = emptyList(),
            )
        }
        // A wav shorter than its 44-byte header holds no audio
        val file = resolved.takeIf { it.exists() && it.length() >= 44L }
        if (file == null) {
            resolved.delete()
            _uiState.update {
                it.copy(
                    isConvertingCommentVoiceToText = false,
                    errorMessage = "录音太短",
                )
            }
        }
        return file
    }

    /**
     * 按递增的退让间隔重试语音转写；识别出非空文本即返回，全部失败时返回最后一次错误。
     */
    internal suspend fun transcribeCommentVoiceWithRetry(audioAddress: String): Result<String> {
        // Four attempts, waiting 0, 600, 1200 and 2000 ms before each, so up to 3.8 s of waiting
        // in total. An attempt that succeeds with blank text clears lastError. If every attempt
        // ends blank, or a blank success follows the last failure, the failure carries the generic
        // message.
        val delaysMs = listOf(0L, 600L, 1200L, 2000L)
        var lastError: Throwable? = null
        for (delayMs in delaysMs) {
            if (delayMs > 0L) delay(delayMs)
            // Sent as WAV at a 16000 Hz sample rate, matching the format assumed by
            // wavDurationSec.
            val r = aiChatRepository.convertAudioToText(audioAddress, "WAV", 16000)
            if (r.isSuccess) {
                val text = r.getOrThrow().trim()
                if (text.isNotEmpty()) return Result.success(text)
                lastError = null
            } else {
                lastError = r.exceptionOrNull()
            }
        }
        return Result.failure(lastError ?: RuntimeException("未识别到内容"))
    }

    fun toggleLike() {
        performToggle("like", apiCall = { api.toggleLike(signalId, ToggleLikeRequest(currentMemberId)) })
    }

    fun toggleDislike() {
        performToggle("dislike", apiCall = { api.toggleDislike(signalId, ToggleLikeRequest(currentMemberId)) })
    }

    /**
     * Flips the favorite at once with a count change of plus or minus one, then takes the server's
     * state. On failure the original favorite flag and count are written back with a zero delta.
     * Only a server-confirmed new favorite emits an engagement event.
     */
    fun toggleFavorite() {
        val detail = _uiState.value.detail ?: return
        val nextFavorited = !detail.isFavorited
        val countDelta = if (detail.isFavorited) -1 else 1
        applyFavorite(detail, nextFavorited, countDelta)
        viewModelScope.launch {
            try {
                val response = api.toggleFavorite(signalId, ToggleLikeRequest(currentMemberId))
                applyFavoriteResponse(response)
                if (response.favorited && !detail.isFavorited) {
                    _successfulEngagements.tryEmit(SignalDetailEngagement.Favorite)
                }
            } catch (error: Exception) {
                applyFavorite(detail, detail.isFavorited, 0)
            }
        }
    }

    private fun applyFavoriteResponse(resp: ToggleFavoriteResponse) {
        _uiState.update { state ->
            state.copy(
                detail = state.detail?.copy(
                    isFavorited = resp.favorited,
                    favoriteCount = resp.favoriteCount,
                )
            )
        }
    }

    /**
     * Writes the given detail snapshot with the adjusted count, never below 0, rather than the
     * current state's detail, so any other detail change made since the snapshot was taken is
     * replaced.
     */
    private fun applyFavorite(current: SignalDetail, favorited: Boolean, countDelta: Int) {
        _uiState.update { state ->
            state.copy(
                detail = current.copy(
                    favoriteCount = (current.favoriteCount + countDelta).coerceAtLeast(0),
                    isFavorited = favorited,
                )
            )
        }
    }

    /**
     * Tapping the active reaction clears it, and tapping the other one switches to it. The
     * optimistic change is shown first. On failure, the captured detail is written back with
     * previous on both sides, which gives zero deltas and restores the original counts.
     */
    private fun performToggle(
        action: String,
        apiCall: suspend () -> ToggleLikeResponse,
    ) {
        val detail = _uiState.value.detail ?: return

        val previousAction = _uiState.value.reaction
        val nextAction = if (previousAction == action) {
            null
        } else {
            action
        }
        applyReaction(detail, previousAction, nextAction)
        viewModelScope.launch {
            try {
                val response = apiCall()
                applyResponse(response)
                // Only a switch into "like" emits the Like event. Removing a like or disliking
                // emits nothing.
                if (nextAction == "like" && previousAction != "like") {
                    _successfulEngagements.tryEmit(SignalDetailEngagement.Like)
                }
            } catch (_: Exception) {
                applyReaction(detail, previousAction, previousAction)
            }
        }
    }

    /** Takes the server's like and dislike state over the optimistic one. */
    private fun applyResponse(response: ToggleLikeResponse) {
        // applyReaction publishes an engagement snapshot, but this method does not, so other
        // screens see the optimistic counts rather than the server's.
        _uiState.update { state ->
            state.copy(
                reaction = when {
                    response.liked -> "like"
                    response.disliked -> "dislike"
                    else -> null
                },
                detail = state.detail?.copy(likeCount = response.likeCount, dislikeCount = response.dislikeCount),
            )
        }
    }

    /**
     * Any exception during upload becomes null, which onCommentImagePicked reports as an upload
     * failure.
     */
    private suspend fun uploadCommentImageResult(context: Context, uri: Uri): UploadFileResult? =
        runCatching { fileUploadRepository.uploadUri(context, uri, FileUploadScene.USER_PUBLIC) }.getOrNull()

    /** Uploads the recorded voice note; its public URL becomes the pending voice attachment. */
    private suspend fun runCommentVoiceUpload(wav: File, duration: Int) {
        // A failed or blank URL clears the voice duration and sets commentError. A success stores
        // the public URL, which submitEditComment and postComment require to start with http or
        // https.
        val url = withContext(Dispatchers.IO) {
            runCatching { fileUploadRepository.uploadFile(wav, "audio/wav", FileUploadScene.USER_PUBLIC)?.resolvedPublicUrl() }.getOrNull()
        }
        _uiState.update {
            if (url.isNullOrBlank()) {
                it.copy(isUploadingCommentAttachment = false, pendingCommentVoiceDurationSec = 0, commentError = "语音上传失败")
            } else {
                it.copy(isUploadingCommentAttachment = false, pendingCommentVoiceUrl = url, pendingCommentVoiceDurationSec = duration.coerceAtLeast(1))
            }
        }
    }

    /**
     * Derives both count changes from the old and new reaction. For example, going from "dislike"
     * to "like" adds 1 to likes and subtracts 1 from dislikes; going from "like" to null subtracts
     * 1 from likes. Counts never drop below 0. likeType becomes 1, 2 or 0, and
     * signalLikeBurstNonce is bumped only on a new like, so the screen can play the like burst
     * once.
     */
    internal fun applyReaction(
        current: SignalDetail,
        previous: String?,
        next: String?,
    ) {
        val likeDelta = (if (previous == "like") -1 else 0) + (if (next == "like") 1 else 0)
        val dislikeDelta = (if (previous == "dislike") -1 else 0) + (if (next == "dislike") 1 else 0)
        val likeType = when (next) {
            "like" -> 1
            "dislike" -> 2
            else -> 0
        }
        _uiState.update { state ->
            val burstNonce = if (next == "like" && previous != "like") {
                state.signalLikeBurstNonce + 1
            } else {
                state.signalLikeBurstNonce
            }
            state.copy(
                detail = current.copy(
                    likeCount = (current.likeCount + likeDelta).coerceAtLeast(0),
                    dislikeCount = (current.dislikeCount + dislikeDelta).coerceAtLeast(0),
                    likeType = likeType,
                ),
                reaction = next,
                signalLikeBurstNonce = burstNonce,
            )
        }
        _uiState.value.detail?.let(::publishEngagementSnapshot)
    }

    /**
     * Broadcasts the counts and the like type through SignalEngagementSync so other screens
     * showing this signal can stay in step.
     */
    internal fun publishEngagementSnapshot(detail: SignalDetail) {
        SignalEngagementSync.publish(
            SignalEngagementSnapshot(
                signalId = detail.signalId,
                likeCount = detail.likeCount,
                dislikeCount = detail.dislikeCount,
                commentCount = detail.commentCount,
                likeType = detail.likeType,
            )
        )
    }

    /** 按 16kHz、16bit 单声道 WAV（去掉 44 字节头）向上取整估算时长，限制在 1..600 秒。 */
    private fun wavDurationSec(file: File): Int {
        // Assumes 16 kHz, 16-bit mono, which is 32000 bytes per second, and rounds up. For
        // example, 32045 bytes leaves 32001 bytes of audio and gives 2 s; a header-only file of 44
        // bytes gives 0, which is raised to 1. The result is capped at 600.
        val dataBytes = (file.length() - 44L).coerceAtLeast(0L)
        val byteRate = 16000L * 2L
        return ((dataBytes + byteRate - 1) / byteRate).toInt().coerceIn(1, 600)
    }

    /**
     * Cancels the recorder rather than saving it. The output file is forgotten in every case, and
     * it is deleted only when deleteFile is true.
     */
    private fun releaseCommentVoiceRecorder(deleteFile: Boolean) {
        commentVoiceRecorder?.cancel()
        commentVoiceRecorder = null
        if (deleteFile) {
            commentVoiceOutputFile?.delete()
        }
        commentVoiceOutputFile = null
    }

    /**
     * [UploadFileResult.fileUrl] 不是 http(s) 地址时，用 OSS host 与 filePath 拼出公网 URL。
     */
    internal fun UploadFileResult.resolvedPublicUrl(): String {
        val u = fileUrl.trim()
        if (u.startsWith("http://", ignoreCase = true) || u.startsWith("https://", ignoreCase = true)) {
            return u
        }
        val host = policyOssHost.trim().trimEnd('/')
        val path = filePath.trim().trimStart('/')
        return if (host.isNotEmpty() && path.isNotEmpty()) "$host/$path" else u
    }

    /**
     * Flips the like on one comment, which may be a nested reply, shows the change at once with
     * the count adjusted by one and kept at or above 0, then takes the server's count and flag. On
     * failure the values captured before the change are written back.
     */
    fun toggleCommentLike(commentId: String) {
        if (commentId.isBlank()) return
        val current = _uiState.value.comments.findCommentById(commentId) ?: return
        val targetLiked = !current.liked
        val optimisticCount = (current.likeCount + if (targetLiked) 1 else -1).coerceAtLeast(0)
        _uiState.update { state ->
            state.copy(
                comments = state.comments.mapCommentById(commentId) {
                    it.copy(liked = targetLiked, likeCount = optimisticCount)
                }
            )
        }
        viewModelScope.launch {
            try {
                val response = api.toggleCommentLike(
                    signalId = signalId,
                    commentId = commentId,
                    body = ToggleLikeRequest(memberId = currentMemberId)
                )
                _uiState.update { state ->
                    state.copy(
                        comments = state.comments.mapCommentById(commentId) {
                            it.copy(likeCount = response.likeCount, liked = response.liked)
                        }
                    )
                }
            } catch (_: Exception) {
                // Roll back to the values from before the optimistic update
                _uiState.update { state ->
                    state.copy(
                        comments = state.comments.mapCommentById(commentId) {
                            it.copy(likeCount = current.likeCount, liked = current.liked)
                        }
                    )
                }
            }
        }
    }

    /**
     * Loads the user's own comment into the composer, with its text, images and voice, so it can
     * be edited. Comments by others are ignored, and so is a second call for the comment already
     * being edited. Recording and mention search stop first.
     */
    fun startEditComment(commentId: String) {
        val snapshot = _uiState.value
        val target = snapshot.comments.findCommentById(commentId) ?: return
        if (!canEditComment(target)) return
        if (snapshot.editingCommentId == commentId) return
        releaseCommentVoiceRecorder(deleteFile = true)
        mentionSearchJob?.cancel()
        _uiState.value = snapshot.copy(
            errorMessage = null,
            editingCommentId = commentId,
            commentError = null,
            pendingCommentVoiceUrl = target.voiceUrl?.takeIf { it.isNotBlank() },
            pendingCommentVoiceDurationSec = target.voiceDurationSec,
            isUploadingCommentAttachment = false,
            commentInput = target.content,
            pendingCommentImageUrls = target.imageUrls,
            mentionCandidates = emptyList()
        )
    }

    /**
     * Leaves edit mode and empties the composer. It does nothing when no edit is open.
     */
    fun cancelEditComment() {
        val snapshot = _uiState.value
        if (snapshot.editingCommentId == null) return
        _uiState.value = snapshot.copy(
            editingCommentId = null,
            isEditingComment = false,
            pendingCommentVoiceUrl = null,
            pendingCommentVoiceDurationSec = 0,
            commentInput = "",
            pendingCommentImageUrls = emptyList()
        )
    }

    /**
     * Checks the edit before sending: it must not be empty, must not hold both images and voice,
     * must be at most 300 characters, and any voice must already be uploaded to an http(s) URL.
     * Failures are shown through errorMessage, while posting uses commentError. isEditingComment
     * blocks a second submit while one is running.
     */
    fun submitEditComment() {
        val snapshot = _uiState.value
        val editingCommentId = snapshot.editingCommentId ?: return
        if (snapshot.isEditingComment) return
        val trimmedComment = snapshot.commentInput.trim()
        val hasImages = snapshot.pendingCommentImageUrls.isNotEmpty()
        val pendingVoiceUrl = snapshot.pendingCommentVoiceUrl?.trim().orEmpty()
        val hasVoice = pendingVoiceUrl.isNotEmpty()
        when {
            trimmedComment.isEmpty() && !hasImages && !hasVoice -> {
                _uiState.update { it.copy(errorMessage = "内容不能为空") }
                return
            }
            hasImages && hasVoice -> {
                _uiState.update { it.copy(errorMessage = "图片与语音不能同时发送") }
                return
            }
            else -> {
                val textOverflowMessage = NcCommentComposerSpecs.commentTextLengthExceededMessage(
                    text = trimmedComment,
                    maxLength = 300
                )
                if (textOverflowMessage != null) {
                    _uiState.update { it.copy(errorMessage = textOverflowMessage) }
                    return
                }
            }
        }
        if (hasVoice && !pendingVoiceUrl.startsWith("http://", ignoreCase = true) && !pendingVoiceUrl.startsWith("https://", ignoreCase = true)) {
            _uiState.update { it.copy(errorMessage = "语音正在上传，请稍候") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isEditingComment = true, errorMessage = null) }
            try {
                val response = api.updateComment(
                    signalId = signalId,
                    commentId = editingCommentId,
                    body = PatchCommentRequest(
                        content = trimmedComment,
                        imageUrls = if (hasImages) snapshot.pendingCommentImageUrls else null,
                        voiceUrl = if (hasVoice) pendingVoiceUrl else null,
                        voiceDurationSec = if (hasVoice) {
                            snapshot.pendingCommentVoiceDurationSec
                        } else {
                            null
                        }
                    )
                )
                // Updates the comment locally instead of reloading the list. It is marked edited
                // when the server says so or returns a positive updatedAt, and an updatedAt of 0
                // keeps the old timestamp.
                _uiState.update { state ->
                    state.copy(
                        comments = state.comments.mapCommentById(editingCommentId) { item ->
                            item.copy(
                                content = trimmedComment,
                                imageUrlsRaw = if (hasImages) snapshot.pendingCommentImageUrls else emptyList(),
                                voiceUrl = if (hasVoice) pendingVoiceUrl else null,
                                voiceDurationSec = if (hasVoice) {
                                    snapshot.pendingCommentVoiceDurationSec
                                } else {
                                    0
                                },
                                edited = response.edited || response.updatedAt > 0L,
                                updatedAt = if (response.updatedAt > 0L) response.updatedAt else item.updatedAt
                            )
                        },
                        editingCommentId = null,
                        pendingCommentVoiceUrl = null,
                        pendingCommentVoiceDurationSec = 0,
                        commentInput = "",
                        pendingCommentImageUrls = emptyList(),
                        isEditingComment = false
                    )
                }
            } catch (error: Exception) {
                _uiState.update { state ->
                    state.copy(
                        isEditingComment = false,
                        errorMessage = extractApiErrorMessage(error, "评论编辑失败，请重试")
                    )
                }
            }
        }
    }

    /**
     * Only one's own comments can be deleted. This step only records the id so the screen can ask
     * for confirmation; confirmDeleteComment does the deleting.
     */
    fun requestDeleteComment(commentId: String) {
        val target = _uiState.value.comments.findCommentById(commentId) ?: return
        if (!canEditComment(target)) return
        _uiState.update { state ->
            state.copy(pendingDeleteCommentId = commentId)
        }
    }

    fun dismissDeleteComment() {
        _uiState.update { state -> state.copy(pendingDeleteCommentId = null) }
    }

    fun consumeAutoScrollToFirstCommentOnEnter() {
        _uiState.update { state ->
            state.copy(autoScrollToFirstCommentOnEnter = false)
        }
    }

    /**
     * Removes the comment and, through the cascade helper, its replies. Both the thread total and
     * the detail's count drop by the server's deletedCount, for example 10 minus 3 gives 7, and
     * neither goes below 0. A failure is shown through circleActionError.
     */
    fun confirmDeleteComment() {
        val commentId = _uiState.value.pendingDeleteCommentId ?: return
        if (commentId.isBlank()) {
            _uiState.update { it.copy(pendingDeleteCommentId = null) }
            return
        }
        viewModelScope.launch {
            try {
                val resp = api.deleteComment(signalId = signalId, commentId = commentId)
                _uiState.update { s ->
                    s.copy(
                        comments = s.comments.removeCommentByIdCascade(commentId),
                        commentTotal = (s.commentTotal - resp.deletedCount).coerceAtLeast(0),
                        detail = s.detail?.copy(commentCount = (s.detail.commentCount - resp.deletedCount).coerceAtLeast(0)),
                        pendingDeleteCommentId = null,
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        pendingDeleteCommentId = null,
                        circleActionError = extractApiErrorMessage(e, "评论删除失败，请重试"),
                    )
                }
            }
        }
    }

    /**
     * Trimmed ids are compared, and a blank current or author id always refuses editing.
     */
    fun canEditComment(comment: CommentItem): Boolean {
        val current = currentMemberId.trim()
        val author = comment.authorMemberId.trim()
        if (current.isEmpty() || author.isEmpty()) return false
        return author == current
    }

    /**
     * Sends the composer's content as a new comment or as a reply. Length, upload state and the
     * images-or-voice rule are checked first. On success the composer is reset and the list
     * reloaded from page 1, and if the agent should answer, an agent reply is started for the new
     * comment id.
     */
    fun postComment() {
        if (!canSendComment() || _uiState.value.isPosting) return
        val content = _uiState.value.commentInput.trim()
        NcCommentComposerSpecs.commentTextLengthExceededMessage(
            content,
            300,
        )?.let { message ->
            _uiState.update { it.copy(commentError = message) }
            return
        }
        viewModelScope.launch {
            try {
                // isPosting is raised inside the coroutine, and every early exit below lowers it
                // again.
                _uiState.update { it.copy(isPosting = true, commentError = null) }
                val state = _uiState.value
                val reply = state.replyTarget
                val pendingImageCount = state.pendingCommentImageUrls.size
                val pendingVoiceUrl = state.pendingCommentVoiceUrl?.trim().orEmpty()
                val pendingVoiceDurationSec = state.pendingCommentVoiceDurationSec
                // A voice URL that is not http(s) still points at a local file whose upload has not finished.
                if (pendingVoiceUrl.isNotEmpty() && !pendingVoiceUrl.startsWith("http://", ignoreCase = true) && !pendingVoiceUrl.startsWith("https://", ignoreCase = true)) {
                    _uiState.update { it.copy(isPosting = false, commentError = "语音正在上传，请稍候") }
                    return@launch
                }
                if (pendingImageCount > 0 && pendingVoiceUrl.isNotEmpty()) {
                    _uiState.update { it.copy(isPosting = false, commentError = "图片与语音不能同时发送") }
                    return@launch
                }
                // Replies are grouped under a root comment: the stored root id if one was set,
                // else the target comment's own id.
                val replyRootCommentId = state.replyRootCommentId ?: reply?.commentId
                // The config is loaded before the trigger decision, so a first post still sees the
                // agent even if the background load has not finished.
                val commentAgentConfig = loadCommentAgentConfigOrFallback()
                _uiState.update { it.copy(commentAgentConfig = commentAgentConfig) }

                val selectedMentionMemberId = state.explicitMentionMemberId
                    ?.takeIf { it.isNotBlank() }
                val selectedMentionTargetKind = state.explicitMentionMemberIdKind
                    ?.ifBlank { "member" }

                val shouldTriggerAgent = shouldTriggerSelectedCommentAgentReply(
                    content = content,
                    parentCommentId = replyRootCommentId,
                    selectedMentionMemberId = selectedMentionMemberId,
                    selectedMentionMemberIdKind = selectedMentionTargetKind,
                    config = commentAgentConfig,
                )
                // When the agent is triggered, no default reply mention is added. Otherwise the
                // reply target's author is resolved as the default mention.
                val defaultMentionMemberId = if (shouldTriggerAgent) {
                    null
                } else {
                    resolveDefaultReplyMentionMemberId(
                        replyTargetMemberId = reply?.authorMemberId,
                    )
                }
                val finalMentionMemberId = selectedMentionMemberId ?: defaultMentionMemberId
                // A kind is sent only with an explicitly selected mention. A default mention goes
                // without a kind.
                val finalMentionMemberIdKind = selectedMentionMemberId?.let {
                    selectedMentionTargetKind ?: "member"
                }
                val resp = api.postComment(
                    signalId = signalId,
                    body = PostCommentRequest(
                        content = content,
                        parentCommentId = replyRootCommentId,
                        mentionMemberId = finalMentionMemberId,
                        mentionMemberIdKind = finalMentionMemberIdKind,
                        imageUrls = pendingImageCount.takeIf { it > 0 }?.let { state.pendingCommentImageUrls },
                        voiceUrl = pendingVoiceUrl.takeIf { it.isNotEmpty() },
                        voiceDurationSec = pendingVoiceDurationSec.takeIf { pendingVoiceUrl.isNotEmpty() },
                    ),
                )
                releaseCommentVoiceRecorder(deleteFile = true)
                _uiState.update {
                    it.copy(
                        isPosting = false,
                        commentError = null,
                        commentInput = "",
                        replyTarget = null,
                        replyRootCommentId = null,
                        explicitMentionMemberId = null,
                        explicitMentionMemberIdKind = null,
                        pendingCommentImageUrls = emptyList(),
                        pendingCommentVoiceUrl = null,
                        pendingCommentVoiceDurationSec = 0,
                        isUploadingCommentAttachment = false,
                        isRecordingCommentVoice = false,
                    )
                }
                // A failed refresh is ignored, because the comment itself was already accepted.
                runCatching { refreshCommentsOnly(signalId) }
                if (!shouldTriggerAgent) return@launch
                if (resp.commentId.isBlank()) return@launch
                triggerCommentAgentReply(
                    signalId = signalId,
                    triggerCommentId = resp.commentId,
                    targetCommentId = reply?.commentId,
                )
            } catch (e: Exception) {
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
     * Asks the server for an agent reply. A "hint" reply shows its content through agentError and
     * then polls. A "comment" reply is inserted locally and is polled for only if that insertion
     * fails. Any other mode ends the call.
     */
    private fun triggerCommentAgentReply(
        signalId: String,
        triggerCommentId: String,
        targetCommentId: String?,
    ) {
        viewModelScope.launch {
            try {
                val response = api.postCommentAgentReply(
                    signalId,
                    PostCommentAgentReplyRequest(
                        triggerCommentId,
                        targetCommentId?.takeIf { it.isNotBlank() },
                    ),
                )
                // A response is dropped once the shown signal no longer matches the signal it was
                // requested for.
                if (signalId != this@SignalDetailViewModel.signalId) return@launch
                if (response.replyMode == "hint") {
                    _uiState.update { it.copy(commentPrompt = null, agentError = response.content) }
                    pollCommentAgentReply(signalId, triggerCommentId)
                } else {
                    _uiState.update { it.copy(agentError = null) }
                    // Only a "comment" reply that could not be inserted locally is polled for
                    if (
                        response.replyMode != "comment" ||
                            insertLocalCommentAgentReply(
                                signalId = signalId,
                                triggerCommentId = triggerCommentId,
                                replyCommentId = response.commentId,
                                replyContent = response.content,
                            )
                    ) {
                        return@launch
                    }
                    pollCommentAgentReply(signalId, triggerCommentId)
                }
            } catch (e: Exception) {
                // A failed trigger is ignored
            }
        }
    }

    /**
     * Reloads the first page up to 12 times, 1.5 s apart, which is about 18 s in all, and stops as
     * soon as the agent's reply to the trigger comment appears. agentError is cleared only when it
     * is found. A failed refresh counts as not found and polling goes on.
     */
    private suspend fun pollCommentAgentReply(signalId: String, triggerCommentId: String) {
        repeat(12) {
            delay(1_500)
            if (signalId != this.signalId) return
            val refreshed = try {
                refreshCommentsOnly(signalId)
                _uiState.value.comments.hasCommentAgentReply(
                    triggerCommentId,
                    _uiState.value.commentAgentConfig,
                )
            } catch (e: Throwable) {
                false
            }
            if (refreshed) {
                _uiState.update { it.copy(agentError = null) }
                return
            }
        }
    }

    /**
     * Returns true only when the helper actually inserted the reply. In that case the thread total
     * and the detail's comment count are both set to the incremented value.
     */
    private fun insertLocalCommentAgentReply(
        signalId: String,
        triggerCommentId: String,
        replyCommentId: String?,
        replyContent: String?,
    ): Boolean {
        var inserted = false
        _uiState.update { state ->
            val result = appendLocalCommentAgentReply(
                comments = state.comments,
                signalId = signalId,
                triggerCommentId = triggerCommentId,
                replyCommentId = replyCommentId,
                content = replyContent.orEmpty(),
                config = _uiState.value.commentAgentConfig,
            )
            if (!result.inserted) {
                state
            } else {
                inserted = true
                val nextCommentTotal = incrementCommentTotal(
                    state.commentTotal,
                    state.detail?.commentCount,
                )
                state.copy(
                    comments = result.comments,
                    commentTotal = nextCommentTotal,
                    detail = state.detail?.copy(commentCount = nextCommentTotal),
                )
            }
        }
        return inserted
    }

    /**
     * HTTP errors get the server's detail text through senseNetDetailLoadMessage. Other errors use
     * their own message, or the fallback when they have none.
     */
    private fun extractApiErrorMessage(e: Exception, fallback: String): String =
        when (e) {
            is HttpException -> e.senseNetDetailLoadMessage(fallback)
            else -> e.message ?: fallback
        }

    /**
     * Deletes this signal through the profile repository. onSuccess runs only on success, so the
     * caller decides where to go next. On failure errorMessage is set.
     */
    fun deleteSignal(onSuccess: () -> Unit) {
        val id = signalId.trim()
        if (id.isEmpty()) return

        viewModelScope.launch {
            _uiState.update { it.copy(errorMessage = null) }
            profileRepository.deleteSenseNetSignal(id)
                .fold(
                    onSuccess = { onSuccess() },
                    onFailure = { e ->
                        val message = e.message ?: "删除失败"
                        _uiState.update { it.copy(errorMessage = message) }
                    },
                )
        }
    }

    suspend fun getSearchKeywords(): List<String> {
        return signalSearchKeywordsRepository.getKeywords(signalId)
    }

    /**
     * The callback runs on the view model's scope once the keywords arrive. An exception from the
     * repository is not caught here.
     */
    fun loadSearchKeywords(onLoaded: (List<String>) -> Unit) {
        viewModelScope.launch {
            onLoaded(getSearchKeywords())
        }
    }

    /**
     * Asks for one agent-written draft and replaces the composer text with it. The input is
     * cleared before the request. The request is refused while a draft is loading or while no
     * signal id is known.
     */
    fun runAgentCommentDraft() {
        if (_uiState.value.agentCommentDraftLoading) return
        if (currentCommentDraftSignalId().isEmpty()) {
            _uiState.update { it.copy(commentError = "内容未加载完成，请稍后再试") }
            return
        }
        viewModelScope.launch {
            val result = generateAgentCommentDraftCandidates(
                requirement = "",
                candidateCount = 1,
                clearInputBeforeRequest = true
            )
            result.onSuccess { candidates ->
                applyAgentCommentDraftCandidate(candidates.firstOrNull().orEmpty())
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        agentCommentDraftLoading = false,
                        commentError = agentCommentDraftFailureMessage(error)
                    )
                }
            }
        }
    }

    /**
     * Requests draft candidates from the server and returns them without writing them into the
     * input. previousDraftOverride defaults to the trimmed composer text at call time. The result
     * is discarded when the shown signal changed meanwhile. A cooldown response fails with the
     * server's message. When the candidate list is empty, the single commentText is used, and when
     * that is blank too, the call fails.
     */
    suspend fun generateAgentCommentDraftCandidates(
        requirement: String,
        candidateCount: Int = 3,
        previousDraftOverride: String? = _uiState.value.commentInput.trim(),
        clearInputBeforeRequest: Boolean = false
    ): Result<List<String>> {
        if (_uiState.value.agentCommentDraftLoading) {
            return Result.failure(IllegalStateException("分身评论生成中"))
        }
        val signalId = currentCommentDraftSignalId()
        if (signalId.isEmpty()) {
            return Result.failure(IllegalStateException("内容未加载完成，请稍后再试"))
        }
        val replyRootCommentId = _uiState.value.replyRootCommentId?.trim().orEmpty().takeIf { it.isNotEmpty() }
        val replyTargetCommentId = _uiState.value.replyTarget?.commentId?.trim().orEmpty().takeIf { it.isNotEmpty() }
        val previousDraft = previousDraftOverride?.trim().orEmpty()
        _uiState.update {
            it.copy(
                agentCommentDraftLoading = true,
                commentInput = if (clearInputBeforeRequest) "" else it.commentInput
            )
        }
        val result = runCatching {
            api.postCommentAgentDraft(
                signalId = signalId,
                body = PostCommentAgentDraftRequest(
                    rootCommentId = replyRootCommentId,
                    targetCommentId = replyTargetCommentId,
                    previousDraft = previousDraft.ifBlank { null },
                    requirement = requirement.trim().ifBlank { null },
                    candidateCount = candidateCount
                )
            )
        }.mapCatching { response ->
                if (signalId != currentCommentDraftSignalId()) {
                    throw IllegalStateException("页面已切换")
                }
                if (response.isCooldown) {
                    throw IllegalStateException(response.cooldownMessage)
                }
                response.candidates.map { it.text.trim() }
                    .filter { it.isNotEmpty() }
                    .ifEmpty { listOf(response.commentText.trim()).filter { it.isNotEmpty() } }
                    .also { candidates ->
                        if (candidates.isEmpty()) throw IllegalStateException("未生成可用评论")
                    }
        }
        // The loading flag and any error are written back only if the screen still shows the same
        // signal.
        if (signalId == currentCommentDraftSignalId()) {
            _uiState.update {
                it.copy(
                    agentCommentDraftLoading = false,
                    commentError = result.exceptionOrNull()?.let(::agentCommentDraftFailureMessage) ?: it.commentError
                )
            }
        }
        return result
    }

    /**
     * A message with the one checked prefix is shown as it is. The three substring checks match
     * the failures raised in generateAgentCommentDraftCandidates: not yet loaded, page switched
     * and already generating. Any other error maps to one general retry text.
     */
    private fun agentCommentDraftFailureMessage(error: Throwable): String {
        val message = error.message?.trim().orEmpty()
        return when {
            message.startsWith("还剩") -> message
            message.contains("内容未加载完成") -> "内容未加载完成，请稍后再试"
            message.contains("页面已切换") -> "页面已切换"
            message.contains("生成中") -> "正在帮你想几条…"
            else -> "刚才没想好，稍后再试试"
        }
    }

    /**
     * Prefers the loaded detail's trimmed id and falls back to the constructor id, so a draft can
     * start before the detail arrives.
     */
    private fun currentCommentDraftSignalId(): String {
        return _uiState.value.detail?.signalId?.trim()?.takeIf { it.isNotEmpty() }
            ?: signalId.trim()
    }

    /**
     * Blank drafts are ignored. A draft goes through updateCommentInput, so it gets the same
     * normalization and mention search as typed text.
     */
    fun applyAgentCommentDraftCandidate(text: String) {
        val candidate = text.trim().ifEmpty { return }
        updateCommentInput(candidate)
    }

    /**
     * Builds the summary prompt from the signal's content, the place name when it is not blank and
     * any tags joined by commas, and runs it with source "general".
     */
    fun runAgentSummary() {
        runSignalAgentAction("总结一下", source = "general") { detail ->
            buildString {
                appendLine("你是信号助手。请只基于给定信号做简洁总结。")
                appendLine("输出结构：")
                appendLine("1) 核心观点（1-2 句）")
                appendLine("2) 关键信息点（最多 3 条）")
                appendLine("3) 可执行建议（最多 3 条）")
                appendLine("信号内容：${detail.content}")
                if (detail.poiName.isNotBlank()) {
                    appendLine("地点：${detail.poiName}")
                }
                if (detail.tags.orEmpty().isNotEmpty()) {
                    appendLine("标签：${detail.tags.orEmpty().joinToString(",")}")
                }
            }
        }
    }

    /**
     * Builds the same kind of prompt with follow-up instructions and runs it with source "follow".
     */
    fun runAgentFollow() {
        runSignalAgentAction("持续关注", source = "follow") { detail ->
            buildString {
                appendLine("你是持续关注助手。")
                appendLine("请给出后续关注清单，并在回答前调用 memory_write 把清单写入记忆文件。")
                appendLine("输出结构：")
                appendLine("1) 关注目标")
                appendLine("2) 观察维度（最多 5 条）")
                appendLine("3) 建议跟进频率")
                appendLine("信号内容：${detail.content}")
                if (detail.poiName.isNotBlank()) {
                    appendLine("地点：${detail.poiName}")
                }
                if (detail.tags.orEmpty().isNotEmpty()) {
                    appendLine("标签：${detail.tags.orEmpty().joinToString(",")}")
                }
            }
        }
    }

    private val viewerCommentScenariosState = MutableStateFlow(ViewerCommentScenariosUiState())

    private val pendingGenerateCommentTarget = MutableStateFlow<CommentItem?>(null)

    private var senderActiveJob: Job? = null

    private var signalAgentJob: Job? = null

    private var viewerCommentScenariosLoadInFlightSignalId: String = ""

    /**
     * Any running agent action is cancelled before a new one starts, so only one streams at a
     * time. Streamed chunks are appended to agentOutput, and chunks from a cancelled job are
     * ignored. On success a non-blank final text replaces the streamed text. On failure the error
     * message, or a fixed text, goes to agentError.
     */
    private fun runSignalAgentAction(
        modeLabel: String,
        source: String,
        promptBuilder: (SignalDetail) -> String
    ) {
        val originalDetail = _uiState.value.detail ?: return
        signalAgentJob?.cancel()
        signalAgentJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    agentLoading = true,
                    agentModeLabel = modeLabel,
                    agentOutput = "",
                    agentError = null
                )
            }
            val userPrompt = promptBuilder(originalDetail)
            val result = signalAgentRuntimeClient.runGenScenario(
                baseUrl = agentBaseUrl.orEmpty(),
                accessToken = accessToken.orEmpty(),
                source = source,
                input = userPrompt,
                onChunk = { chunk ->
                    if (!isActive) return@runGenScenario
                    _uiState.update { current ->
                        current.copy(agentOutput = current.agentOutput + chunk)
                    }
                }
            )
            result
                .onSuccess { finalText ->
                    _uiState.update { current ->
                        current.copy(
                            agentLoading = false,
                            agentOutput = if (finalText.isNotBlank()) finalText else current.agentOutput
                        )
                    }
                }
                .onFailure { throwable ->
                    _uiState.update {
                        it.copy(
                            agentLoading = false,
                            agentError = throwable.message ?: "分身执行失败"
                        )
                    }
                }
        }
    }

    /**
     * Returns the config already in state when it is available. Only the caller that wins the
     * atomic flag sends a request; a concurrent caller gets Unavailable at once. Failures also
     * yield Unavailable. The flag is reset in finally, so a later call can retry.
     */
    private suspend fun loadCommentAgentConfigOrFallback(): CommentAgentUiConfig {
        val currentConfig = _uiState.value.commentAgentConfig
        currentConfig.takeIf { it.isAvailable }?.let { return it }
        // Another load is already running; don't start a second request.
        if (!commentAgentConfigInFlight.compareAndSet(false, true)) {
            return currentConfig.takeIf { it.isAvailable } ?: CommentAgentUiConfig.Unavailable
        }
        return try {
            api.getCommentAgentConfig().toUiConfig()
        } catch (_: Throwable) {
            CommentAgentUiConfig.Unavailable
        } finally {
            commentAgentConfigInFlight.set(false)
        }
    }
}

/**
 * State for viewer comment scenarios: the scenario texts, a generating flag, an error text, and
 * the signal ids whose scenarios were loaded and are loading. The defaults describe an idle, empty
 * state.
 */
internal data class ViewerCommentScenariosUiState(
    val scenarios: List<String> = emptyList(),
    val isGenerating: Boolean = false,
    val errorMessage: String = "",
    val loadedSignalId: String = "",
    val loadInFlightSignalId: String = ""
)

private val signalAgentVoiceSpecSchemaSnippet = """
  {
    "publish_script": "完整口播稿。围绕信号定位、当前处境与默认前进方向组织内容，口径自然可口播，长度尽量自然，信息密度高。",
    "smooth_outline_sentences": [
      "1. 第一句衔接或开场句。",
      "2. 第二句承接。",
      "3. 第三句承接。",
      "4. 第四句承接到核心结论。",
      "5. 第五句继续展开支撑信息。",
      "6. 第六句继续补充判断或线索。",
      "7. 第七句推进关系或处境。",
      "8. 第八句继续收束。",
      "9. 第九句补足解释。",
      "10. 第十句自然收尾。"
    ],
    "outline_beats": [
      "1. 第一句。",
      "2. 第二句。",
      "3. 第三句。",
      "4. 第四句。",
      "5. 第五句。",
      "6. 第六句。",
      "7. 第七句。",
      "8. 第八句。"
    ]
  }
""".trimIndent()
private val signalAgentPublishScriptBlueprintSchemaSnippet = """
  {
    "publish_script": "完整口播稿。",
    "smooth_outline_sentences": [
      "1. smooth sentence 1.",
      "2. smooth sentence 2."
    ],
    "outline": [
      "1. outline sentence 1.",
      "2. outline sentence 2."
    ]
  }
""".trimIndent()
