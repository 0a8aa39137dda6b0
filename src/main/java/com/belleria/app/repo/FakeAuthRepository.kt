/*
 * Implements AuthRepository without any backend. Every call suspends for 300 ms and then succeeds
 * or fails by fixed rules. Each call that returns true first saves a session built from the phone
 * number into the injected SessionStore. WeChat login never saves a session itself, so a WeChat
 * user gets one only after bindPhoneByWeChat succeeds.
 */
package com.belleria.app.repo

import com.belleria.core.common.model.UserSession
import com.belleria.core.common.result.SendSmsResult
import com.belleria.core.common.store.SessionStore
import com.belleria.feature.auth.AuthRepository
import com.belleria.feature.auth.WeChatLoginResult
import kotlinx.coroutines.delay

/**
 * 模拟 AuthRepository（原型期）。
 * 不调真实接口，延迟后写入模拟会话。
 */
class FakeAuthRepository(
    private val sessionStore: SessionStore,
) : AuthRepository {

    /**
     * Every field derives from the phone, so the same phone always yields an identical session;
     * for example, phone "138" gives accessToken "access-token-138" and nickName "User-138".
     */
    private fun fakeSession(phone: String) = UserSession(
        userId = phone,
        accessToken = "access-token-$phone",
        refreshToken = "refresh-token-$phone",
        memberId = phone,
        nickName = "User-$phone",
        avatar = ""
    )

    /**
     * No check is made on the phone, so any input saves a session and returns true.
     */
    override suspend fun login(phone: String): Boolean {
        delay(300)
        sessionStore.save(fakeSession(phone))
        return true
    }

    override suspend fun sendSms(phone: String): SendSmsResult {
        delay(300)
        return SendSmsResult.Success
    }

    override suspend fun loginWithCode(phone: String, code: String): Boolean {
        delay(300)
        // 原型期：固定验证码 123456 视为正确
        if (code != "123456") return false
        sessionStore.save(fakeSession(phone))
        return true
    }

    // ===== 微信登录（mock）=====

    override suspend fun loginByWeChat(authCode: String): WeChatLoginResult {
        delay(300)
        // 原型期：非空 authCode 视为授权成功且未绑定，统一走补绑定
        return if (authCode.isNotBlank()) {
            // The same fixed authId is returned for every non-blank code, and bindPhoneByWeChat
            // accepts any non-blank authId.
            WeChatLoginResult.NeedBindPhone(authId = "mock-auth-id")
        } else {
            WeChatLoginResult.Failure("微信授权失败")
        }
    }

    override suspend fun bindPhoneByWeChat(authId: String, phone: String, code: String): Boolean {
        delay(300)
        // 原型期：固定验证码 123456 正确；authId 非空即可
        if (authId.isBlank() || code != "123456") return false
        sessionStore.save(fakeSession(phone))
        return true
    }

    /**
     * The password is ignored.
     */
    override suspend fun loginByPassword(phone: String, password: String): Boolean {
        delay(300)
        sessionStore.save(fakeSession(phone))
        return true
    }

    /**
     * Password and inviteCode are ignored, and registering also logs the user in.
     */
    override suspend fun register(phone: String, password: String, inviteCode: String): Boolean {
        delay(300)
        sessionStore.save(fakeSession(phone))
        return true
    }
}
