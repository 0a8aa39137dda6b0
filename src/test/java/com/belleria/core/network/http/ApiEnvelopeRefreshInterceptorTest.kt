package com.belleria.core.network.http

import com.belleria.core.common.model.UserSession
import com.belleria.core.network.auth.RefreshTokenResponse
import com.belleria.core.network.auth.TokenRefreshApi
import com.belleria.core.network.auth.TokenRefreshCoordinator
import com.belleria.core.storage.InMemorySessionStore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiEnvelopeRefreshInterceptorTest {

    /** Answers like the main server: code 1101 in a 200 envelope unless the token is "fresh". */
    private class Server : Interceptor {
        val seenTokens = mutableListOf<String?>()
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = chain.request().header("accessToken")
            seenTokens += token
            val code = if (token == "fresh") "1000" else "\"1101\""
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body("""{"code":$code,"data":"ok"}""".toResponseBody("application/json".toMediaType()))
                .build()
        }
    }

    private fun call(store: InMemorySessionStore, refreshed: String?, server: Server): String {
        val coordinator = TokenRefreshCoordinator(store, object : TokenRefreshApi {
            override suspend fun refreshToken(refreshToken: String) =
                RefreshTokenResponse(success = refreshed != null, accessToken = refreshed)
        })
        val client = OkHttpClient.Builder()
            .addInterceptor(ApiEnvelopeRefreshInterceptor(coordinator))
            .addInterceptor(server)
            .build()
        val request = Request.Builder().url("http://127.0.0.1:18080/member/app/info").header("accessToken", "stale").build()
        return client.newCall(request).execute().use { it.body!!.string() }
    }

    @Test
    fun expiredEnvelopeRefreshesOnceAndRetriesWithTheNewToken() = runBlocking {
        val store = InMemorySessionStore().apply { save(UserSession("u1", "stale", "r1")) }
        val server = Server()

        val body = call(store, refreshed = "fresh", server = server)

        assertEquals(listOf("stale", "fresh"), server.seenTokens)
        assertEquals("""{"code":1000,"data":"ok"}""", body)
        assertEquals("fresh", store.currentSession()?.accessToken)
    }

    @Test
    fun failedRefreshClearsTheSessionAndKeepsTheExpiredAnswer() = runBlocking {
        val store = InMemorySessionStore().apply { save(UserSession("u1", "stale", "r1")) }
        val server = Server()

        val body = call(store, refreshed = null, server = server)

        assertEquals(listOf("stale"), server.seenTokens)
        assertEquals("""{"code":"1101","data":"ok"}""", body)
        assertNull(store.currentSession())
    }
}
