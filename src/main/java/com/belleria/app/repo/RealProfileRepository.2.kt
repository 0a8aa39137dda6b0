package com.belleria.app.repo

import android.util.Log
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetReportApiService
import com.belleria.core.network.api.UserInfoDto
import com.belleria.core.network.generated.mall.api.AppWalletAccountControllerApi
import com.belleria.feature.onboarding.OnboardingNicknamePrefill
import com.belleria.feature.onboarding.OnboardingWizardRepository
import com.belleria.feature.profile.ProfileRepository

private const val TAG = "RealProfileRepository"

class RealProfileRepository(
    private val profileApiService: ProfileApiService,
    private val senseNetProfileApiService: ProfileApiService,
    private val senseNetReportApiService: SenseNetReportApiService,
    private val walletAccountApi: AppWalletAccountControllerApi,
    private val bountyApi: BountyApi,
    private val apiGateway: ApiGateway,
    private val sessionStore: SessionStore,
    private val appStorage: AppStorageCoordinator,
    private val signalDetailApi: SignalDetailApi,
    private val onboardingWizardRepository: OnboardingWizardRepository,
    private val fallback: ProfileRepository,
) : ProfileRepository {

    // Fetches the remote profile, merges it with stored data and caches the derived snapshots.
    override suspend fun getUserInfo(): UserInfoDto? {
        // A thrown error or a null profile both return null before anything is cached.
        val remote = runCatching { apiGateway.getUserInfo() }.getOrNull() ?: return null
        val dto = mergeStoredUserInfo(remote)
        appStorage.setString(AppStorageKeys.MEMBER_INFO, buildMemberInfoSnapshot(dto))
        // LEADER_INFO is written only when the merge yields a snapshot, so a null result keeps the
        // previous value.
        mergeLeaderInfoSnapshot(dto)?.let { leaderSnapshot ->
            appStorage.setString(AppStorageKeys.LEADER_INFO, leaderSnapshot)
        }
        // memberId wins over userId; a null or blank id leaves the stored customer id unchanged.
        val memberId = dto.memberId ?: dto.userId
        if (!memberId.isNullOrBlank()) {
            appStorage.setString(AppStorageKeys.X_CUSTOMER_ID, memberId)
        }
        return dto
    }

    override suspend fun updateUserInfo(
        nickname: String?,
        avatar: String?,
        gender: String?,
        birthday: String?,
        desc: String?,
    ): Boolean {
        val updated = runCatching {
            apiGateway.updateUserInfo(nickname, avatar, gender, birthday, desc)
        }.getOrDefault(false)
        // A failed or throwing update returns false before any local avatar or member info is
        // touched.
        if (!updated) {
            return updated
        }
        // A null or blank avatar skips the avatar sync.
        if (!avatar.isNullOrBlank()) {
            syncSelfAvatarAfterUpdate(avatar.trim())
        }
        persistMemberInfoFieldAfterUpdate(nickname, avatar, gender, birthday, desc)
        return updated
    }

    // Names that do not satisfy the preferred-name rules are skipped and reported as success.
    override suspend fun syncAgentPreferredName(nickname: String): Boolean {
        // The trimmed name is both checked and posted, so surrounding spaces never reach the
        // server.
        val name = nickname.trim()
        if (!OnboardingNicknamePrefill.matchesPreferredNameRules(name)) {
            return true
        }
        // A failed post is reported as false.
        return onboardingWizardRepository.postPreferredName(name, false).getOrElse { false }
    }

    override suspend fun syncOpenIMProfile(): Boolean {
        val result = ImMessageGateway.syncOpenIMProfile()
        // A failed sync is logged as a warning and returned as false.
        result.exceptionOrNull()?.let { Log.w(TAG, "同步 OpenIM 用户资料失败", it) }
        return result.isSuccess
    }

}
