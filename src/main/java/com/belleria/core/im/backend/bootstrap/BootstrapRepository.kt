/*
 * Creates a generated access API over OkHttp and runs the agent bootstrap call through it,
 * returning a Result of BootstrapData. requestBootstrap moves the work to the IO dispatcher and
 * calls doBootstrap. If that fails with a 401, it passes the old token to tokenRefresher, stores
 * any new token in AuthManager and retries once. Other failures carry a message built from the
 * parsed error body or the raw status. tokenRefresher is shared mutable state, read only when a
 * 401 arrives.
 */
package com.belleria.core.im.backend.bootstrap

import com.google.gson.Gson
import com.belleria.core.network.generated.im.api.ApisV0AccessApi
import com.belleria.core.network.generated.im.infrastructure.ApiClient
import com.belleria.core.network.generated.im.model.AgentBootstrapRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object BootstrapRepository {

    /**
     * 可注入的 token 刷新回调。
     * 在 bootstrap 收到 401 时自动调用一次，用当前（过期的）token 去刷新，
     * 成功后用新 token 重试 bootstrap。
     */
    var tokenRefresher: (suspend (currentExpiredToken: String?) -> String?)? = null

    /**
     * Used only to parse non-401 error bodies into GoGenieErrorResponse.
     */
    private val gson = Gson()

    /** Android platform constant for bootstrap. */
    private const val PLATFORM_ANDROID = 2

    /**
     * Timeouts are 15 seconds for connect and read. The logging interceptor is set to NONE, so it
     * logs nothing unless its level changes.
     */
    fun createApi(baseUrl: String): ApisV0AccessApi {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(logging)
        return ApiClient(
            baseUrl.trim().removeSuffix("/"),
            clientBuilder,
        ).createService(ApisV0AccessApi::class.java)
    }

    suspend fun requestBootstrap(
        api: ApisV0AccessApi,
        authToken: String?,
        deviceId: String,
        clientVersion: String
    ): Result<BootstrapData> = withContext(Dispatchers.IO) {
        // Exceptions thrown here, including any from the refresher, end up as a failed Result
        // rather than escaping.
        runCatching {
            val firstResult = doBootstrap(api, authToken, deviceId, clientVersion)
            if (firstResult.isSuccess) return@runCatching firstResult.getOrThrow()

            // 如果第一次因 401 失败，尝试刷新 token 后重试一次
            val err = firstResult.exceptionOrNull()
            // Only a BootstrapHttpException with code 401 leads to a refresh. Every other failure
            // falls through and is rethrown unchanged.
            if (err is BootstrapHttpException && err.httpCode == 401) {
                android.util.Log.w("BootstrapRepo", "bootstrap 401, attempting token refresh...")
                val refresher = tokenRefresher
                if (refresher != null) {
                    val newToken = refresher(authToken)
                    // A retry with a blank token or the same token would not change the outcome,
                    // so neither is attempted.
                    if (!newToken.isNullOrBlank() && newToken != authToken) {
                        android.util.Log.i("BootstrapRepo", "token refreshed, retrying bootstrap (newTokenLen=${newToken.length})")
                        // 用新 token 更新 AuthManager
                        com.belleria.core.im.runtime.auth.AuthManager.token.value = newToken
                        // Any failure from the retry is thrown as is. A second 401 therefore
                        // triggers no further refresh, which limits each call to one refresh.
                        val retryResult = doBootstrap(api, newToken, deviceId, clientVersion)
                        return@runCatching retryResult.getOrThrow()
                    }
                }
                android.util.Log.w("BootstrapRepo", "token refresh failed or returned same token")
            }

            throw err ?: RuntimeException("Bootstrap failed")
        }
    }

    private suspend fun doBootstrap(
        api: ApisV0AccessApi,
        authToken: String?,
        deviceId: String,
        clientVersion: String
    ): Result<BootstrapData> = runCatching {
        // A null or blank token sends no Authorization header. The token "abc" is sent as "Bearer
        // abc".
        val bearer = authToken?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        android.util.Log.i("BootstrapRepo", "doBootstrap: tokenLen=${authToken?.length} deviceId=$deviceId")
        val response = api.bootstrap(
            agentBootstrapRequest = AgentBootstrapRequest(
                platformID = PLATFORM_ANDROID,
                clientVersion = clientVersion,
                deviceID = deviceId,
            ),
            authorization = bearer
        )
        android.util.Log.i("BootstrapRepo", "doBootstrap: HTTP ${response.code()} isSuccessful=${response.isSuccessful}")
        if (!response.isSuccessful) {
            val errorText = response.errorBody()?.string().orEmpty()
            // The 401 gets its own exception type so requestBootstrap can recognise it. Its
            // message keeps only the first 300 characters of the body.
            if (response.code() == 401) {
                throw BootstrapHttpException(401, "Unauthorized: ${errorText.take(300)}")
            }
            val detail = if (errorText.isNotBlank()) {
                try {
                    val parsed = gson.fromJson(errorText, GoGenieErrorResponse::class.java)
                    // The parsed form is used only if it has msg or errorFields. Otherwise, or
                    // when the JSON is malformed, the message holds the status, the reason and up
                    // to 500 raw characters.
                    if (parsed.msg != null || !parsed.errorFields.isNullOrEmpty()) {
                        "Bootstrap failed: ${parsed.toDisplayMessage()}"
                    } else {
                        "Bootstrap failed: ${response.code()} ${response.message()}. ${errorText.take(500)}"
                    }
                } catch (_: Exception) {
                    "Bootstrap failed: ${response.code()} ${response.message()}. ${errorText.take(500)}"
                }
            } else {
                "Bootstrap failed: ${response.code()} ${response.message()}. "
            }
            throw RuntimeException(detail)
        }
        // A successful status with no body is still treated as a failure.
        val body = response.body() ?: throw RuntimeException("Bootstrap failed: empty response body")
        body.toBootstrapData()
    }
}
