package com.belleria.core.network.generated.im.infrastructure

import com.belleria.core.network.generated.im.api.ApisV0AccessApi
import com.belleria.core.network.generated.im.model.AgentBootstrapRequest
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiClientTest {

    @Test
    fun generatedServiceCallsTheRelativePathUnderTheTrimmedBaseAndParsesTheModel() = runBlocking {
        var seenUrl = ""
        var seenBody = ""
        val server = OkHttpClient.Builder().addInterceptor { chain ->
            seenUrl = chain.request().url.toString()
            seenBody = okio.Buffer().also { chain.request().body!!.writeTo(it) }.readUtf8()
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(
                    """{"expireAt":9,"imEnabled":true,"imToken":"t","memberId":"m1","openimUserID":"o1"}"""
                        .toResponseBody("application/json".toMediaType()),
                )
                .build()
        }

        // Callers strip the trailing slash (BootstrapRepository, ImPushClientIdReporter).
        val api = ApiClient("http://127.0.0.1:18082/base", server).createService(ApisV0AccessApi::class.java)
        val response = api.bootstrap(AgentBootstrapRequest(platformID = 2))

        assertEquals("http://127.0.0.1:18082/base/im/v0/access/bootstrap", seenUrl)
        assertEquals("""{"platformID":2}""", seenBody)
        assertEquals("o1", response.body()?.openimUserID)
    }
}
