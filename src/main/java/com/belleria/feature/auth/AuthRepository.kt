package com.belleria.feature.auth

import com.belleria.core.common.result.SendSmsResult

/** [AuthViewModel] 使用的认证仓库。 */
interface AuthRepository {
    /** 短信验证码登录。 */
    suspend fun loginWithCode(phone: String, code: String): Boolean

    /** 密码登录。 */
    suspend fun loginByPassword(phone: String, password: String): Boolean

    /** 注册；[inviteCode] 为空表示没有邀请码。 */
    suspend fun register(phone: String, password: String, inviteCode: String): Boolean

    /** 发送登录短信。 */
    suspend fun sendSms(phone: String): SendSmsResult

    /** 按手机号登录。 */
    suspend fun login(phone: String): Boolean

    /** 微信授权登录。 */
    suspend fun loginByWeChat(authCode: String): WeChatLoginResult

    /** 微信登录后绑定手机号。 */
    suspend fun bindPhoneByWeChat(
        authId: String,
        phone: String,
        code: String,
    ): Boolean
}
