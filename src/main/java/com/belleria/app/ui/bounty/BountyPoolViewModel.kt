/*
 * Runs a bounty pool screen. It keeps one StateFlow of UI state and starts three loops in
 * viewModelScope: a one-second countdown, a five-second poll that refetches the pool, and a
 * two-second random match percentage. loadPool and the poll both pass responses to
 * applyPoolResponse, which also recomputes the countdown, so the loops share only _uiState.
 * Polling stops once an answer is selected or isEnded reports the pool finished. The countdown and
 * fluctuation loops keep running until the ViewModel is cleared.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.BountyPoolResponse
import com.belleria.app.data.remote.BountyApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** 轮询间隔（毫秒） */
private const val POLL_INTERVAL_MS = 5_000L

/** 悬赏池总时长（秒）= 10 分钟，用于客户端倒计时 fallback */
private const val POOL_DURATION_SECONDS = 600

/**
 * 悬赏池 ViewModel。
 * 每隔 5s 轮询悬赏池数据，维护倒计时与浮动指示值。
 */
class BountyPoolViewModel(
    private val bountyApi: BountyApi,
    private val bountyID: String
) : ViewModel() {

    private val _uiState = MutableStateFlow(BountyPoolUiState(bountyID))
    val uiState: StateFlow<BountyPoolUiState> = _uiState.asStateFlow()

    private var pollJob: Job? = null
    private var fluctuationJob: Job? = null

    init {
        loadPool()
        startCountdown()
        startPolling()
        // 启动浮动值：每2秒在 0.6~0.95 间随机浮动
        startFluctuation()
    }

    private fun startFluctuation() {
        fluctuationJob?.cancel()
        fluctuationJob = viewModelScope.launch {
            while (isActive) {
                // Math.random() is in [0, 1), so the value lies from 0.675 up to 0.825. For
                // example, 0.2 gives (0.2 - 0.5) * 0.15 + 0.75 = 0.705.
                val value = (Math.random().toFloat() - 0.5f) * 0.15f + 0.75f
                _uiState.value = _uiState.value.copy(matchPercentage = value.coerceIn(0.6f, 0.95f))
                delay(2000L)
            }
        }
    }

    fun loadPool() {
        viewModelScope.launch {
            // Existing answers decide which flag is set. The first load sets isLoading, and later
            // loads set isRefreshing so the answers already shown stay visible.
            _uiState.value = _uiState.value.copy(
                isLoading = _uiState.value.answers.isEmpty(),
                isRefreshing = _uiState.value.answers.isNotEmpty(),
                error = null
            )

            val resp = try {
                bountyApi.fetchPool(bountyID)
            } catch (e: Throwable) {
                // Only the flags and error change here, so data from an earlier successful load
                // stays on screen.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isRefreshing = false,
                    error = "加载失败: ${e.message}"
                )
                return@launch
            }
            // 如果 pool 返回的 description 为空，尝试从详情获取
            if (resp.description.isBlank()) {
                // A failed detail fetch or a null description becomes an empty string, so the pool
                // response is still applied.
                val detailDesc = try {
                    val detail = bountyApi.fetchDetail(bountyID)
                    detail.description
                } catch (_: Throwable) { null } ?: ""
                applyPoolResponse(resp, detailDesc)
            } else {
                applyPoolResponse(resp)
            }
        }
    }

    private fun applyPoolResponse(resp: BountyPoolResponse, resolvedDescription: String = resp.description) {
        val selectedID = resp.selectedAnswerID
        // Only a positive ID counts as locked. A null or zero ID leaves the panel showing the
        // review label.
        val isLocked = selectedID != null && selectedID > 0
        val label = if (isLocked) {
            "锁定最佳"
        } else {
            "AI 审核中..."
        }

        _uiState.value = _uiState.value.copy(
            isLoading = false,
            isRefreshing = false,
            amountJiaozi = resp.amountJiaozi,
            status = resp.status,
            aiPanelText = label,
            selectedAnswerID = selectedID,
            description = resolvedDescription,
            answers = resp.answers,
            expiresAt = resp.expiresAt,
            createdAt = resp.createdAt,
            error = null
        )
        updateCountdown()
    }

    private fun updateCountdown() {
        // expiresAt is in seconds and wins when positive. Otherwise the end is createdAt plus 600
        // s. For example, createdAt 1000 with expiresAt 0 gives an end of 1,600,000 ms.
        val endMillis = (_uiState.value.expiresAt * 1000L).takeIf { it > 0 }
            ?: (_uiState.value.createdAt * 1000L).takeIf { it > 0 }?.plus(POOL_DURATION_SECONDS * 1000L)

        // With neither timestamp set, the previous remaining seconds are kept unchanged.
        if (endMillis == null) return

        // The value is clamped at zero, so a passed end time shows 0 instead of a negative count.
        val remaining = ((endMillis - System.currentTimeMillis()) / 1000L).coerceAtLeast(0L)
        _uiState.value = _uiState.value.copy(countdownSecondsRemaining = remaining)
    }

    private fun startCountdown() {
        viewModelScope.launch {
            while (isActive) {
                updateCountdown()
                delay(1000L)
            }
        }
    }

    /**
     * 终局判定：状态非 PUBLISHED 或倒计时归零。
     */
    internal fun isEnded(state: BountyPoolUiState): Boolean =
        (state.status.isNotEmpty() && state.status != "PUBLISHED") ||
            ((state.expiresAt > 0 || state.createdAt > 0) && state.countdownSecondsRemaining <= 0L)

    private fun startPolling() {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (isActive) {
                // The delay comes first because init already called loadPool, so the first poll
                // runs five seconds after creation.
                delay(POLL_INTERVAL_MS)
                val currentState = _uiState.value
                // 已锁定或已终局则停止轮询，不再发请求
                val isLocked = currentState.selectedAnswerID != null && currentState.selectedAnswerID!! > 0
                // Once the loop exits here it is not restarted, and refresh only calls loadPool.
                if (isLocked || isEnded(currentState)) break
                val resp = try {
                    bountyApi.fetchPool(bountyID)
                } catch (_: Throwable) {
                    // 轮询静默失败，不覆盖已有数据
                    null
                }
                if (resp != null) {
                    // A blank description from the poll keeps the one already in state, and no
                    // detail request is made.
                    applyPoolResponse(resp, resp.description.ifBlank { _uiState.value.description })
                }
            }
        }
    }

    /** 手动刷新 */
    fun refresh() {
        loadPool()
    }

    override fun onCleared() {
        super.onCleared()
        pollJob?.cancel()
        fluctuationJob?.cancel()
    }
}
