/*
 * Signs users in through the API gateway and turns each successful login into a stored session
 * plus shared cache entries. Login gateway calls run inside runCatching, so a thrown exception
 * counts as a null result. Code login, password login and register then return false, while WeChat
 * login, WeChat phone binding and plain phone login delegate to the fallback. Every success goes
 * through persistLoginSession, which saves a UserSession, writes the shared keys and finally hands
 * the session to RuntimeSessionSync.
 */
package com.belleria.app.repo

import com.belleria.app.auth.RuntimeSessionSync
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.onboarding.OnboardingTurnsCompletedStore
import com.belleria.core.common.result.SendSmsResult
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.SessionStore
import com.belleria.core.network.gateway.LoginGatewayResult
import com.belleria.core.network.gateway.WeChatLoginGatewayResult
import com.belleria.feature.auth.AuthRepository
import com.belleria.feature.auth.WeChatLoginResult
import com.belleria.feature.onboarding.OnboardingWizardGate
import org.json.JSONObject

/**
 * 登录成功：先调用 [OnboardingWizardGate.noteLoginWillRunWizardGate]，再写入会话与相关缓存键；网关无结果时交给 fallback。
 */
class RealAuthRepository(
    private val apiGateway: ApiGateway,
    private val sessionStore: SessionStore,
    private val appStorage: AppStorageCoordinator,
    private val fallback: AuthRepository,
) : AuthRepository {

    /**
     * Not wrapped in runCatching, so an exception from the gateway reaches the caller.
     */
    override suspend fun sendSms(phone: String): SendSmsResult = apiGateway.sendSms(phone)

    override suspend fun loginWithCode(phone: String, code: String): Boolean {
        // A thrown or null result returns false without consulting the fallback.
        val result = runCatching { apiGateway.loginWithCode(phone, code) }.getOrNull() ?: return false
        persistLoginSession(result)
        return true
    }

    override suspend fun loginByWeChat(authCode: String): WeChatLoginResult {
        // An exception is caught here and becomes null, which the when below routes to the
        // fallback.
        val wechatResult = runCatching { apiGateway.loginByWeChat(authCode) }.getOrNull()
        return when (wechatResult) {
            is WeChatLoginGatewayResult.LoggedIn -> {
                persistLoginSession(wechatResult.session)
                WeChatLoginResult.Success
            }
            is WeChatLoginGatewayResult.NeedBind -> WeChatLoginResult.NeedBindPhone(wechatResult.authId)
            is WeChatLoginGatewayResult.Failure -> WeChatLoginResult.Failure(wechatResult.message)
            // Only a null or thrown result reaches the fallback; an explicit Failure is returned
            // with its message and not retried.
            null -> fallback.loginByWeChat(authCode)
        }
    }

    override suspend fun bindPhoneByWeChat(authId: String, phone: String, code: String): Boolean {
        val bindResult = runCatching { apiGateway.bindPhoneByWeChat(authId, phone, code) }.getOrNull()
        if (bindResult != null) {
            persistLoginSession(bindResult)
            return true
        }
        // Reached when the gateway threw or returned null.
        return fallback.bindPhoneByWeChat(authId, phone, code)
    }

    override suspend fun login(phone: String): Boolean {
        val gatewayResult = runCatching { apiGateway.loginByPhone(phone) }.getOrNull()
        if (gatewayResult != null) {
            persistLoginSession(gatewayResult)
            return true
        }
        return fallback.login(phone)
    }

    override suspend fun loginByPassword(phone: String, password: String): Boolean {
        // A refused password must not sign in, so like loginWithCode this path never uses the fallback.
        val gatewayResult = runCatching { apiGateway.loginByPassword(phone, password) }.getOrNull() ?: return false
        persistLoginSession(gatewayResult)
        return true
    }

    override suspend fun register(phone: String, password: String, inviteCode: String): Boolean {
        // Like the code and password paths, register has no fallback.
        val gatewayResult = runCatching { apiGateway.register(phone, password, inviteCode) }.getOrNull() ?: return false
        persistLoginSession(gatewayResult)
        return true
    }

    private suspend fun persistLoginSession(result: LoginGatewayResult) {
        OnboardingWizardGate.noteLoginWillRunWizardGate()
        val actualUser = result.userInfo
        // memberId prefers result.memberId, then userInfo.memberId, then userId: null, "m7", "u1"
        // gives "m7", and with both ids null it gives "u1". Name and avatar take the first
        // non-null field in the listed order, else an empty string.
        val session = UserSession(
            userId = result.userId,
            accessToken = result.accessToken,
            refreshToken = result.refreshToken,
            memberId = result.memberId ?: actualUser?.memberId ?: result.userId,
            nickName = actualUser?.nickName ?: actualUser?.nickname ?: actualUser?.userName ?: "",
            avatar = actualUser?.avatar ?: actualUser?.logo ?: actualUser?.headIcon ?: actualUser?.headImg ?: actualUser?.headUrl ?: "",
        )
        sessionStore.save(session)

        // 按登录账号记录新手引导已完成。
        OnboardingTurnsCompletedStore.markCompleted(session.memberId)

        // 将登录结果写入共享缓存键。
        appStorage.setString(AppStorageKeys.X_CUSTOMER_ID, result.memberId ?: result.userId)
        // A builder that returns null skips its write, so a value stored by an earlier login stays
        // in place.
        buildMemberInfoJson(result)?.let { payload ->
            appStorage.setString(AppStorageKeys.MEMBER_INFO, payload)
        }
        buildLeaderInfoJson(result)?.let { payload ->
            appStorage.setString(AppStorageKeys.LEADER_INFO, payload)
        }
        // 尚未设置店铺时写入默认店铺 ID。
        if (appStorage.getString(AppStorageKeys.SHOP_ID).isNullOrBlank()) {
            appStorage.setString(AppStorageKeys.SHOP_ID, "16")
        }
        // Whitespace is trimmed, and a missing or empty code leaves any earlier MEMBER_CODE
        // untouched.
        val memberCode = actualUser?.code?.trim().orEmpty()
        if (memberCode.isNotEmpty()) {
            appStorage.setString(AppStorageKeys.MEMBER_CODE, memberCode)
        }

        RuntimeSessionSync.applySession(session)
    }

    /**
     * Returns null only when the built object has no keys, in which case MEMBER_INFO is not
     * written.
     */
    private fun buildMemberInfoJson(result: LoginGatewayResult): String? =
        JSONObject(result.memberInfo ?: emptyMap<String, Any>()).apply {
            put("isFirstLogin", result.isFirstLogin)
            result.userInfo?.also { user ->
                putIfNotBlank("userId", user.userId)
                putIfNotBlank("memberId", user.memberId)
                putIfNotBlank("memberNo", user.memberNo)
                putIfNotBlank("code", user.code)
                putIfNotBlank("userName", user.userName)
                putIfNotBlank("nickName", user.nickName)
                putIfNotBlank("nickname", user.nickname)
                // Same field order as the session avatar, so both pick the same image.
                putIfNotBlank("avatar", user.avatar ?: user.logo ?: user.headIcon ?: user.headImg ?: user.headUrl)
                // Null flags are skipped, keeping whatever the memberInfo map held for them.
                user.isLeader?.let { put("isLeader", it) }
                user.memberRoleId?.let { put("memberRoleId", it) }
                user.isValid?.let { put("isValid", it) }
                putIfNotBlank("expireTime", user.expireTime)
            }
        }.takeIf { it.length() > 0 }?.toString()

    /**
     * A null leaderInfo yields null, so LEADER_INFO is written only when the gateway sends leader
     * data.
     */
    private fun buildLeaderInfoJson(result: LoginGatewayResult): String? =
        result.leaderInfo?.let { JSONObject(it).toString() }

    /**
     * Null, empty and whitespace-only values are skipped, which lets map-supplied keys survive
     * blank user fields.
     */
    private fun JSONObject.putIfNotBlank(key: String, value: String?) {
        if (!value.isNullOrBlank()) {
            put(key, value)
        }
    }
}
