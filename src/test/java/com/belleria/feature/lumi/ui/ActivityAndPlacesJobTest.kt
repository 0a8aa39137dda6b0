/*
 * Exercises hosted activities, circles, nearby places, reports, the splash ad, the life and
 * service tabs and 发现's search. Most flows go through the app's view models and APIs; some are
 * tapped through the screens from the start. Before each test the user is placed at 30.6574,
 * 104.0657, the same point where host publishes, so map and nearby queries find what the tests
 * create. Users switch through standIn.signIn: one phone hosts, another joins, and the first
 * verifies the check-in code. Apply records in the senseNet.activities table are read, and
 * sometimes set, directly. GoPlayViewModel events are collected into lists that waitUntil polls.
 */
package com.belleria.feature.lumi.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.link.ScanLinkHandler
import com.belleria.app.navigation.CircleDetailJoinChatService
import com.belleria.app.navigation.ProfileReportEvidenceUploader
import com.belleria.app.ui.explore.circle.ExploreCircleListViewModel
import com.belleria.app.ui.explore.circle.ExploreCircleListViewModelFactory
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.app.splash.SplashAdClick
import com.belleria.app.splash.SplashAdRepository
import com.belleria.feature.life.LifeViewModel
import com.belleria.feature.lumi.data.GoPlayPublishActivityRequest
import com.belleria.feature.profile.IdentityAuthPersonalSubmitPayload
import com.belleria.feature.profile.report.ReportMemberViewModel
import com.belleria.feature.profile.report.ReportMemberViewModelFactory
import com.belleria.feature.service.ServiceViewModel
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.start.openSignedIn
import com.belleria.start.openApp
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.signInWithIm
import com.belleria.app.data.model.PublishRequest
import com.belleria.stubserver.Account
import com.belleria.stubserver.Activity as HostedActivity
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Activities hosted, joined and checked in, map and places, reports, the splash ad, the life tab, the service plaza, 发现's search,
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityAndPlacesJobTest {

    @get:Rule val standIn = StandInRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs before each test; the position matches host's geo and the nearby-POI query's centre.
     */
    @Before
    fun placeTheUserAtTianfuSquare() = standIn.placeUserAt(30.6574, 104.0657)

    /**
     * Formats now plus days as yyyy-MM-dd HH:mm:ss. host uses at(1) as the deadline, at(2) as the
     * start and at(3) as the end, so the deadline falls a day before the start.
     */
    private fun at(days: Long) = LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /** The request GoPlayPublishViewModel sends once its real-name gate (main server, another part) has passed. */
    private fun host(name: String, priceFen: Long = 0): String = runBlocking {
        // geo lists longitude before latitude, the reverse of placeUserAt. price is in fen, so
        // priceFen = 5000 is 50.00 yuan. body()!! throws if the response carries no body.
        AppGraph.goPlayApi.publishActivity(GoPlayPublishActivityRequest(name = name, startTime = at(2), endTime = at(3),
            deadline = at(1), geo = listOf(104.0657, 30.6574), geoName = "天府广场", price = priceFen, maxMembers = 10,
            tags = listOf("骑行"), description = "$name，集合后出发"))
    }.body()!!.activityID

    private fun goPlay() = GoPlayViewModel.Factory(AppGraph.goPlayApi, AppGraph.senseNetProfileApi, AppGraph.orderApiService)
        .create(GoPlayViewModel::class.java)

    /**
     * Collects on Dispatchers.Unconfined, so events emitted right after this returns still reach
     * the list. Each add locks the list, and the test locks it again when it copies the toasts.
     */
    private fun events(vm: GoPlayViewModel) = mutableListOf<GoPlayEvent>().also { list ->
        CoroutineScope(Dispatchers.Unconfined).launch { vm.events.collect { synchronized(list) { list += it } } }
    }

    /**
     * getValue throws if id was never published into senseNet.activities, so a failed host shows
     * up here.
     */
    private fun hosted(id: String) = standIn.store.table<HostedActivity>("senseNet.activities").getValue(id)

    /** 发现 → 圈子 → 活动 → the activity's detail. */
    private fun Ui.openActivity(name: String) {
        tap("圈子", ms = 3000)
        tap("活动", ms = 3000)
        tap(name, ms = 3000)
    }

    /** Settles until 我的活动's tabs read [created] under 我发起的 and [joined] under 已报名. */
    private fun Ui.waitForMyActivityCounts(created: String, joined: String) = standIn.waitUntil {
        // Takes the text right after each tab label as that tab's count. If a label is absent,
        // indexOf gives -1 and the check reads the first text instead.
        settle(100); texts().let { t -> t[t.indexOf("我发起的") + 1] == created && t[t.indexOf("已报名") + 1] == joined }
    }

    /** The attendee's check-in QR payload, as the verification dialog loads it. */
    private fun checkInCode(activityId: String): String {
        // Must run while signed in as the attendee, since the payload belongs to the current
        // user's apply. The !! on qrPayload throws if the loaded payload has none.
        val vm = goPlay()
        vm.loadApplyVerificationCode(activityId)
        standIn.waitUntil { vm.verificationPayload.value != null }
        return vm.verificationPayload.value!!.qrPayload!!
    }

    /** From the start: 发现 → 搜索 lists the posts a typed query matches. */
    @Test
    fun exploresSearchListsThePostsATypedQueryMatches() {
        val ui = standIn.openSignedIn()
        // The post is published through the API first, so the query 咖啡 has a description to match.
        standIn.offMain { AppGraph.signalPublishApi.publish(PublishRequest(description = "手冲咖啡入门：从磨豆开始",
            mediaUrls = listOf("http://127.0.0.1:18083/sense-net/public/v0/media/p.png"), poiName = "天府广场", visibility = "public")) }
        ui.tap("发现", ms = 3000)
        ui.tap("搜索", ms = 3000)
        // 搜索 is tapped a second time, after typing, to run the query.
        ui.type(0, "咖啡"); ui.tap("搜索", ms = 3000)
        assertTrue(ui.waitFor("手冲咖啡入门"))
        assertFalse(ui.has("暂无搜索结果"))
    }

    @Test
    fun anActivityIsHostedFoundOnTheMapJoinedAndCheckedIn() {
        standIn.signIn("13800000001")
        val id = host("周末湖边骑行")
        val mine = MyActivityViewModel.Factory(AppGraph.goPlayApi).create(MyActivityViewModel::class.java)
        standIn.waitUntil { !mine.uiState.value.isLoading }
        assertEquals(listOf("周末湖边骑行"), mine.uiState.value.createdActivities.map { it.name })

        val attendee = standIn.signIn("13800000002")
        val map = goPlay()
        // The camera centre is a little north-east of the user's point; the idle call below lets
        // the debounced query go out.
        map.onMapCameraIdle(30.66, 104.07, 14f, 500, 3000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the camera's debounce
        standIn.waitUntil { map.mapActivities.value.isNotEmpty() }
        // Exactly the one activity just hosted must be on the map.
        assertEquals(listOf(id), map.mapActivities.value.map { it.activityID })

        val joining = events(map)
        // The activity is free, so the first Toast is 已加入活动 with no payment step.
        map.joinActivity(id)
        standIn.waitUntil { joining.any { it is GoPlayEvent.Toast } }
        assertEquals(GoPlayEvent.Toast("已加入活动"), joining.first { it is GoPlayEvent.Toast })
        map.openActivityDetail(id)
        // joinedCount reaching 1 means the detail now counts this attendee.
        standIn.waitUntil { map.selectedActivityDetail.value?.joinedCount == 1L }
        assertEquals(GoPlayActivityApplyStatus.CONFIRMED, map.selectedActivityDetail.value!!.myApplyStatus)
        val code = checkInCode(id)

        // 扫一扫 reads the attendee's code as a route link and opens the verify page with the payload it rebuilds.
        val scan = ScanLinkHandler.dispatch(code) as ScanDispatchAction.Navigate
        // The tail after goplay/offlineActivity/verify/ is URL-encoded; decoding it gives the
        // payload the host submits.
        val scanned = Uri.decode(scan.route.removePrefix("goplay/offlineActivity/verify/"))
        // Switches back to the host, whose activity the code belongs to.
        standIn.signIn("13800000001")
        val verifier = goPlay()
        verifier.loadHostVerifyPreview(scanned)
        standIn.waitUntil { verifier.hostVerifyPreview.value != null }
        assertEquals(attendee.nickName, verifier.hostVerifyPreview.value!!.memberName)
        assertTrue(verifier.hostVerifyPreview.value!!.canVerify!!)
        val verified = events(verifier)
        verifier.submitHostVerifyScan(scanned, id)
        standIn.waitUntil { GoPlayEvent.HostVerifyCompleted in verified }
        assertTrue(GoPlayEvent.Toast("验码成功，订单已完成") in verified)
    }

    /** A second tap on join while the first still fetches the activity sends no second apply. */
    @Test
    fun aSecondJoinTapWhileTheFirstRunsSendsNoSecondApply() {
        standIn.signIn("13800000001")
        val id = host("周末湖边骑行")
        standIn.signIn("13800000002")
        val attendee = goPlay()
        val seen = events(attendee)
        attendee.joinActivity(id)
        attendee.joinActivity(id)
        standIn.waitUntil { seen.any { it is GoPlayEvent.Toast } }
        // end lies 1 500 ms of wall time after the first Toast arrived.
        val end = System.currentTimeMillis() + 1_500
        standIn.waitUntil { System.currentTimeMillis() > end } // time for a second apply's answer
        // Copied under the list's lock so the collector cannot add during filtering; exactly one
        // Toast must be present.
        assertEquals(listOf(GoPlayEvent.Toast("已加入活动")), synchronized(seen) { seen.filterIsInstance<GoPlayEvent.Toast>() })
    }

    @Test
    fun aCheckInCodeOfAnotherActivityIsRefusedAndAPaidApplyWaitsForPayment() {
        standIn.signIn("13800000001")
        val ride = host("夜骑锦江")
        // A third phone hosts the paid activity at 5000 fen, so it does not own the free ride.
        standIn.signIn("13800000003")
        val paid = host("摄影课", priceFen = 5000)

        standIn.signIn("13800000002")
        val attendee = goPlay()
        val seen = events(attendee)
        attendee.joinActivity(ride)
        standIn.waitUntil { seen.any { it is GoPlayEvent.Toast } }
        assertEquals(GoPlayEvent.Toast("已加入活动"), seen.first { it is GoPlayEvent.Toast })
        // The attendee's code for the free ride, later shown to the host of the paid one.
        val code = checkInCode(ride)
        attendee.joinActivity(paid)
        standIn.waitUntil { attendee.pendingInsurancePayAfterCheck.value != null } // the safety notice before paying
        attendee.confirmInsurancePayAfterCheck()
        // The fee goes to the cash desk; the billing stand-in answers unpaid, so the apply waits for payment.
        standIn.waitUntil { seen.any { it is GoPlayEvent.NavigateToOrderPay } }
        val joined = MyActivityViewModel.Factory(AppGraph.goPlayApi).create(MyActivityViewModel::class.java)
        // Two joined activities are expected: the confirmed ride and the paid one.
        standIn.waitUntil { !joined.uiState.value.isLoading && joined.uiState.value.joinedActivities.size == 2 }
        assertEquals(GoPlayActivityApplyStatus.PENDING_PAYMENT, joined.uiState.value.joinedActivities.first { it.activityID == paid }.myApplyStatus)

        standIn.signIn("13800000003")
        val other = goPlay()
        // The ride's code previewed by the host of the other activity gives canVerify false, and
        // submitting it against paid raises an Alert.
        other.loadHostVerifyPreview(code)
        standIn.waitUntil { other.hostVerifyPreview.value != null }
        assertFalse(other.hostVerifyPreview.value!!.canVerify!!)
        val refused = events(other)
        other.submitHostVerifyScan(code, paid)
        standIn.waitUntil { refused.any { it is GoPlayEvent.Alert } }
        assertEquals(GoPlayEvent.Alert("该核销码不属于你发起的活动"), refused.first { it is GoPlayEvent.Alert })

        // A string that is no code fills hostVerifyPreviewError instead of a preview.
        other.loadHostVerifyPreview("not-a-code")
        standIn.waitUntil { other.hostVerifyPreviewError.value != null }
        assertEquals("核销码无效或已过期", other.hostVerifyPreviewError.value)
    }

    @Test
    fun circlesAreListedByTagJoinedDirectlyOrByScanAndShownAmongAMembersCircles() {
        val host = standIn.signIn("13800000001")
        host("周末湖边骑行") // published with its own circle
        // The Bearer header is built here because circlesOpenApi takes authorization as a
        // parameter.
        val bearer = "Bearer " + AppGraph.sessionStore.currentSession()!!.accessToken
        val token = runBlocking {
            // single() throws unless the host is in exactly one joined circle, the one created
            // with the activity.
            val own = AppGraph.circlesOpenApi.getCircles(authorization = bearer, listMode = "joined").body()!!.groups.single()
            // The scan token is the part of the circle QR's rawLink after token=.
            AppGraph.circlesOpenApi.getCircleQRCode(own.groupID, authorization = bearer).body()!!.rawLink.substringAfter("token=")
        }

        val member = standIn.signIn("13800000002")
        // Tag 骑行 must list two circles: the activity's own and 成都骑行圈, which this test never
        // creates.
        val explore = ExploreCircleListViewModelFactory("骑行").create(ExploreCircleListViewModel::class.java)
        standIn.waitUntil { explore.uiState.value.items.size == 2 }
        assertEquals(listOf("周末湖边骑行", "成都骑行圈"), explore.uiState.value.items.map { it.groupName })

        // joinCircle returns the id it joined, here c9001.
        assertEquals("c9001", runBlocking { CircleDetailJoinChatService.joinCircle("c9001") }.getOrThrow())
        assertTrue(runBlocking { ImMessageGateway.joinCircleByScan(token) }.isSuccess)
        // A token the store never issued must fail to join.
        assertTrue(runBlocking { ImMessageGateway.joinCircleByScan("ct-unknown") }.isFailure)
        val circles = runBlocking { AppGraph.profileRepository.getSenseNetMemberJoinedCircles(member.memberId) }.items
        assertEquals(setOf("成都骑行圈", "周末湖边骑行"), circles.map { it.groupName }.toSet())
        // The first listed circle is the activity's, and its owner must be the host's memberId.
        assertEquals(host.memberId, runBlocking { AppGraph.circlesOpenApi.getCircle(explore.uiState.value.items.first().groupId) }
            .body()!!.ownerMemberID)
        val ui = standIn.openApp() // 发现 → 圈子 → 活动 labels the activity by the app's text of its status
        ui.tap("发现", ms = 3000); ui.tap("圈子", ms = 3000); ui.tap("活动", ms = 3000)
        assertTrue(ui.waitFor("周末湖边骑行") && ui.has("未开始") && !ui.has("ONLINE"))
    }

    @Test
    fun operatorContentReachesThePlacesReportSplashLifeAndServiceScreens() {
        val reported = standIn.signIn("13800000002")
        standIn.signIn("13800000001")

        // Radius 3000.0 around the user's point must return 天府广场 then 春熙路, in that order.
        val poi = runBlocking { AppGraph.poiApi.getNearbyPoi(30.6574, 104.0657, 3000.0) }
        assertEquals(listOf("天府广场", "春熙路"), poi.data.map { it.name })

        val report = ReportMemberViewModelFactory(reported.memberId, AppGraph.profileRepository, ProfileReportEvidenceUploader)
            .create(ReportMemberViewModel::class.java)
        standIn.waitUntil { !report.uiState.value.loadingTypes }
        assertEquals("垃圾广告", report.uiState.value.types.first().value)
        // Selected by its key SPAM, while the list shows the value 垃圾广告.
        report.selectReportType("SPAM")
        report.onDescriptionChange("发广告")
        report.submitReport()
        standIn.waitUntil { report.uiState.value.showThanksDialog }
        // The thanks dialog alone does not prove storage, so exactly one row is also checked in
        // senseNet.reports.
        assertEquals(1, standIn.store.table<Any>("senseNet.reports").size)

        runBlocking { SplashAdRepository.sync(app, AppGraph.senseNetOperationSlotsApi) }
        // sync must have saved a manifest; the !! fails the test when loadManifest returns null.
        val ad = SplashAdRepository.loadManifest(app)!!
        assertEquals("belleria://bounty/hall", SplashAdClick.deepLinkFrom(ad.clickAction, ad.clickTarget))

        val life = LifeViewModel.Factory(AppGraph.lifeRepository).create(LifeViewModel::class.java)
        life.fetchLifeFeed(isRefresh = true)
        standIn.waitUntil { life.uiState.value.contents.isNotEmpty() }
        assertEquals("周末去哪儿：城郊露营地", life.uiState.value.contents.first().title)

        val service = ServiceViewModel.Factory(AppGraph.serviceRepository).create(ServiceViewModel::class.java)
        service.fetchBanners()
        standIn.waitUntil { service.uiState.value.banners.isNotEmpty() }
        assertEquals(2, service.uiState.value.banners.size)
        // The expected names come from store.seed's senseNet.serviceMenus, so the comparison
        // follows the seed, order included, rather than fixed text.
        val seedMenus = standIn.store.seed.getAsJsonObject("senseNet").getAsJsonArray("serviceMenus").map { it.asJsonObject["displayName"].asString }
        assertEquals(seedMenus, runBlocking { AppGraph.profileRepository.listSenseNetServiceMenusForMineTab() }.map { it.displayName })
    }

    @Test
    fun aServiceOfThePlazaOpensTheAppRouteItsMenuNames() {
        standIn.signIn()
        val ui = standIn.openApp()
        ui.tap("我的")
        ui.tap("服务广场")
        ui.tap("成为团长")
        assertEquals("leader/guide", ui.route())
    }

    /**
     * From the start, after real-name: 发现 → 圈子 → 活动 → 发布活动; the balance-account gate's 去开通 → 去开户 opens the
     * account form, and once it is submitted the activity form publishes.
     */
    @Test
    fun publishingAnActivityByTapsOpensTheBalanceAccountFirst() {
        standIn.signIn("13800000001")
        // Real-name is submitted through the repository beforehand, so 发布活动 stops at the
        // balance-account gate instead.
        assertTrue(runBlocking { AppGraph.identityAuthOcrRepository.submitPersonalIdentityAuth(IdentityAuthPersonalSubmitPayload("f", "b",
            "王小明", "男", "汉", "1949-12-31", "北京市", "11010519491231002X", "北京市公安局", "长期", true)) }.success)
        val ui = standIn.openApp()
        ui.tap("发现", ms = 3000)
        ui.tap("圈子", ms = 3000)
        ui.tap("活动", ms = 3000)
        ui.tap("发布活动", ms = 3000)
        ui.tap("去开通", ms = 3000)
        ui.tap("去开户", ms = 3000)
        assertTrue(ui.waitFor("提交开户申请"))
        ui.tap("请选择开户支行")
        ui.tap("中国工商银行成都高新支行")
        // Fields 1 and 2 both get 123456, so the form sees matching entries.
        ui.type(0, "6222020202020202020")
        ui.type(1, "123456")
        ui.type(2, "123456")
        ui.tap("提交开户申请", ms = 3000)
        ui.back() // the gate is passed on the way back: the activity form opens
        ui.tap("添加图片")
        // A temp file with a .png suffix stands as the chosen cover.
        val cover = File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // The activity that 添加图片 started for a result is answered with RESULT_OK and the file's
        // Uri.
        val picker = shadowOf(ui.activity).nextStartedActivityForResult
        shadowOf(ui.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cover)))
        ui.tap("预览", ms = 3000)
        val minute = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        // Values go in the form's field order: name and description, start two days ahead, end
        // three days ahead, deadline one day ahead, place 春熙路, then 10, 0 and tag 骑行.
        listOf("周末湖边骑行", "周末湖边骑行，集合后出发", LocalDateTime.now().plusDays(2).format(minute), LocalDateTime.now().plusDays(3).format(minute),
            LocalDateTime.now().plusDays(1).format(minute), "春熙路", "10", "0", "骑行").forEachIndexed { i, v -> ui.type(i, v) }
        ui.scrollTo("活动保险")
        ui.tap("活动保险")
        ui.tap("无需投保")
        ui.tap("发布", ms = 3000)
        assertTrue(ui.waitFor("编辑活动") && ui.has("地点：春熙路")) // the published activity's detail
    }

    /**
     * From the start, the host's side: 我的活动's ··· 取消活动, then 上线 brings the activity back; its detail's 报名管理
     * lists the applicant, whose paid apply 退款 refunds in full.
     */
    @Test
    fun theHostBringsACancelledActivityBackOnlineAndRefundsAnApplicant() {
        standIn.signIn("13800000001")
        // 3000 fen is the fee the cash desk later shows as ¥30.00.
        val id = host("摄影课", priceFen = 3000)
        val attendee = standIn.signIn("13800000002")
        // Joining stops at the insurance notice, leaving an unpaid apply for the attendee.
        goPlay().run { joinActivity(id); standIn.waitUntil { pendingInsurancePayAfterCheck.value != null } }
        hosted(id).applies.getValue(attendee.memberId).status = 1 // paid, by the test alone: the billing stand-in never pays
        // As the attendee, 我的活动 must read 0 created and 1 joined.
        standIn.openApp().run { tap("我的", ms = 3000); tap("我的活动", ms = 3000); waitForMyActivityCounts("0", "1") }
        standIn.signIn("13800000001")
        val ui = standIn.openApp()
        ui.tap("我的", ms = 3000)
        ui.tap("我的活动", ms = 3000)
        // As the host, the same screen must read 1 created and 0 joined.
        ui.waitForMyActivityCounts("1", "0")
        ui.tap("···")
        ui.tap("取消活动", ms = 3000)
        ui.tap("···")
        assertTrue(ui.waitFor("上线"))
        ui.tap("上线", ms = 3000)
        // Waits on the store's record rather than the screen for status ONLINE.
        standIn.waitUntil { hosted(id).status == "ONLINE" }
        ui.tap("摄影课", ms = 3000)
        ui.tap("报名管理")
        assertTrue(ui.waitFor(attendee.nickName) && ui.has("已确认"))
        ui.tap("退款")
        assertTrue(ui.waitFor("已退款"))
        // The refund is checked in the stored apply, not only in the 已退款 label.
        assertEquals(GoPlayActivityApplyStatus.REFUND_SUCCESS, hosted(id).applies.getValue(attendee.memberId).status)
    }

    /**
     * From the start, the attendee's side: 立即报名 → 去支付 opens the cash desk with its pay methods; once the apply is
     * paid (by the test alone: the billing stand-in never pays) the detail shows 核销码, and after the host verifies it, 已核销.
     */
    @Test
    fun anAttendeeReachesTheCashDeskThenShowsTheCheckInCodeAndSeesItVerified() {
        standIn.signIn("13800000001")
        val id = host("摄影课", priceFen = 3000)
        standIn.signIn("13800000002")
        val ui = standIn.openApp()
        ui.tap("发现", ms = 3000)
        ui.openActivity("摄影课")
        ui.tap("立即报名")
        assertTrue(ui.waitFor("去支付"))
        ui.tap("去支付", ms = 3000)
        // ¥30.00 is the 3000 fen price shown in yuan.
        assertTrue(ui.waitFor("微信支付") && ui.has("¥30.00"))
        // The activity has only this one apply, so single() finds the attendee's and marks it
        // paid.
        hosted(id).applies.values.single().status = 1
        ui.back()
        ui.back()
        // Reopening the detail loads the apply's new paid status.
        ui.openActivity("摄影课")
        assertTrue(ui.waitFor("申请退款")) // a confirmed paid apply, not yet verified
        ui.tap("核销码")
        assertTrue(ui.waitFor("活动核销二维码"))
        // Only one check-in code exists in this test, so keys.first() is the attendee's.
        val code = standIn.store.table<Pair<String, String>>("senseNet.activityQr").keys.first() // as the host's scan reads it

        standIn.signIn("13800000001")
        val verifier = goPlay()
        val verified = events(verifier)
        verifier.submitHostVerifyScan(code, id)
        standIn.waitUntil { GoPlayEvent.HostVerifyCompleted in verified }
        // Back as the attendee, the reopened detail must show the verified state.
        standIn.signIn("13800000002")
        val again = standIn.openApp()
        again.tap("发现", ms = 3000)
        again.openActivity("摄影课")
        assertTrue(again.waitFor("已核销") && !again.has("申请退款")) // the server refunds no verified apply
    }
}
