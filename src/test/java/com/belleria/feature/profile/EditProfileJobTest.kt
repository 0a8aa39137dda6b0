package com.belleria.feature.profile

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.AppStorageKeys
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** N1: editing the bio on the profile tab's view model, as its nav graph builds it, against the main server on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner::class)
class EditProfileJobTest {

    private val updates = mutableListOf<JSONObject>()
    @Volatile private var desc = "旧简介"
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
        createContext("/") { ex ->
            val answer = when ("${ex.requestMethod} ${ex.requestURI.path}") {
                "GET /member/app/user/basicInfo" ->
                    """{"code":1000,"data":{"userId":"u5","memberId":"m5","nickName":"小红","desc":"$desc"}}"""
                "POST /member/app/user" -> {
                    val body = JSONObject(ex.requestBody.readBytes().decodeToString())
                    synchronized(updates) { updates += body }
                    desc = body.getString("desc")
                    """{"code":1000,"data":{}}"""
                }
                else -> """{"code":404,"message":"not here"}"""
            }.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        start()
    }

    private val viewModels = ViewModelStore()

    @After
    fun stopMainServer() {
        server.stop(0)
        viewModels.clear()
        runBlocking { AppGraph.sessionStore.clear() }
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun savedBioIsSentAloneStoredAndShownAfterTheRefetch() {
        runBlocking { AppGraph.sessionStore.save(UserSession("u5", "at5", "rt5", memberId = "m5")) }
        val vm = ViewModelProvider(viewModels, ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow))[ProfileViewModel::class.java]
        waitUntil { vm.uiState.value.userInfo?.desc == "旧简介" }

        var saved = false
        vm.updateUserInfo(nickname = null, avatar = null, gender = null, birthday = null, desc = "新简介") { saved = true }
        waitUntil { saved && vm.uiState.value.userInfo?.desc == "新简介" && !vm.uiState.value.loading }

        assertEquals("""{"desc":"新简介"}""", updates.single().toString())
        assertNull(vm.uiState.value.error)
        assertEquals("新简介", JSONObject(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO)!!).getString("desc"))
    }
}
