package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.ToggleFavoriteResponse
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.model.ToggleLikeResponse
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.repo.UploadFileResult
import com.belleria.core.common.signal.SignalEngagementSnapshot
import com.belleria.core.common.signal.SignalEngagementSync
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.feature.aiChat.AiChatRepository
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignalDetailViewModel(
    private val api: SignalDetailApi,
    val signalId: String,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalDetailUiState())
    private val _successfulEngagements = MutableSharedFlow<SignalDetailEngagement>(extraBufferCapacity = 8)
    private val aiChatRepository = AiChatRepository()

    private var commentVoiceRecorder: PttWavRecorder? = null
    private var commentVoiceOutputFile: File? = null

    /**
     * 按递增的退让间隔重试语音转写；识别出非空文本即返回，全部失败时返回最后一次错误。
     */
    private suspend fun transcribeCommentVoiceWithRetry(audioAddress: String): Result<String> {
        val delaysMs = listOf(0L, 600L, 1200L, 2000L)
        var lastError: Throwable? = null
        for (delayMs in delaysMs) {
            if (delayMs > 0L) delay(delayMs)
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
                    favorited = resp.favorited,
                    favoriteCount = resp.favoriteCount,
                )
            )
        }
    }

    private fun applyFavorite(current: SignalDetail, favorited: Boolean, countDelta: Int) {
        _uiState.update { state ->
            state.copy(
                detail = current.copy(
                    favoriteCount = (current.favoriteCount + countDelta).coerceAtLeast(0),
                    favorited = favorited,
                )
            )
        }
    }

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
                if (nextAction == "like" && previousAction != "like") {
                    _successfulEngagements.tryEmit(SignalDetailEngagement.Like)
                }
            } catch (_: Exception) {
                applyReaction(detail, previousAction, previousAction)
            }
        }
    }

    private fun applyReaction(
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

    private fun publishEngagementSnapshot(detail: SignalDetail) {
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
        val dataBytes = (file.length() - 44L).coerceAtLeast(0L)
        val byteRate = 16000L * 2L
        return ((dataBytes + byteRate - 1) / byteRate).toInt().coerceIn(1, 600)
    }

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
    private fun UploadFileResult.resolvedPublicUrl(): String {
        val u = fileUrl.trim()
        if (u.startsWith("http://", ignoreCase = true) || u.startsWith("https://", ignoreCase = true)) {
            return u
        }
        val host = policyOssHost.trim().trimEnd()
        val path = filePath.trim().trimStart()
        return if (host.isNotEmpty() && path.isNotEmpty()) "$host/$path" else u
    }
}
