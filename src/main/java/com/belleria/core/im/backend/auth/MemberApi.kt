/*
 * Sends member login requests to the backend: one call asks for an SMS code for a phone number,
 * the other logs in with that number and code. Both put a trimmed telCode and values passed
 * through CryptoUtil.encryptAES into a JSON body. They send it as a blocking OkHttp POST on
 * Dispatchers.IO with fixed source, environment and site headers, and parse the reply into
 * MemberLoginResponse. Any thrown error, including a reply code other than 1000, 200 or 0, becomes
 * a failed Result. The login call then builds a User and picks an access token from the nested
 * data.
 */
package com.belleria.core.im.backend.auth

import android.util.Log
import com.google.gson.Gson
import com.belleria.core.im.runtime.auth.User
import com.belleria.core.network.AppEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Backend-owned member login client.
 */
object MemberApi {
    private const val TAG = "MemberApi"
    /**
     * One client and one Gson instance are shared by both calls, so OkHttp pools connections
     * across requests.
     */
    private val client = OkHttpClient()
    private val gson = Gson()
    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

    /**
     * 手机号验证码登录。
     * POST /member/mobile/phoneLogin
     * Body: {"telCode":"<telCode>","phone":"<phoneEnc>","smsCode":"<smsCodeEnc>"}
     * Headers: source=2, environment=2, site=1
     *
     * @return 成功时返回 (User, accessToken)。
     */
    suspend fun phoneLogin(
        telCode: String,
        phone: String,
        smsCode: String
    ): Result<Pair<User, String>> = withContext(Dispatchers.IO) {
        // runCatching turns every exception below (network, parsing or the explicit
        // RuntimeExceptions) into Result.failure, so none reaches the caller as a throw.
        runCatching {
            val encPhone   = CryptoUtil.encryptAES(phone.trim())
            val encSmsCode = CryptoUtil.encryptAES(smsCode.trim())

            val bodyMap = mapOf("telCode" to telCode.trim(), "phone" to encPhone, "smsCode" to encSmsCode)
            val bodyJson = gson.toJson(bodyMap)
            val url = AppEnvironment.memberApiBaseUrl + "/member/mobile/phoneLogin"

            Log.d(TAG, "phoneLogin: POST $url")

            val request = Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("source", "2")
                .addHeader("environment", "2")
                .addHeader("site", "1")
                .post(bodyJson.toRequestBody(JSON_TYPE))
                .build()

            // execute() blocks the current thread, which is why the whole body runs inside
            // withContext(Dispatchers.IO).
            val resp = client.newCall(request).execute()
            // A missing body fails the call; otherwise the body is read in full as a string before
            // parsing.
            val respBody = resp.body?.string() ?: throw RuntimeException("Empty response")
            // The response carries the access token, so only the status is logged
            Log.d(TAG, "phoneLogin: status=${resp.code}")

            val json = gson.fromJson(respBody, MemberLoginResponse::class.java)
            // A reply without a code maps to -1, which is outside the accepted set and so fails.
            val code = json.code ?: -1
            // Only 1000, 200 and 0 count as success; for example, code 401 throws here and the
            // caller gets a failed Result.
            if (code != 1000 && code != 200 && code != 0) {
                throw RuntimeException("Login failed: code=$code")
            }

            val data = json.data ?: throw RuntimeException("No login data")
            val userInfo = data.userInfo
            // Token order is userInfo.accessToken, then data.accessToken, then data.token; with
            // userInfo null and only token set, token is used.
            val token = userInfo?.accessToken ?: data.accessToken ?: data.token
                ?: throw RuntimeException("No accessToken")
            Log.d(TAG, "phoneLogin: success memberId=${userInfo?.memberId} userId=${userInfo?.userId} memberName=${userInfo?.memberName} tokenLen=${token.length}")
            // The display name falls back from memberName to userName to the untrimmed phone
            // argument.
            val displayName = userInfo?.memberName ?: userInfo?.userName ?: phone
            // With no logo, phone 13812345678 gives "78", and the next line keeps its first
            // character, "7", uppercased.
            val avatarName = userInfo?.logo ?: phone.takeLast(2)
            val avatarLetter = avatarName.take(1).uppercase()
            User(
                username = displayName,
                avatar = avatarLetter,
                memberId = userInfo?.memberId,
                userId = userInfo?.userId
            ) to token
        }
    }

    /**
     * 发送验证码。
     * POST /member/mobile/login/sms
     * Body: {"telCode":"<telCode>","phone":"<phoneEnc>"}
     */
    suspend fun sendSmsCode(telCode: String, phone: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val encPhone = CryptoUtil.encryptAES(phone.trim())
            val bodyMap = mapOf("telCode" to telCode.trim(), "phone" to encPhone)
            val bodyJson = gson.toJson(bodyMap)
            val url = AppEnvironment.memberApiBaseUrl + "/member/mobile/login/sms"

            Log.d(TAG, "sendSmsCode: POST $url")

            val request = Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("source", "2")
                .addHeader("environment", "2")
                .addHeader("site", "1")
                .post(bodyJson.toRequestBody(JSON_TYPE))
                .build()

            val resp = client.newCall(request).execute()
            val respBody = resp.body?.string() ?: throw RuntimeException("Empty response")
            Log.d(TAG, "sendSmsCode: status=${resp.code} resp=$respBody")

            val json = gson.fromJson(respBody, MemberLoginResponse::class.java)
            // The success rule is the same as for login; data is never read, so a reply only needs
            // an accepted code.
            val code = json.code ?: -1
            if (code != 1000 && code != 200 && code != 0) {
                throw RuntimeException("\u53d1\u9001\u5931\u8d25: code=$code resp=$respBody")
            }
            // An explicit Unit makes runCatching produce Result<Unit>.
            Unit
        }
    }
}
