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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow

class SignalDetailViewModel(
    private val api: SignalDetailApi,
    private val imGroupsApi: ImGroupsApi,
    private val squareApi: SquareApi,
    private val profileRepository: ProfileRepository,
    private val apiGateway: ApiGateway,
    private val signalAgentRuntimeClient: SignalAgentRuntimeClient,
    private val signalSearchKeywordsRepository: SignalSearchKeywordsRepository,
    private val fileUploadRepository: FileUploadRepository,
    private val aiChatRepository: AiChatRepository,
    private val app: Application,
    private val agentBaseUrl: String,
    private val accessToken: String?,
    initialSignalId: String,
    initialPinCommentId: String? = null,
    val currentMemberId: String,
) : ViewModel() {

    val signalId: String = initialSignalId

    /**
     * A blank pin id is treated as no pin.
     */
    private val initialPinCommentId: String? = initialPinCommentId?.takeIf { it.isNotBlank() }

    private val _uiState = MutableStateFlow(SignalDetailUiState())
    val uiState: StateFlow<SignalDetailUiState> = _uiState

    /**
     * There is no replay, so engagements emitted while nothing collects are not kept.
     */
    private val _successfulEngagements = MutableSharedFlow<SignalDetailEngagement>(extraBufferCapacity = 4)
    internal val successfulEngagements: SharedFlow<SignalDetailEngagement> = _successfulEngagements.asSharedFlow()

    private var commentPage = 1
    private val pageSize = 20

    /** Set while a comment agent config request is running. */
    private val commentAgentConfigInFlight = AtomicBoolean(false)

    /** Cover URL taken from the list seed; handed out once by [consumeListSeedCoverUrl]. */
    @Volatile
    private var listSeedCoverUrl: String? = null

    private var commentVoiceRecorder: PttWavRecorder? = null
    private var commentVoiceOutputFile: File? = null
    private var commentVoiceConvertJob: Job? = null
    private var mentionSearchJob: Job? = null

    private var pendingApplyCommentVoiceTranscript: Boolean = false

    private var pinnedRootCommentId: String? = null

    fun consumeListSeedCoverUrl(): String? {
        val h = listSeedCoverUrl
        // Cleared on read, so only the first call gets the URL and later calls return null.
        listSeedCoverUrl = null
        return h
    }

    init {
        val snap = SignalDetailListSeed.takeFor(initialSignalId)
        if (snap != null) {
            // Only 1 and 2 map to a like status; any other value means none.
            val likeUi = when (snap.detail.likeType) {
                1 -> "like"
                2 -> "dislike"
                else -> null
            }
            // The seeded state is in place before loadAll starts.
            _uiState.value = SignalDetailUiState(
                signal = snap.detail,
                likeStatus = likeUi,
            )
            listSeedCoverUrl = snap.coverUrl
        }
        loadAll()
    }

    override fun onCleared() {
        // Any recording file is deleted as well, since nothing can use it once the ViewModel is
        // gone.
        releaseCommentVoiceRecorder(deleteFile = true)
        super.onCleared()
    }

    private fun collectCommentAuthorMemberIds(comments: List<CommentItem>): List<String> {
        // The LinkedHashSet drops repeat authors and keeps first-seen order, walking each comment
        // before its replies at any depth.
        val out = LinkedHashSet<String>()
        fun walk(c: CommentItem) {
            val id = c.authorMemberId.trim()
            if (id.isNotEmpty()) out.add(id)
            c.replies.forEach { walk(it) }
        }
        comments.forEach { walk(it) }
        return out.toList()
    }

    private suspend fun fetchMemberDisplayIdentityTags(memberIds: Collection<String>): Map<String, List<String>> {
        val ids = memberIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) return emptyMap()
        val result = mutableMapOf<String, List<String>>()
        // Requests go out in chunks of 50; 120 ids make three calls of 50, 50 and 20.
        ids.chunked(50).forEach { chunk ->
            val body = MemberDisplayBatchRequest(
                items = chunk.map { mid ->
                    MemberDisplayBatchRequestItem(
                        memberId = mid,
                    )
                },
            )
            // A failed request only drops its own chunk: members in it get no tags, while results
            // from other chunks are still returned.
            val resp = runCatching { api.postMemberDisplayBatch(body) }.getOrNull() ?: return@forEach
            resp.items.forEach { item ->
                result[item.memberId.trim()] = item.resolvedIdentityTags
            }
        }
        return result
    }

    private fun buildOrderedCircleRawIds(detail: SignalDetail): List<String> {
        val out = mutableListOf<String>()
        val primary = detail.groupId?.trim()?.takeIf { it.isNotEmpty() }
        // The primary group always comes first, and managed ids that repeat it or each other are
        // skipped.
        if (primary != null) out.add(primary)
        detail.managedGroupIds.orEmpty().forEach { raw ->
            val v = raw.trim()
            if (v.isNotEmpty() && v !in out) out.add(v)
        }
        return out
    }

    private fun findCircleSummary(detail: SignalDetail, raw: String): SignalCircleSummaryDto? {
        val key = raw.trim()
        if (key.isEmpty()) return null
        return detail.circleSummaries.orEmpty().firstOrNull { dto ->
            val mg = dto.managedGroupId.trim()
            val im = (dto.imGroupId ?: "").trim()
            // A summary matches on its managed group id or on a non-blank IM group id, and the
            // first match wins.
            mg == key || (im.isNotBlank() && im == key)
        }
    }

}
