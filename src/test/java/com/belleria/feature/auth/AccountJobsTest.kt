/*
 * Drives sign-in, registration, token refresh, sign-out, the onboarding wizard and account
 * deletion through the app's own view models, repositories and screens. After each step it checks
 * two sides: the app side (AppGraph.sessionStore, appStorage and AuthManager.token) and the
 * records kept in standIn.store. The helpers build a fresh AuthViewModel for each step and read
 * the SMS code the store recorded for a phone. They then wait for either a completion callback or
 * submitting turning false, so every action has settled before its assertions run. Steps within a
 * test must keep their order, because later ones read accounts and sessions that earlier ones
 * created.
 */
package com.belleria.feature.auth

import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.feature.profile.ui.setting.DeleteAccountViewModel
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.stubserver.Account
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

/** Sign-in and register, token refresh and sign-out, the onboarding wizard, account deletion: the app's own code against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @get:Rule val standIn = StandInRule()

    /** A login screen's view model with [phone] typed in (a new one per step: a success keeps it submitting). */
    private fun screen(phone: String) = AuthViewModel(AppGraph.authRepository).apply { onPhoneChange(phone) }

    /**
     * Hands start a callback that sets done, then polls until either the callback fired or the
     * view model stopped submitting. The result is true only when the callback ran. A refused
     * request therefore returns false once submitting clears, instead of waiting forever.
     */
    private fun AuthViewModel.await(start: (() -> Unit) -> Unit): Boolean {
        var done = false
        start { done = true }
        standIn.waitUntil { done || !uiState.value.submitting }
        return done
    }

    /**
     * Calls sendSms and waits for its callback, then reads the code from standIn.store.smsCodes.
     * getValue throws if no code was recorded under phone, so phone must match the number typed
     * into this view model.
     */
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
        // check throws IllegalStateException with "sign-in refused" when the login fails, so no
        // caller continues without a session.
        check(vm.await { vm.loginWithCode(code, it) }) { "sign-in refused" }
        // The !! relies on the store having an account under this exact phone once login
        // succeeded.
        return standIn.store.accountByPhone(phone)!!
    }

    /** The app opened at its start with the privacy consent accepted: the login screen. */
    private fun loginScreen() = Ui().apply { if (has("不同意")) tap("同意") }

    @Test
    fun signInOnTheLoginScreenRunsTheWizardWhoseChoicesAreKeptThenTheTabsAndSignOutFromSettings() {
        // Phone 13800138010 ends in 8010, and 用户8010 is the text awaited below as the sign that
        // login reached the wizard.
        val ui = loginScreen()
        ui.type(0, "13800138010")
        ui.tap("获取验证码")
        ui.tap("同意并继续")
        // The code is read only after 同意并继续, looked up by the same phone that was typed.
        ui.type(0, standIn.store.smsCodes.getValue("13800138010"))
        assertTrue(ui.waitFor("用户8010"))
        ui.settle()
        ui.type(0, "小桥")
        ui.tap("下一步", ms = 3000)
        // The assertion below expects these four choices stored as F, 18_24, f_calm and startup,
        // in that pairing.
        listOf("女", "18-24岁", "温柔", "创业冒险").forEach { ui.tap(it) }
        ui.tap("下一步", ms = 3000)
        listOf("I", "N", "F", "P").forEach { ui.tap(it) }
        ui.tap("下一步")
        // Tapped as 旅行 then 阅读, yet interestKeys is expected as reading, travel, so the check
        // depends on the order the draft keeps, not the tap order.
        listOf("旅行", "阅读").forEach { ui.tap(it) }
        ui.tap("完成设定", ms = 3000)
        ui.tap("开始")
        ui.tap("连接这台电脑")
        ui.tap("进入", ms = 5000)
        assertEquals("tab/assistant", ui.route())
        val account = standIn.store.accountByPhone("13800138010")!!
        // getValue throws when the agent.wizard table has no row for this userId, so a wizard that
        // never saved fails here.
        val wizard = standIn.store.table<Map<String, Any?>>("agent.wizard").getValue(account.userId)
        assertEquals(true, wizard["completed"])
        assertEquals(mapOf("gender" to "F", "ageBucket" to "18_24", "avatarPresetKey" to "f_calm", "identityTagKey" to "startup",
            "interestKeys" to listOf("reading", "travel"), "mbti" to "INFP"), wizard["draft"])
        assertEquals("小桥", account.nickName)

        // The assistant's message bell leads to the tabs; 设置 on 我的 signs out.
        ui.tap("消息", ms = 3000)
        // index = 1 selects the second element labelled 我的.
        ui.tap("我的", index = 1, ms = 3000)
        ui.tap("设置")
        ui.scrollTo("退出登录")
        ui.tap("退出登录", ms = 3000)
        assertEquals("login", ui.route())
        assertNull(AppGraph.sessionStore.currentSession())
    }

    @Test
    fun theWizardsStatusCarriesThePreferredNameItWasGiven() {
        // signIn throws if refused, so both wizard calls below run under a session.
        signIn("13800138004")
        val wizard = AppGraph.onboardingWizardRepository
        // offMain runs the repository call off the main thread; getOrThrow turns a failed Result
        // into a thrown exception.
        assertTrue(standIn.offMain { wizard.postPreferredName("小桥") }.getOrThrow())
        assertEquals("小桥", standIn.offMain { wizard.fetchStatus() }.getOrThrow().preferredDisplayName)
    }

    @Test
    fun theLoginScreensGuideRegistersAndSignsInByPassword() {
        val ui = loginScreen()
        ui.tap("其他登录方式")
        assertTrue(ui.waitFor("还没有账号？点击注册"))
        ui.tap("还没有账号？点击注册")
        // The inviter is created before the form is filled, so its code can go into the fourth
        // field after phone, password and confirmation.
        val inviter = standIn.store.createAccount("13800138012")
        listOf("13800138011", "secret1", "secret1", inviter.code).forEachIndexed { i, v -> ui.type(i, v) }
        ui.tap("注册并登录", ms = 3000)
        assertEquals("onboarding/wizard", ui.route())
        val account = standIn.store.accountByPhone("13800138011")!!
        assertEquals("secret1", account.password)
        // The invitation code typed on the register screen binds its inviter.
        assertEquals(inviter.userId, standIn.store.table<Map<String, Any?>>("money.users")[account.userId]?.get("inviterId"))

        // Signing out straight from the wizard route returns to login, where the password path is
        // then taken.
        ui.tap("退出登录", ms = 3000)
        ui.tap("其他登录方式")
        assertTrue(ui.waitFor("账号密码登录"))
        ui.tap("账号密码登录")
        ui.type(0, "13800138011")
        ui.type(1, "secret1")
        ui.tap("登录", ms = 3000)
        assertEquals("onboarding/wizard", ui.route())
        assertEquals(standIn.store.accountByPhone("13800138011")!!.userId, AppGraph.sessionStore.currentSession()!!.userId)
    }

    @Test
    fun smsCodeSignInStoresTheStandInsSessionAndSignOutClearsIt() {
        val vm = screen("13800138000")
        val code = vm.smsCode("13800138000")

        // The spaces around the code make the login accept a padded code or fail the assertion.
        assertTrue(vm.await { vm.loginWithCode(" $code ", it) })

        val account = standIn.store.accountByPhone("13800138000")!!
        val session = AppGraph.sessionStore.currentSession()!!
        assertEquals(account.userId, session.userId)
        assertEquals(account.userId, standIn.store.session(session.accessToken)?.userId)
        assertEquals(account.nickName, session.nickName)
        assertEquals(account.code, AppGraph.appStorage.getString(AppStorageKeys.MEMBER_CODE))
        // MEMBER_INFO holds JSON; isFirstLogin must be true for a phone that had no account before
        // this sign-in.
        assertTrue(JSONObject(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO)!!).getBoolean("isFirstLogin"))
        assertEquals(session.accessToken, AuthManager.token.value)

        // All three of session, MEMBER_INFO and the AuthManager token must be cleared by this one
        // call.
        standIn.logOut()
        assertNull(AppGraph.sessionStore.currentSession())
        assertNull(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO))
        assertNull(AuthManager.token.value)
    }

    @Test
    fun registerThenPasswordSignInWhileWrongCodesPasswordsAndWeChatAreRefused() {
        val phone = "13800138001"
        val vm = screen(phone)
        val code = vm.smsCode(phone)
        // Sends whichever of 111111 and 222222 differs from the real code. For example, a real
        // code of 111111 sends 222222, so the wrong code can never match by chance.
        assertFalse(vm.await { vm.loginWithCode(if (code == "111111") "222222" else "111111", it) })
        assertEquals("登录失败，验证码错误或过期", vm.uiState.value.errorMessage)

        assertTrue(screen(phone).let { r -> r.await { r.register("secret1", "secret1", "", it) } })
        standIn.logOut()
        // A second registration of the same phone, even with a new password, must be refused.
        assertFalse(screen(phone).let { r -> r.await { r.register("other12", "other12", "", it) } })
        val wrong = screen(phone)
        assertFalse(wrong.await { wrong.loginByPassword("wrong12", it) })
        assertEquals("账号或密码错误", wrong.uiState.value.errorMessage)
        assertNull(AppGraph.sessionStore.currentSession())

        assertTrue(screen(phone).let { r -> r.await { r.loginByPassword("secret1", it) } })
        assertEquals(standIn.store.accountByPhone(phone)!!.userId, AppGraph.sessionStore.currentSession()!!.userId)

        // Any WeChat code is expected to come back as WeChatLoginResult.Failure.
        val weChat = standIn.offMain { AppGraph.authRepository.loginByWeChat("code-from-wechat") }
        assertTrue(weChat is WeChatLoginResult.Failure)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndAnUnknownRefreshTokenSignsOut() {
        val account = signIn("13800138002")
        val stale = AppGraph.sessionStore.currentSession()!!.accessToken
        // Setting expiresAt to 0 makes the stored session expired, so the next authorised request
        // has to refresh it.
        standIn.store.session(stale)!!.expiresAt = 0

        // A non-null result with the same nickname shows that the request went through after the
        // refresh. The saved access token must then differ from stale.
        assertEquals(account.nickName, standIn.offMain { AppGraph.profileRepository.getUserInfo() }?.nickName)
        val fresh = AppGraph.sessionStore.currentSession()!!.accessToken
        assertNotEquals(stale, fresh)
        assertEquals(account.userId, standIn.store.session(fresh)?.userId)

        // A session whose tokens the store never issued: the refresh fails, getUserInfo yields
        // null and the saved session is cleared.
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
        // A second deletion with the account already gone must report failure.
        vm.deleteAccount { result = it }
        standIn.waitUntil { result != null }
        assertTrue(result!!.isFailure)

        // The same phone signs up afresh and must receive a userId different from the deleted one.
        val second = signIn("13800138003")
        assertNotEquals(first.userId, second.userId)
    }
}
