package com.belleria.app.push

import com.belleria.core.common.integration.PushManager
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.generated.im.api.ApisV0PushApi
import com.belleria.core.network.generated.im.infrastructure.ApiClient
import com.belleria.core.network.generated.im.model.ReportClientIDRequest
import com.belleria.core.network.generated.im.model.ReportClientIDRequestBody
import java.io.IOException
import okhttp3.OkHttpClient

class ImPushClientIdReporter(
    private val sessionStore: SessionStore,
    private val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
) : PushManager.ClientIdReporter {

    override suspend fun reportClientId(clientId: String): Result<Unit> {
        // Prefers the live AuthManager token, then the stored session; blank values count as
        // missing, and with neither the report fails before any request.
        val token = AuthManager.token.value?.takeIf { it.isNotBlank() }
            ?: sessionStore.currentSession()?.accessToken?.takeIf { it.isNotBlank() }
            ?: return Result.failure(IllegalStateException("Missing access token"))

        // The trailing slash is dropped before the blank check, so "/" alone counts as empty.
        val baseUrl = AppEnvironment.imBaseUrl.trim().removeSuffix("/")
        if (baseUrl.isBlank()) {
            return Result.failure(IllegalStateException("IM base URL is empty"))
        }

        return runCatching {
            val api = createPushApi(resolveImApiBaseUrl(baseUrl))
            val response = api.reportClientID(
                reportClientIDRequest = buildReportClientIdRequest(clientId),
                authorization = "Bearer $token",
                accessToken = token
            )
            // A non-2xx response becomes an IOException, which runCatching returns as a failed
            // Result.
            if (!response.isSuccessful) {
                throw IOException("Report clientID failed with code=${response.code()}")
            }
        }
    }

    private fun createPushApi(baseUrl: String): ApisV0PushApi {
        return ApiClient(
            baseUrl = baseUrl,
            httpClientBuilder = clientBuilder
        ).createService(ApisV0PushApi::class.java)
    }
}

fun resolveImApiBaseUrl(baseUrl: String): String {
    val normalized = baseUrl.trim().removeSuffix("/")
    require(normalized.isNotBlank()) { "IM base URL is empty" }
    return if (normalized.endsWith("/im")) {
        "${normalized.removeSuffix("/im")}/"
    } else {
        "$normalized/"
    }
}

fun buildReportClientIdRequest(clientId: String): ReportClientIDRequest {
    return ReportClientIDRequest(
        body = ReportClientIDRequestBody(clientID = clientId)
    )
}
