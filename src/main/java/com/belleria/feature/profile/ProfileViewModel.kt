/*
 * Holds the profile tab's screen state for the signed-in user and refills it from the repository
 * whenever the session changes or the user asks. Each session emission either resets everything
 * for a signed-out or blank-token session, or picks a starting state from a per-user cache and
 * starts a full load. Loads run as children of a replaceable parent job, so switching users
 * cancels the loads started for the old one. A load fetches basic user info first, then fans out
 * many concurrent requests and writes each group of results into the state as it arrives, saving a
 * cache copy after each write. Profile edits save through the repository, sync nickname and avatar
 * elsewhere, then trigger a fresh load.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belleria.core.common.model.UserSession

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Needs a session flow whose userId identifies the account; state is keyed and cached by that
 * value.
 */
class ProfileViewModel(
    private val repository: ProfileRepository,
    sessionFlow: StateFlow<UserSession?>
) : ViewModel() {

    /**
     * Single source of truth for the screen; every load step reads the latest value and writes
     * back a copy.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * True only while a pull-to-refresh load is running; kept apart from the page-level loading
     * flag in the UI state.
     */
    private val _pullRefreshing = MutableStateFlow(false)
    val pullRefreshing: StateFlow<Boolean> = _pullRefreshing.asStateFlow()

    /**
     * Last settled state per userId, used to show a known user's data at once when they come back;
     * cleared on sign-out.
     */
    private val profileStateCache = mutableMapOf<String, ProfileUiState>()
    /**
     * Null when signed out; loads read it once at start to decide which cache entry to update.
     */
    private var currentSessionUserId: String? = null

    // Parent of the profile loads started for the current user; replaced when the user changes.
    private var sessionLoadJob: Job = SupervisorJob(viewModelScope.coroutineContext[Job])

    init {
        viewModelScope.launch {
            // A new session cancels the previous block, but fetchUserInfo starts its own
            // coroutine, so a load already started for the same user keeps running.
            sessionFlow.collectLatest { session ->
                val validSession = hasValidSession(session)
                // A session counts only if it is non-null and its access token is not null or
                // blank; anything else is handled as signed out.
                if (session != null && validSession) {
                    val sameUser = currentSessionUserId == session.userId
                    // A different user cancels loads still running for the previous one, so their
                    // late results cannot land in the new user's state.
                    if (!sameUser) restartSessionLoads()
                    currentSessionUserId = session.userId
                    val cached = profileStateCache[session.userId]
                    // Starting state priority: cached copy, then the current state for the same
                    // user, then an empty state. Example: A, then B, then A again shows A's cached
                    // data with loading set.
                    _uiState.value = when {
                        cached != null -> cached.copy(loading = true, error = null, isLoggedIn = true)
                        sameUser -> _uiState.value.copy(loading = true, error = null, isLoggedIn = true)
                        else -> ProfileUiState(loading = true, error = null, isLoggedIn = true)
                    }
                    fetchUserInfo()
                } else {
                    // The order matters: stop old loads before clearing the cache, so none of them
                    // can cache again afterwards.
                    currentSessionUserId = null
                    restartSessionLoads()
                    profileStateCache.clear()
                    _uiState.value = ProfileUiState(isLoggedIn = false, socialSummary = null)
                }
            }
        }
    }

    private fun hasValidSession(session: UserSession?): Boolean = !session?.accessToken.isNullOrBlank()

    /**
     * Cancels the old parent and makes a new one under viewModelScope's job, so later launches use
     * the new parent while earlier ones stop.
     */
    private fun restartSessionLoads() {
        sessionLoadJob.cancel()
        sessionLoadJob = SupervisorJob(viewModelScope.coroutineContext[Job])
    }

    /**
     * 下拉刷新：刷新中不重复触发，且沿用当前用户基础信息。
     */
    fun refreshProfile() {
        // A call made while the flag is already true returns at once without loading; basic user
        // info is reused, not refetched.
        viewModelScope.launch(sessionLoadJob) {
            if (_pullRefreshing.value) return@launch
            _pullRefreshing.value = true
            try {
                loadProfileTabData(showPageLoading = false, refreshUserBasicInfo = false)
            } finally {
                _pullRefreshing.value = false
            }
        }
    }

    fun fetchUserInfo() {
        // Shows the page-level loading state and refetches basic user info along with everything
        // else.
        viewModelScope.launch(sessionLoadJob) {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            loadProfileTabData(showPageLoading = true, refreshUserBasicInfo = true)
        }
    }

    /**
     * 资产、IM 资料、SenseNet 数据等并发拉取，并依次写入 UI。
     * [refreshUserBasicInfo] 为 false 时沿用当前用户信息，不重新请求。
     */
    private suspend fun loadProfileTabData(showPageLoading: Boolean, refreshUserBasicInfo: Boolean) {
        // Captured once so every cache write in this load goes to the user it started for.
        val userId = currentSessionUserId
        // Failures of the engagement and service-menu calls fall back to defaults through
        // runCatching; any other request that throws rethrows from its await.
        supervisorScope {
            val userDeferred = if (refreshUserBasicInfo) async { repository.getUserInfo() } else null
            val assetsDeferred = async { repository.getProfileAggregate() }

            val userInfo = if (userDeferred != null) {
                userDeferred.await()
            } else {
                _uiState.value.userInfo
            }
            // With refreshUserBasicInfo true this is a failed fetch: show the error and zero the
            // summary fields. A pull refresh with no user info yet changes only nothing but keeps
            // all fields.
            if (userInfo == null) {
                _uiState.value = _uiState.value.copy(
                    loading = if (showPageLoading) false else _uiState.value.loading,
                    error = if (refreshUserBasicInfo) "获取用户信息失败" else _uiState.value.error,
                    profileWalletTotalText = if (refreshUserBasicInfo) null else _uiState.value.profileWalletTotalText,
                    socialSummary = if (refreshUserBasicInfo) null else _uiState.value.socialSummary,
                    senseNetLikeCount = if (refreshUserBasicInfo) 0 else _uiState.value.senseNetLikeCount,
                    shoppingOrderTotalCount = if (refreshUserBasicInfo) 0 else _uiState.value.shoppingOrderTotalCount,
                    shoppingOrderPendingCount = if (refreshUserBasicInfo) 0 else _uiState.value.shoppingOrderPendingCount,
                    senseNetServiceMenuAvailable = if (refreshUserBasicInfo) false else _uiState.value.senseNetServiceMenuAvailable,
                )
                return@supervisorScope
            }

            _uiState.value = _uiState.value.copy(
                error = null,
                userInfo = userInfo
            )
            userId?.let { cacheState(it) }

            // Trimmed; blank or null skips the IM summary, SenseNet profile and identity tag
            // requests.
            val memberId = userInfo.memberId?.trim()?.takeIf { it.isNotEmpty() }
            val imSummaryDeferred = async { memberId?.let { repository.getImMemberSocialSummary(it) } }
            val senseNetProfileDeferred = async { memberId?.let { repository.getSenseNetMemberProfile(it) } }
            val statisticsDeferred = async { repository.getSenseNetMineStatistics() }
            val engagementMineDeferred = async {
                runCatching { repository.getSenseNetEngagementMine() }.getOrElse { SenseNetEngagementMineSummary() }
            }
            val orderMineSummaryDeferred = async { repository.getShoppingOrderMineSummary() }
            val serviceMenusDeferred = async {
                runCatching { repository.listSenseNetServiceMenusForMineTab() }.getOrElse { emptyList() }
            }
            val walletSummaryDeferred = async { repository.getWalletHubSummary(false) }

            // 慢请求单独 await，不阻塞资产/用户信息已回写的 UI（含下拉刷新时）
            val finance = assetsDeferred.await()
            val currentAfterAssets = _uiState.value
            // Finance values win when not blank. Example: finance memberNo "" and userInfo
            // memberNo "M1" gives "M1".
            val resolvedMemberNo = finance.memberNo?.takeIf { it.isNotBlank() } ?: userInfo.memberNo?.takeIf { it.isNotBlank() }
            val resolvedMemberExpireTime = finance.memberExpireTime?.takeIf { it.isNotBlank() } ?: userInfo.expireTime?.takeIf { it.isNotBlank() }
            // A null validity from finance falls back to the user record.
            val resolvedMemberValid = finance.memberIsValid ?: userInfo.isValid
            _uiState.value = currentAfterAssets.copy(
                redEnvelopeAmount = finance.redEnvelopeAmount,
                couponCount = finance.couponCount,
                jiaoziBalance = finance.jiaoziBalance,
                inviteCode = finance.inviteCode,
                memberNo = resolvedMemberNo,
                memberExpireTime = resolvedMemberExpireTime,
                memberIsValid = resolvedMemberValid
            )
            userId?.let { cacheState(it) }

            val imSummary = imSummaryDeferred.await()
            // A null summary, including one skipped for lack of a memberId, keeps the previous
            // social summary.
            if (imSummary != null) {
                _uiState.value = _uiState.value.copy(socialSummary = imSummary)
                userId?.let { cacheState(it) }
            }

            val senseNetProfile = senseNetProfileDeferred.await()
            val statisticsSummary = statisticsDeferred.await()
            val engagementMineSummary = engagementMineDeferred.await()
            val orderMineSummary = orderMineSummaryDeferred.await()
            val serviceMenus = serviceMenusDeferred.await()
            val walletSummary = walletSummaryDeferred.await()
            // False when no menus came back, including when the request failed and fell back to an
            // empty list.
            val senseNetServiceMenuAvailable = serviceMenus.isNotEmpty()
            // 身份标签按 memberId 单独拉取
            val senseNetIdentityTagsFromList = memberId?.let { id ->
                repository.getSenseNetMemberDisplayIdentityTags(listOf(id))[id.trim()]
            }.orEmpty()
            // Example: [" a ", "", "b", "a", "c", "d"] becomes ["a", "b", "c"].
            val cleanedProfileTags = senseNetProfile?.tags.orEmpty()
                .mapNotNull { it.trim().takeIf { s -> s.isNotEmpty() } }
                .distinct()
                .take(3)
            val afterSocial = _uiState.value
            // Profile 若未回传某字段，保留上一轮已成功解析的值
            val resolvedSenseLike = senseNetProfile?.likeCount ?: _uiState.value.senseNetLikeCount
            // No wallet summary or no withdrawable total keeps the previously shown text.
            val walletTotalText = walletSummary?.totalWithdrawableAmount?.let { formatMineBalanceYuan(it) }
                ?: _uiState.value.profileWalletTotalText
            _uiState.value = afterSocial.copy(
                senseNetContentCreatedCnt = statisticsSummary.contentCreatedCnt,
                senseNetContentRecentAddCnt = statisticsSummary.contentRecentAddCnt,
                senseNetActivityCreatedCnt = statisticsSummary.activityCreatedCnt,
                senseNetActivityJoinedCnt = statisticsSummary.activityJoinedCnt,
                senseNetActivityUpcomingCnt = statisticsSummary.activityUpcomingCnt,
                senseNetLikeCount = resolvedSenseLike,
                senseNetEngagementMine = engagementMineSummary ?: _uiState.value.senseNetEngagementMine,
                shoppingOrderTotalCount = orderMineSummary?.totalCount ?: _uiState.value.shoppingOrderTotalCount,
                shoppingOrderPendingCount = orderMineSummary?.pendingCount ?: _uiState.value.shoppingOrderPendingCount,
                selfSenseNetIdentityTags = senseNetIdentityTagsFromList.ifEmpty { _uiState.value.selfSenseNetIdentityTags },
                selfSenseNetProfileTags = if (senseNetProfile == null) _uiState.value.selfSenseNetProfileTags else cleanedProfileTags,
                selfSenseNetMemberIdKind = senseNetProfile?.memberIdKind
                    ?: _uiState.value.selfSenseNetMemberIdKind,
                senseNetServiceMenuAvailable = senseNetServiceMenuAvailable,
                profileWalletTotalText = walletTotalText,
                loading = if (showPageLoading) false else _uiState.value.loading,
            )
            userId?.let { cacheState(it) }
        }
    }

    private fun cacheState(userId: String) {
        // Stored without loading or error, so a restored entry shows as settled until init marks
        // it loading.
        profileStateCache[userId] = _uiState.value.copy(loading = false, error = null)
    }

    fun updateUserInfo(
        nickname: String?,
        avatar: String?,
        gender: String?,
        birthday: String?,
        desc: String? = null,
        onSuccess: () -> Unit
    ) {
        // Launched in viewModelScope, not under sessionLoadJob, so a user change does not cancel a
        // save already in progress.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val success = repository.updateUserInfo(nickname, avatar, gender, birthday, desc)

            // On failure it stops early: no syncing, no refresh, and onSuccess is not called.
            if (!success) {
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    error = "更新失败"
                )
                return@launch
            }

            val nn = nickname?.trim().orEmpty()
            // A null or blank nickname skips the agent name sync.
            if (nn.isNotEmpty()) {
                val agentAppOk = repository.syncAgentPreferredName(nn)
                // The profile is already saved here, but returning skips the OpenIM sync, the
                // refresh and onSuccess.
                if (!agentAppOk) {
                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        error = "昵称已保存，AI 称呼同步失败，可稍后在对话中告诉 Agent"
                    )
                    return@launch
                }
            }

            if (!nickname.isNullOrBlank() || !avatar.isNullOrBlank()) {
                repository.syncOpenIMProfile()
            }

            // 乐观更新本地状态，然后强制刷新完整用户信息
            val currentUser = _uiState.value.userInfo
            if (currentUser != null) {
                // Only one field is applied locally, and avatar comes before desc: when both are
                // given, desc shows only after the refresh. Nickname is never applied locally.
                val optimisticUser = when {
                    !avatar.isNullOrBlank() -> currentUser.copy(avatar = avatar)
                    desc != null -> currentUser.copy(desc = desc)
                    else -> null
                }
                // With no optimistic change, loading stays true from the start of the save until
                // the refresh finishes.
                optimisticUser?.let { user ->
                    _uiState.value = _uiState.value.copy(loading = true, error = null, userInfo = user)
                    currentSessionUserId?.let { cacheState(it) }
                }
            }
            // 刷新完整用户信息（包含 desc 等字段）
            fetchUserInfo()
            // Called right after the refresh is launched, not after it completes.
            onSuccess()
        }
    }
}
