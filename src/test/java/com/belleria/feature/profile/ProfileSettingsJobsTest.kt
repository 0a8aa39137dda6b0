/*
 * Exercises profile and settings work under Robolectric, mostly through AppGraph repositories and
 * view models called off the main thread with standIn.offMain. A private signIn goes through
 * AuthViewModel the way the login screen does, and returns the store's account so that results can
 * be compared with seeded values. image writes bytes into cache files for upload, and download
 * fetches URLs with OkHttp, so uploaded content is checked byte for byte. View models made through
 * ViewModelProvider live in one ViewModelStore that is cleared after each test. UI tests start
 * from openProfileTab, which MoneyJobsTest also uses.
 */
package com.belleria.feature.profile

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.app.navigation.submitFeedback
import com.belleria.app.repo.FileUploadScene
import com.belleria.core.common.integration.VersionManager
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.feature.profile.data.UserSettingRepository
import com.belleria.feature.profile.ui.setting.teenmode.TeenModeViewModel
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.ui.leader.uploadFrontIdCard
import com.belleria.feature.profile.ui.engagement.MyEngagementSignalsViewModel
import com.belleria.feature.profile.ui.engagement.MyFavoriteSignalsScreen
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.idleUntil
import com.belleria.start.semanticsNodes
import com.belleria.stubserver.Account
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Profile, privacy settings, teen mode, real-name verification, leader ID card, online support and feedback,
 * agreements, version check and update: the
 * app's own code against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsJobsTest {

    @get:Rule val standIn = StandInRule()
    /**
     * Owns view models created through ViewModelProvider; clearing it after each test lets them
     * end their work before the next test.
     */
    private val viewModels = ViewModelStore()

    @After
    fun clearViewModels() = viewModels.clear()

    /** Signs in as the login screen does, with the code the stand-in sent (the looper idles meanwhile). */
    private fun signIn(phone: String): Account {
        val vm = AuthViewModel(AppGraph.authRepository).apply { onPhoneChange(phone) }
        // Each step's callback sets this flag, and waitUntil idles the looper until it is true.
        var step = false
        vm.sendSms { step = true }
        standIn.waitUntil { step }
        // Reset before the login step; otherwise the next wait would pass at once on the first
        // step's flag.
        step = false
        vm.loginWithCode(standIn.store.smsCodes.getValue(phone)) { step = true }
        standIn.waitUntil { step }
        // Throws if the store has no account for the phone after login.
        return standIn.store.accountByPhone(phone)!!
    }

    /**
     * Writes into the app cache under the given name, replacing any earlier file with that name.
     */
    private fun image(name: String, bytes: ByteArray): File =
        File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, name).apply { writeBytes(bytes) }

    /**
     * use closes the response; body!! throws if the response carries no body.
     */
    private fun download(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun editedProfileAndUploadedAvatarAreKeptAndShownAfterSigningInAgain() {
        val account = signIn("13800138100")
        val vm = ViewModelProvider(viewModels, ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow))[ProfileViewModel::class.java]
        // The profile loads on creation; the test waits until it shows the signed-in account's
        // nickname.
        standIn.waitUntil { vm.uiState.value.userInfo?.nickName == account.nickName }

        // The download below must return exactly these bytes.
        val pixels = byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 1, 2, 3)
        val avatar = standIn.offMain { AppGraph.fileUploadRepository.uploadFile(image("me.png", pixels), "image/png", FileUploadScene.USER_PUBLIC) }!!
        var saved = false
        // A null nickname is passed alongside the new avatar, gender, birthday and description;
        // the nickname is set separately below.
        vm.updateUserInfo(nickname = null, avatar = avatar.fileUrl, gender = "2", birthday = "1995-06-01", desc = "新简介") { saved = true }
        // saved alone does not prove the state has reloaded, so the wait also needs loading
        // finished and the new description present.
        standIn.waitUntil { saved && !vm.uiState.value.loading && vm.uiState.value.userInfo?.desc == "新简介" }

        assertNull(vm.uiState.value.error)
        assertEquals(avatar.fileUrl, vm.uiState.value.userInfo?.avatar)
        assertEquals("1995-06-01", vm.uiState.value.userInfo?.birthday)
        assertArrayEquals(pixels, download(avatar.fileUrl))
        assertTrue(standIn.offMain { AppGraph.profileRepository.updateUserInfo("小月亮", null, null, null, null) })
        // A whitespace-only nickname is refused and gives false.
        assertFalse(standIn.offMain { AppGraph.profileRepository.updateUserInfo("   ", null, null, null, null) })

        standIn.logOut()
        signIn("13800138100")
        val again = standIn.offMain { AppGraph.profileRepository.getUserInfo() }!!
        // After signing out and in again, the values come back from the server, not from the
        // earlier view model.
        assertEquals(listOf("小月亮", "新简介", "2", avatar.fileUrl), listOf(again.nickName, again.desc, again.gender, again.avatar))
        // The locally stored member info also carries the new nickname.
        assertEquals("小月亮", JSONObject(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO)!!).getString("nickName"))
    }

    @Test
    fun privacySettingsAndTeenModeAreKeptAndAWrongTeenPasswordIsRefused() {
        signIn("13800138101")
        assertTrue(standIn.offMain { UserSettingRepository.updateEnablePersonalizedAd(false) }.isSuccess)
        val setting = standIn.offMain { UserSettingRepository.getUserSetting() }.getOrThrow()!!
        assertFalse(setting.enablePersonalizedAd)
        // Turning off personalised ads leaves the general personalisation setting on.
        assertTrue(setting.enablePersonalized)

        val teen = TeenModeViewModel()
        // refresh returns a Job; joining it makes the state current before the asserts.
        standIn.offMain { teen.refresh().join() }
        assertFalse(teen.state.value.enableTeenMode || teen.state.value.hasPassword)

        assertTrue(standIn.offMain { teen.enableTeenMode("1234") }.isSuccess)
        standIn.offMain { teen.refresh().join() }
        assertTrue(teen.state.value.enableTeenMode && teen.state.value.hasPassword)
        assertTrue(standIn.offMain { teen.verifyPassword("1234") }.isSuccess)
        assertEquals("密码错误", standIn.offMain { teen.verifyPassword("4321") }.exceptionOrNull()?.message)
        // Changing the password needs the current one; the wrong old value fails.
        assertTrue(standIn.offMain { teen.changePassword("4321", "5678") }.isFailure)
        assertTrue(standIn.offMain { teen.changePassword("1234", "5678") }.isSuccess)
        // After the change, the old password no longer disables teen mode.
        assertTrue(standIn.offMain { teen.disableTeenMode("1234") }.isFailure)
        assertTrue(standIn.offMain { teen.disableTeenMode("5678") }.isSuccess)
        standIn.offMain { teen.refresh().join() }
        assertFalse(teen.state.value.enableTeenMode)
        // Disabling teen mode keeps the password set.
        assertTrue(teen.state.value.hasPassword)
    }

    @Test
    fun personalVerificationIsRefusedForABadIdNumberAndPassesOnUpdate() {
        signIn("13800138102")
        val ocr = AppGraph.identityAuthOcrRepository
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val front = standIn.offMain { ocr.uploadIdCard(context, Uri.fromFile(image("front.jpg", byteArrayOf(1, 2, 3)))) }!!
        val back = standIn.offMain { ocr.uploadIdCard(context, Uri.fromFile(image("back.jpg", byteArrayOf(4, 5, 6)))) }!!
        assertArrayEquals(byteArrayOf(1, 2, 3), download(front.fileUrl))
        val recognised = standIn.offMain { ocr.recognizeIdCard(front.fileUrl, back.fileUrl) }
        assertNull(recognised.errorMessage)
        // Recognition reports no error yet returns no name.
        assertNull(recognised.data?.name)
        // Before any submission the display status is null.
        assertNull(standIn.offMain { ocr.getDisplayIdentityAuthStatus() })

        fun payload(idNumber: String) = IdentityAuthPersonalSubmitPayload(front.objectKey, back.objectKey, "王小明", "男", "汉",
            "1949-12-31", "北京市", idNumber, "北京市公安局", "长期", true)
        // This ID number is accepted as a submission but leaves status 2, and the member is not
        // real-name verified.
        assertTrue(standIn.offMain { ocr.submitPersonalIdentityAuth(payload("110105194912310021")) }.success)
        assertEquals(2, standIn.offMain { ocr.getDisplayIdentityAuthStatus() })
        assertFalse(standIn.offMain { AppGraph.mineBalanceWithdrawRepository.fetchMemberRealNameVerified() }.getOrThrow())

        // Resubmitting with the other number moves the status to 3, and both real-name checks then
        // agree.
        assertTrue(standIn.offMain { ocr.submitPersonalIdentityAuth(payload("11010519491231002X")) }.success)
        assertEquals(3, standIn.offMain { ocr.getDisplayIdentityAuthStatus() })
        assertTrue(standIn.offMain { AppGraph.mineBalanceWithdrawRepository.fetchMemberRealNameVerified() }.getOrThrow())
        assertEquals(true, standIn.offMain { AppGraph.goPlayApi.getRealNameStatus() }.body()?.verified)
        // A further submission is refused with an already-verified message instead of succeeding.
        assertEquals("您已通过身份认证", standIn.offMain { ocr.submitPersonalIdentityAuth(payload("11010519491231002X")) }.errorMessage)
    }

    @Test
    fun businessVerificationKeepsItsTypeCategoriesAndUploadedQualifications() {
        signIn("13800138103")
        val ocr = AppGraph.identityAuthOcrRepository
        // Category 101 starts with both qualifications missing; after the business submission
        // carrying the food licence, only the health certificate remains.
        assertEquals(listOf("FOOD_LICENSE", "HEALTH_CERT"), standIn.offMain { ocr.getUnuploadedQualifications(listOf(101L)) }.map { it.qualificationCode })
        val licence = standIn.offMain { ocr.recognizeBusinessLicense("http://127.0.0.1:18080/oss/none") }
        // Recognising a licence at a URL holding no object still gives no error.
        assertNull(licence.errorMessage)

        val food = IdentityAuthUploadedQualification("FOOD_LICENSE", "食品经营许可证", listOf(101L), listOf("餐饮"), listOf("k1"))
        val payload = IdentityAuthBusinessSubmitPayload(
            IdentityAuthEntityType.ENTERPRISE, IdentityAuthBusinessFormat.CATERING, "lic-key", "某某餐饮有限公司",
            "91110105MA01ABCD2X", "北京市朝阳区", "110000", "北京市", "110100", "北京市", "110105", "朝阳区", "100万", "2020-01-01",
            "餐饮服务", "front-key", "back-key", "王小明", "11010519491231002X", "2040-01-01", false, "王小明", "13800138103",
            listOf(IdentityAuthBusinessCategory(101L, "餐饮")), listOf(food), "小明餐厅", "朝阳路1号", "",
        )
        assertTrue(standIn.offMain { ocr.submitBusinessIdentityAuth(payload) }.success)

        val summary = standIn.offMain { AppGraph.profileApi.getMemberLoginAuthSummary() }.data!!
        assertEquals("ENTERPRISE", summary["memberType"])
        assertEquals("朝阳路1号", summary["address"])
        assertEquals(listOf("HEALTH_CERT"), standIn.offMain { ocr.getUnuploadedQualifications(listOf(101L)) }.map { it.qualificationCode })
        // A business submission also reaches display status 3.
        assertEquals(3, standIn.offMain { ocr.getDisplayIdentityAuthStatus() })
    }

    @Test
    fun leaderIdCardPhotoIsUploadedAsAPrivateDocumentAndServedBack() {
        signIn("13800138104")
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val frontUrl = mutableStateOf("")
        val photo = byteArrayOf(7, 7, 7)
        standIn.offMain {
            // The upload lambda returns the file URL or an empty string, and uploadFrontIdCard
            // writes the result into frontUrl.
            uploadFrontIdCard({ uri -> AppGraph.fileUploadRepository.uploadUri(context, uri, FileUploadScene.USER_AUTH_DOCUMENT)?.fileUrl.orEmpty() },
                Uri.fromFile(image("leader.jpg", photo)), mutableStateOf(false), frontUrl)
        }
        // Private documents come back as expiring signed links, hence the Expires= parameter; the
        // link still serves the photo.
        assertTrue(frontUrl.value.contains("Expires="))
        assertArrayEquals(photo, download(frontUrl.value))
    }

    @Test
    fun leavingMyFavoriteSignalsReportsItsPageView() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val pageNames = mutableListOf<String>()
        // The fetcher returns null, so no data loads; only the page-view report is under test.
        val favorites = MyEngagementSignalsViewModel(fetcher = { _, _ -> null })
        screen.get().setContent {
            MyFavoriteSignalsScreen(favorites, onNavigateBack = {}, onOpenSignal = { _, _ -> },
                onPageView = { pageName, _, _ -> pageNames += pageName })
        }
        // Idles until the screen has composed semantics nodes, so it has really shown before it is
        // left.
        idleUntil { screen.get().window.decorView.semanticsNodes().isNotEmpty() }
        // Leaving through pause, stop and destroy reports one page view, named
        // my_favorite_signals.
        screen.pause().stop().destroy()
        assertEquals(listOf("my_favorite_signals"), pageNames)
    }

    @Test
    fun theLeaderGuideShowsTheRealNameVerifiedMemberAndOffersSigning() {
        val ui = standIn.openProfileTab("13800138109")
        // Real-name verification is submitted before navigating, so the leader guide shows the
        // member as verified with a masked name.
        assertTrue(standIn.offMain { AppGraph.identityAuthOcrRepository.submitPersonalIdentityAuth(IdentityAuthPersonalSubmitPayload("f", "b",
            "王小明", "男", "汉", "1949-12-31", "北京市", "11010519491231002X", "北京市公安局", "长期", true)) }.success)
        ui.tap("服务广场", ms = 3000)
        ui.tap("成为团长", ms = 3000)
        assertTrue(ui.waitFor("（已认证）") && ui.has("王**"))
        ui.tap("立即签约")
        assertEquals("leader/sign_contract", ui.route())
    }

    @Test
    fun onlineSupportLinkCarriesTheServiceAndTheSignedInVisitor() {
        // Before anyone signs in, no support link is given.
        assertNull(standIn.offMain { AppGraph.getPlatformCustomerServiceUrl("2") })
        val account = signIn("13800138105")
        val url = Uri.parse(standIn.offMain { AppGraph.getPlatformCustomerServiceUrl("2") })
        assertEquals("leader-service", url.getQueryParameter("platformSign"))
        assertEquals("520001", url.getQueryParameter("companyId"))
        // metaData is Base64-encoded JSON whose uid is the signed-in member's id.
        val visitor = JSONObject(String(java.util.Base64.getDecoder().decode(url.getQueryParameter("metaData"))))
        assertEquals(account.memberId, visitor.getString("uid"))
    }

    @Test
    fun feedbackCustomerServiceAndThePlazaOpenFromMyPageAndSettingsRowsOpenTheirPages() {
        val ui = standIn.openProfileTab("13800138106")
        // A blank description is refused with this message before anything is sent.
        assertEquals("请输入您的意见或建议", standIn.offMain { submitFeedback("  ", emptyList()) })
        val account = standIn.store.accountByPhone("13800138106")!!
        ui.scrollTo("意见反馈")
        ui.tap("意见反馈")
        ui.type(0, " 搜索太慢 ")
        ui.tap("提交", ms = 3000)
        assertEquals("tab/profile", ui.route())
        val kept = standIn.store.table<JsonObject>("member.feedback").values.single()
        // The stored feedback is trimmed and marked SUBMITTED for this member.
        assertEquals(listOf(account.memberId, "SUBMITTED", "搜索太慢"),
            listOf(kept["memberId"].asString, kept["status"].asString, kept["description"].asString))

        ui.tap("联系客服", ms = 3000)
        val support = Uri.parse(ui.nav()!!.currentBackStackEntry!!.arguments!!.getString("url"))
        // From My page, support uses platform-service, while service "2" above gives
        // leader-service.
        assertEquals("platform-service", support.getQueryParameter("platformSign"))
        ui.back()
        ui.tap("服务广场", ms = 3000)
        assertEquals("profile/service", ui.route())
        ui.back()

        ui.tap("设置")
        // An ordinary member has no distribution tools row, unlike the seeded distribution member
        // in MoneyJobsTest.
        assertFalse(ui.has("分销工具"))
        for ((row, route) in listOf("身份认证" to "profile/identity_auth", "账号设置" to "profile/account_setting",
            "修改密码" to "profile/password/changepwd", "系统设置" to "profile/system_setting")) {
            ui.scrollTo(row)
            ui.tap(row)
            assertEquals(route, ui.route())
            // The account settings page shows the member id after the 交子会员 label.
            if (row == "账号设置") assertTrue(ui.waitFor("交子会员" + account.memberId))
            ui.back()
        }
    }

    @Test
    fun aboutOpensTheVersionPageWhoseUpdateDownloadsTheStandInsPackageAndItsHistory() {
        val ui = standIn.openProfileTab("13800138107")
        ui.tap("设置")
        ui.scrollTo("关于")
        ui.tap("关于")
        ui.tap("版本信息", ms = 3000)
        assertTrue(ui.has("发现新版本 3.1.0"))
        ui.tap("立即更新", ms = 5000)
        // The update ends by starting an install activity for an Android package.
        val install = shadowOf(ui.activity.application).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The downloaded package is saved in the cache under its version name, and its content is
        // the server's text.
        val apk = ui.activity.cacheDir.walk().single { it.name == "update_3.1.0.apk" }
        assertEquals("stand-in package 3.1.0", apk.readText())
        ui.tap("版本记录", ms = 3000)
        assertEquals("profile/version_history", ui.route())
        assertTrue(ui.has("新增青少年模式设置"))
    }

    @Test
    fun agreementsAndTheNewerVersionComeFromTheSeed() {
        val privacy = standIn.offMain { AppGraph.memberCenterRepository.getAgreementContent("6") }!!
        assertEquals("隐私政策", privacy.title)
        assertTrue(privacy.htmlContent.contains("隐私政策"))
        assertEquals(listOf("身份认证服务协议"), standIn.offMain { AppGraph.memberCenterRepository.getSystemAgreementList("17") }.map { it.title })

        // 3.0.2 is offered 3.1.0 together with its update log, while 3.1.0 itself is not offered
        // an update.
        val offered = standIn.offMain { VersionManager.checkForUpdate("3.0.2") }
        assertTrue(offered.hasUpdate)
        assertEquals("3.1.0", offered.latestVersion)
        assertTrue(offered.updateLog.contains("青少年模式"))
        assertFalse(standIn.offMain { VersionManager.checkForUpdate("3.1.0") }.hasUpdate)
    }
}

/**
 * The app reopened signed in as [phone] on 我的, as a new member gets there: 我的 opens the wizard first, which is
 * skipped, and the assistant's message bell leads back to the tabs.
 */
internal fun StandInRule.openProfileTab(phone: String): Ui {
    // The consent dialog shows only on a first launch, so agreeing is conditional.
    Ui().apply { if (has("不同意")) tap("同意") }
    // This is StandInRule's own signIn, not ProfileSettingsJobsTest's private one.
    signIn(phone)
    // A fresh Ui after signing in, so the rest works on the screen as it now stands.
    return Ui().apply {
        // Dismisses whichever optional prompts are showing.
        listOf("跳过", "暂不", "不再提示").forEach { if (has(it)) tap(it) }
        // index = 1 picks the second node labelled 我的.
        tap("我的", index = 1, ms = 3000)
        tap("跳过引导", ms = 3000)
        // The message bell is the way back to the tabs, where 我的 is tapped again.
        tap("消息", ms = 3000)
        tap("我的", index = 1, ms = 3000)
    }
}
