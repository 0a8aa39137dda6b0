/*
 * Drives a bargain detail screen. load resolves or creates a bargain session and gathers goods
 * details, a share title, bullet messages and eligibility from BargainRepository. It publishes all
 * of them as one BargainDetailUiState through uiState and then starts a countdown coroutine that
 * lowers remainingSeconds once per second. terminateSession ends the current session and reruns
 * load with the ids kept in state, so load must have stored a session id first.
 */
package com.belleria.feature.bargain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.BargainBulletDto
import com.belleria.core.network.api.BargainSessionDto
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class BargainDetailViewModel(
    private val bargainRepository: BargainRepository
) : ViewModel() {

    /**
     * Single source of screen state; each change goes through update so concurrent coroutines
     * don't overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(BargainDetailUiState())
    val uiState: StateFlow<BargainDetailUiState> = _uiState.asStateFlow()
    /**
     * Holds the only running countdown; syncCountdown cancels it before starting another.
     */
    private var countdownJob: Job? = null

    fun load(productId: String, skuId: String?, activityId: String?, sessionId: String?, currentUserId: String?) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    productId = productId,
                    skuId = skuId,
                    activityId = activityId,
                    sessionId = sessionId,
                    currentUserId = currentUserId,
                    isLoading = true,
                    error = null
                )
            }

            // A session the server refuses (its error) shows the same error state as none, in place of an earlier one.
            val session = runCatching { resolveSession(productId, skuId, activityId, sessionId) }.getOrNull() ?: run {
                _uiState.update { it.copy(isLoading = false, session = null, error = "砍价会话加载失败") }
                return@launch
            }

            val goodsName: String?
            val mainPic: String?
            val originalPrice: Double?
            val finalSkuId = session.normalizedSkuId() ?: skuId
            // Looks goods up by SKU when one is known, else by product id; any failure just leaves
            // name, image and original price null.
            val goodsDetail = runCatching {
                if (finalSkuId.isNullOrBlank()) {
                    bargainRepository.getGoodsDetail(session.productId.asBargainId() ?: productId)
                } else {
                    bargainRepository.getGoodsDetailBySkuId(finalSkuId)
                }
            }.getOrNull()
            goodsName = goodsDetail?.name
            mainPic = goodsDetail?.mainPic
            originalPrice = goodsDetail?.originalPrice

            // optString yields an empty string for a missing key, so a null config, bad JSON or
            // absent title all keep the previous shareTitle.
            val shareConfig = bargainRepository.getBargainPageConfig()?.let(::parseShareTitle).orEmpty()
                .ifBlank { _uiState.value.shareTitle }
            val finalProductId = session.productId.asBargainId() ?: productId
            val bullets = bargainRepository.getBargainBullets(finalProductId, limit = 20)
            // Takes the first non-null id among four initiator fields on the session.
            val initiatorId = session.initiatorMemberId.asBargainId()
                ?: session.initiator?.memberId.asBargainId()
                ?: session.initiatorMemberUserId.asBargainId()
                ?: session.initiator?.userId.asBargainId()
            // A null or blank current user never counts as initiator.
            val shouldForceMaterial = !currentUserId.isNullOrBlank() && currentUserId == initiatorId
            // The initiator, or a session without an id, is allowed without a server check; only
            // other cases ask canBargain.
            val canBargain = if (shouldForceMaterial || session.normalizedSessionId().isNullOrBlank()) {
                true
            } else {
                bargainRepository.canBargain(session.normalizedSessionId().orEmpty())
            }
            val bannerMessage = if (canBargain) null else "您今天已经参加过砍价活动，请明天再来哦~"

            // Online count is participants plus the initiator, e.g. 3 participants give 4 and null
            // participants give 1. Bullets with no timestamp sort as 0, so they come first.
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    session = session,
                    productId = finalProductId,
                    skuId = session.normalizedSkuId() ?: skuId,
                    activityId = session.activityId.asBargainId() ?: activityId,
                    sessionId = session.normalizedSessionId(),
                    realProductName = goodsName,
                    realProductImage = mainPic,
                    realOriginalPrice = originalPrice,
                    initialOnlineCount = session.participants?.size?.plus(1) ?: 1,
                    onlineAvatars = buildList {
                        // Initiator avatar goes first, then participants; blanks are dropped,
                        // duplicates removed and at most 6 kept, e.g. initiator A with
                        // participants A, B gives [A, B].
                        session.initiator?.avatar?.takeIf { it.isNotBlank() }?.let(::add)
                        session.participants.orEmpty()
                            .mapNotNull { member -> member.avatar?.takeIf { it.isNotBlank() } }
                            .forEach(::add)
                    }.distinct().take(6),
                    messages = bullets.sortedBy { it.timestamp ?: 0L }.map(::bulletToMessage),
                    isInitiator = shouldForceMaterial,
                    shareTitle = shareConfig,
                    remainingSeconds = session.resolvedRemainingSeconds(),
                    currentPrice = session.currentPrice.asPriceDouble(),
                    canParticipate = canBargain,
                    participationMessage = bannerMessage,
                    battleTips = bannerMessage
                )
            }
            // Restarted only after the new state is published, so the timer starts from the
            // freshly shown value.
            syncCountdown(session.resolvedRemainingSeconds())
        }
    }

    /**
     * Without a stored session id the callback gets false at once and nothing is requested.
     */
    fun terminateSession(onCompleted: (Boolean) -> Unit = {}) {
        val sessionId = _uiState.value.sessionId
        if (sessionId == null) {
            onCompleted(false)
            return
        }
        viewModelScope.launch {
            val completed = bargainRepository.terminateSession(sessionId)
            if (!completed) {
                _uiState.update { it.copy(toastMessage = "砍价终止失败，请稍后重试") }
            } else {
                // The reload passes the same session id, but resolveSession keeps it only if still
                // active or if activity or SKU is missing; otherwise it finds the latest active
                // session or creates one.
                load(
                    productId = _uiState.value.productId,
                    skuId = _uiState.value.skuId,
                    activityId = _uiState.value.activityId,
                    sessionId = sessionId,
                    currentUserId = _uiState.value.currentUserId
                )
            }
            // load launches its own coroutine, so this runs before the reload has finished.
            onCompleted(completed)
        }
    }

    /**
     * Clears toastMessage so later emissions no longer carry the same toast.
     */
    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /**
     * Example: session s1 has ended and activity and SKU are both set, so s1 is skipped, the
     * latest session is fetched and, if it is not active either, a new one is created.
     */
    private suspend fun resolveSession(
        productId: String,
        skuId: String?,
        activityId: String?,
        sessionId: String?
    ): BargainSessionDto? {
        if (!sessionId.isNullOrBlank()) {
            val session = bargainRepository.getSession(sessionId)
            if (session != null && (shouldReuseBattleSession(session) || activityId.isNullOrBlank() || skuId.isNullOrBlank())) {
                return session
            }
        }
        // A null result makes load show its error state.
        if (activityId.isNullOrBlank() || skuId.isNullOrBlank()) return null
        // Reuse the latest session only while it is still active; otherwise start a new one.
        val latest = bargainRepository.getLatestSession(activityId, skuId)
        if (latest != null && shouldReuseBattleSession(latest)) {
            return latest
        }
        return bargainRepository.createSession(productId, skuId, activityId)
    }

    /**
     * Values of zero or less leave no countdown running. Example: 3 emits 2, 1, 0 over three
     * seconds, then the job ends.
     */
    private fun syncCountdown(initial: Int) {
        countdownJob?.cancel()
        if (initial <= 0) return
        countdownJob = viewModelScope.launch {
            var remaining = initial
            while (remaining > 0) {
                delay(1000)
                remaining -= 1
                _uiState.update { it.copy(remainingSeconds = remaining) }
            }
        }
    }

    /**
     * Blank ids get a random UUID and blank nickname or content get fixed placeholder texts; the
     * role is always User.
     */
    private fun bulletToMessage(bulletDto: BargainBulletDto): BargainBattleMessage {
        return BargainBattleMessage(
            id = bulletDto.id.orEmpty().ifBlank { generateMessageId() },
            avatarUrl = bulletDto.avatar,
            name = bulletDto.nickname?.takeIf { it.isNotBlank() } ?: "用户",
            role = BargainBattleRole.User,
            content = bulletDto.content.orEmpty().ifBlank { "砍价进度更新" },
            false
        )
    }

    private fun generateMessageId(): String = UUID.randomUUID().toString()

    /**
     * Malformed JSON gives null instead of throwing.
     */
    private fun parseShareTitle(json: String): String? = runCatching {
        JSONObject(json).optString("shareTitle")
    }.getOrNull()

    /**
     * Only an Active status counts as reusable, both for a passed session id and for the latest
     * session.
     */
    private fun shouldReuseBattleSession(session: BargainSessionDto): Boolean =
        session.normalizedStatus() == BargainSessionStatus.Active

    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }

    /**
     * Returns a BargainDetailViewModel cast to T for whatever class is requested, hence the
     * suppressed unchecked cast.
     */
    class Factory(
        private val bargainRepository: BargainRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BargainDetailViewModel(bargainRepository) as T
        }
    }
}
