package com.belleria.app.repo

import android.util.Log
import com.belleria.app.auth.RuntimeSessionSync
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.avatar.SelfAvatarRefresh
import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.profile.ProfileAggregateData
import com.belleria.feature.profile.ProfileRepository
import org.json.JSONObject

class RealProfileRepository(
    private val profileApiService: ProfileApiService = NexusApiProvider.profileApiService,
    private val sessionStore: SessionStore = RuntimeSessionSync.sessionStore(),
    private val appStorage: AppStorageCoordinator = RuntimeAppStorage
) : ProfileRepository {

    private suspend fun syncSelfAvatarAfterUpdate(avatarUrl: String) {
        val current = sessionStore.currentSession() ?: return
        val updated = current.copy(avatarUrl = avatarUrl)
        sessionStore.save(updated)
        // Blank memberId falls back to userId. If both are blank the method returns here, after
        // the session already holds the new avatar, so the stored member info and auth state are
        // left unchanged.
        val memberUid = current.memberId.trim().ifEmpty { current.userId.trim() }.ifEmpty { return }
        SelfAvatarRefresh.applyMemberAvatar(memberUid, avatarUrl)
        patchStoredMemberAvatar(avatarUrl)
        RuntimeSessionSync.syncAuthState(updated)
    }

    private suspend fun patchStoredMemberAvatar(avatarUrl: String) {
        // If no member info is stored yet, a new object holding only avatar and logo is saved.
        val info = readStoredJson(AppStorageKeys.MEMBER_INFO) ?: JSONObject()
        putIfNotBlank(info, "avatar", avatarUrl)
        putIfNotBlank(info, "logo", avatarUrl)
        appStorage.setString(AppStorageKeys.MEMBER_INFO, info.toString())
    }

    /**
     * 把昵称/头像/性别/生日/简介的新值合并进本地 member.info。
     * 省略(null)的字段保留原值。
     */
    private suspend fun persistMemberInfoFieldAfterUpdate(
        nickname: String?,
        avatar: String?,
        gender: String?,
        birthday: String?,
        desc: String?
    ) {
        val info = readStoredJson(AppStorageKeys.MEMBER_INFO) ?: JSONObject()
        nickname?.trim()?.takeIf { it.isNotEmpty() }?.let {
            putIfNotBlank(info, "userName", it)
            putIfNotBlank(info, "nickName", it)
            putIfNotBlank(info, "nickname", it)
        }
        avatar?.trim()?.takeIf { it.isNotEmpty() }?.let {
            putIfNotBlank(info, "avatar", it)
            putIfNotBlank(info, "logo", it)
        }
        gender?.trim()?.takeIf { it.isNotEmpty() }?.let { info.put("gender", it) }
        birthday?.trim()?.takeIf { it.isNotEmpty() }?.let { info.put("birthday", it) }
        // Unlike the other fields, desc is written even when blank after trimming, so an empty
        // string clears the stored description. Only null keeps the old value.
        desc?.let { info.put("desc", it.trim()) }
        appStorage.setString(AppStorageKeys.MEMBER_INFO, info.toString())
    }

    override suspend fun getProfileAggregate(): ProfileAggregateData {
        // 三个接口依次请求，各自独立 runCatching，失败时按 null 处理。
        val subscribeInfoResponse = runCatching { profileApiService.getMemberSubscribeInfo() }.getOrNull()
        val couponResponse = runCatching { profileApiService.getCouponStatistics() }.getOrNull()
        val jiaoziRaw = runCatching { profileApiService.getJiaoziPointsSummary() }.getOrNull()
        val jiaoziMap = jiaoziRaw?.data as? Map<*, *>
        val jiaoziSnapshot = extractJiaoziSummarySnapshot(jiaoziMap)

        val subscribeData = subscribeInfoResponse?.data as? Map<*, *>
        // 余额字段依次取 balance / redEnvelope / redPacketAmount。
        val balanceValue = subscribeData?.get("balance")
            ?: subscribeData?.get("redEnvelope")
            ?: subscribeData?.get("redPacketAmount")
        // A fractional value is truncated, so 12.9 becomes 12. A non-numeric value such as a
        // String gives 0.
        val redEnvelopeAmount = (balanceValue as? Number)?.toInt() ?: 0

        // getCouponStatistics 返回的 data 为券张数。
        val couponCount = (couponResponse?.data as? Int) ?: 0

        val inviteCode = appStorage.getString(AppStorageKeys.INVITE_CODE)
        // 读到非空邀请码时再写回 invite_code。
        if (!inviteCode.isNullOrBlank()) {
            appStorage.setString(AppStorageKeys.INVITE_CODE, inviteCode)
        }

        // 会员编号、到期时间和有效状态同样取自订阅信息接口。
        val memberNo = subscribeData?.get("memberNo")?.toString()?.trim()?.takeIf { it.isNotBlank() }
        val expireTime = subscribeData?.get("expireTime")?.toString()?.trim()?.takeIf { it.isNotBlank() }
        // Accepts Boolean, Number or String. For example, "TRUE" and "1" are true, while "false"
        // and "abc" are false. A missing key or any other type gives null rather than false.
        val isValid = when (val v = subscribeData?.get("isValid")) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> v.equals("true", ignoreCase = true) || (v.toIntOrNull() ?: 0) != 0
            else -> null
        }

        val aggregate = ProfileAggregateData(
            redEnvelopeAmount = redEnvelopeAmount,
            couponCount = couponCount,
            jiaoziBalance = jiaoziSnapshot.balance,
            jiaoziTotalIncome = jiaoziSnapshot.totalIncome,
            jiaoziTotalExpense = jiaoziSnapshot.totalExpense,
            jiaoziFrozenBalance = jiaoziSnapshot.frozenBalance,
            inviteCode = inviteCode,
            memberNo = memberNo,
            expireTime = expireTime,
            isValid = isValid
        )
        // Only the six numeric fields count here. memberNo, expireTime and isValid are ignored, so
        // the error is logged whenever these are all 0 and the invite code is blank.
        val hasAnyData = listOf(
            aggregate.redEnvelopeAmount,
            aggregate.couponCount,
            aggregate.jiaoziBalance,
            aggregate.jiaoziTotalIncome,
            aggregate.jiaoziTotalExpense,
            aggregate.jiaoziFrozenBalance
        ).any { it != 0 }
        if (!hasAnyData) {
            if (aggregate.inviteCode.isNullOrBlank()) {
                Log.e(
                    "RealProfileRepo",
                    "getProfileAggregate API failed or empty"
                )
            }
        }
        return aggregate
    }

    private companion object

}
