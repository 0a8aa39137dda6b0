package com.belleria.feature.profile.ui.setting

import android.os.Looper
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A7: the delete-account view model, as its nav graph builds it, against the main server on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountJobTest {

    private val calls = mutableListOf<String>()
    private var answer = """{"code":1000,"data":null}"""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
        createContext("/member/app/user/account") { ex ->
            synchronized(calls) { calls += "${ex.requestMethod} ${ex.requestHeaders.getFirst("accessToken")}" }
            val bytes = answer.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stopMainServer() {
        server.stop(0)
        runBlocking { AppGraph.sessionStore.clear() }
    }

    private fun delete(vm: DeleteAccountViewModel): Result<Unit> {
        var result: Result<Unit>? = null
        vm.deleteAccount { result = it }
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            result?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun deletionIsSentWithTheSessionTokenAndARefusalKeepsTheServerMessage() {
        runBlocking { AppGraph.sessionStore.save(UserSession("u9", "at9", "rt9", memberId = "m9")) }
        val vm = DeleteAccountViewModel.Factory(AppGraph.profileRepository).create(DeleteAccountViewModel::class.java)

        assertEquals(Result.success(Unit), delete(vm))
        assertEquals(listOf("DELETE at9"), calls)
        assertFalse(vm.isDeleting.value)

        answer = """{"code":5001,"message":"存在未完成订单"}"""
        assertEquals("存在未完成订单", delete(vm).exceptionOrNull()?.message)
        assertEquals(2, calls.size)
    }
}
