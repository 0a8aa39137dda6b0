/*
 * Exchanges a refresh token for a new access token through a blocking OkHttp GET to the member
 * refresh endpoint, run on the IO dispatcher. The current session from SessionStore supplies the
 * old access token and member id as extra headers when they exist. The JSON body is read as a
 * generic map. A code of 1000 or 0 with a non-blank data.accessToken gives a successful response,
 * and every other outcome, including thrown exceptions, gives success false with a null token.
 */
package com.belleria.core.network.auth

import com.belleria.core.common.store.SessionStore
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class RealTokenRefreshApi(
    private val baseUrl: String,
    private val moshi: Moshi,
    private val sessionStore: SessionStore,
) : TokenRefreshApi {
    
    /**
     * Built once per instance with default settings, separate from any other client, and reused
     * for every refresh call.
     */
    private val client = OkHttpClient.Builder()
        .build()
    
    override suspend fun refreshToken(refreshToken: String): RefreshTokenResponse {
        return withContext(Dispatchers.IO) {
            try {
                // 从 SessionStore 获取当前的 accessToken 和 memberId
                val session = sessionStore.currentSession()
                // A missing session falls back to empty strings, which the isNotBlank checks below
                // turn into omitted headers.
                val accessToken = session?.accessToken ?: ""
                val memberId = session?.memberId ?: ""
                
                // 构建请求，带上 refreshToken 及其他 header
                val request = Request.Builder()
                    .url("${baseUrl}member/app/login/refreshToken")
                    .header("refreshToken", refreshToken)
                    .get()
                    .header("Content-Type", "application/json")
                    .header("Accept-Language", "zh-CN")
                    .header("source", "2")
                    .header("environment", "2")
                    .header("site", "1")
                    .header("shopid", "16")
                    .apply {
                        // 如果当前有 accessToken，也加上
                        if (accessToken.isNotBlank()) {
                            header("accessToken", accessToken)
                            header("accesstoken", accessToken)
                            header("Authorization", "Bearer $accessToken")
                        }
                        // 添加 X-Customer-Id（如果有 memberId）
                        if (memberId.isNotBlank()) {
                            header("X-Customer-Id", memberId)
                        }
                    }
                    .build()
                
                val response = client.newCall(request).execute()
                // Reads the whole body into a string; a null body falls through to the failure
                // result.
                val responseBodyText = response.body?.string()
                
                if (response.isSuccessful && responseBodyText != null) {
                    // 解析响应
                    val adapter = moshi.adapter(Map::class.java)
                    val result = adapter.fromJson(responseBodyText) as? Map<*, *>
                    // Moshi parses map numbers as doubles, so 1000.0 becomes 1000 here; a missing
                    // or non-numeric code gives null and fails.
                    val code = (result?.get("code") as? Number)?.toInt()
                    
                    // code 1000 或 0 都表示成功
                    if (code == 1000 || code == 0) {
                        val data = result?.get("data") as? Map<*, *>
                        val newAccessToken = data?.get("accessToken") as? String
                        
                        if (!newAccessToken.isNullOrBlank()) {
                            return@withContext RefreshTokenResponse(
                                success = true,
                                accessToken = newAccessToken
                            )
                        }
                    }
                }
                
                // Reached for HTTP errors, other codes, or a missing or blank token.
                RefreshTokenResponse(success = false, accessToken = null)
            } catch (e: Exception) {
                // Network and JSON errors are printed and become a failure result instead of
                // propagating.
                e.printStackTrace()
                RefreshTokenResponse(success = false, accessToken = null)
            }
        }
    }
}
