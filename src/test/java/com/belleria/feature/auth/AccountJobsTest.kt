package com.belleria.feature.auth

import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.feature.profile.ui.setting.DeleteAccountViewModel
import com.belleria.start.StandInRule
import com.belleria.stubserver.Account
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A2 sign-in and register, A3 token refresh and sign-out, A7 account deletion: the app's own code against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @get:Rule val standIn = StandInRule()

    /** A login screen's view model with [phone] typed in (a new one per step: a success keeps it submitting). */
    private fun screen(phone: String) = AuthViewModel(AppGraph.authRepository).apply { onPhoneChange(phone) }

    private fun AuthViewModel.await(start: (() -> Unit) -> Unit): Boolean {
        var done = false
        start { done = true }
        standIn.waitUntil { done || !uiState.value.submitting }
        return done
    }

    private fun AuthViewModel.smsCode(phone: String): String {
        var sent = false
        sendSms { sent = true }
        standIn.waitUntil { sent }
        return standIn.store.smsCodes.getValue(phone)
    }

    /** Signs in as the login screen does, with the code the stand-in sent (the looper idles meanwhile). */
    private fun signIn(phone: String): Account {
        val vm = screen(phone)
        val code = vm.smsCode(phone)
        check(vm.await { vm.loginWithCode(code, it) }) { "sign-in refused" }
        return standIn.store.accountByPhone(phone)!!
    }

    @Test
    fun smsCodeSignInStoresTheStandInsSessionAndSignOutClearsIt() {
        val vm = screen("13800138000")
        val code = vm.smsCode("13800138000")

        assertTrue(vm.await { vm.loginWithCode(" $code ", it) })

        val account = standIn.store.accountByPhone("13800138000")!!
        val session = AppGraph.sessionStore.currentSession()!!
        assertEquals(account.userId, session.userId)
        assertEquals(account.userId, standIn.store.session(session.accessToken)?.userId)
        assertEquals(account.nickName, session.nickName)
        assertEquals(account.code, AppGraph.appStorage.getString(AppStorageKeys.MEMBER_CODE))
        assertTrue(JSONObject(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO)!!).getBoolean("isFirstLogin"))
        assertEquals(session.accessToken, AuthManager.token.value)

        runBlocking { AppGraph.logout() }
        assertNull(AppGraph.sessionStore.currentSession())
        assertNull(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO))
        assertNull(AuthManager.token.value)
    }

    @Test
    fun registerThenPasswordSignInWhileWrongCodesPasswordsAndWeChatAreRefused() {
        val phone = "13800138001"
        val vm = screen(phone)
        val code = vm.smsCode(phone)
        assertFalse(vm.await { vm.loginWithCode(if (code == "111111") "222222" else "111111", it) })
        assertEquals("登录失败，验证码错误或过期", vm.uiState.value.errorMessage)

        assertTrue(screen(phone).let { r -> r.await { r.register("secret1", "secret1", it) } })
        runBlocking { AppGraph.logout() }
        assertFalse(screen(phone).let { r -> r.await { r.register("other12", "other12", it) } })
        val wrong = screen(phone)
        assertFalse(wrong.await { wrong.loginByPassword("wrong12", it) })
        assertEquals("账号或密码错误", wrong.uiState.value.errorMessage)
        assertNull(AppGraph.sessionStore.currentSession())

        assertTrue(screen(phone).let { r -> r.await { r.loginByPassword("secret1", it) } })
        assertEquals(standIn.store.accountByPhone(phone)!!.userId, AppGraph.sessionStore.currentSession()!!.userId)

        val weChat = standIn.offMain { AppGraph.authRepository.loginByWeChat("code-from-wechat") }
        assertTrue(weChat is WeChatLoginResult.Failure)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndAnUnknownRefreshTokenSignsOut() {
        val account = signIn("13800138002")
        val stale = AppGraph.sessionStore.currentSession()!!.accessToken
        standIn.store.session(stale)!!.expiresAt = 0

        assertEquals(account.nickName, standIn.offMain { AppGraph.profileRepository.getUserInfo() }?.nickName)
        val fresh = AppGraph.sessionStore.currentSession()!!.accessToken
        assertNotEquals(stale, fresh)
        assertEquals(account.userId, standIn.store.session(fresh)?.userId)

        standIn.offMain { AppGraph.sessionStore.save(UserSession(account.userId, "at-unknown", "rt-unknown", memberId = account.memberId)) }
        assertNull(standIn.offMain { AppGraph.profileRepository.getUserInfo() })
        assertNull(AppGraph.sessionStore.currentSession())
    }

    @Test
    fun deletedAccountIsGoneAndTheSamePhoneSignsUpAnew() {
        val first = signIn("13800138003")
        val vm = DeleteAccountViewModel.Factory(AppGraph.profileRepository).create(DeleteAccountViewModel::class.java)
        var result: Result<Unit>? = null
        vm.deleteAccount { result = it }
        standIn.waitUntil { result != null }

        assertTrue(result!!.isSuccess)
        assertFalse(standIn.store.accounts.containsKey(first.userId))

        result = null
        vm.deleteAccount { result = it }
        standIn.waitUntil { result != null }
        assertTrue(result!!.isFailure)

        val second = signIn("13800138003")
        assertNotEquals(first.userId, second.userId)
    }
}
