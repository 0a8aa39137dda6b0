package com.belleria.app.ui.bounty

import androidx.compose.ui.semantics.SemanticsActions
import com.belleria.app.AppGraph
import com.belleria.app.data.model.BountyPublishRequest
import com.belleria.app.data.model.BountyRelatedSignalMatchRequest
import com.belleria.app.data.model.PublishRequest
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.start.openApp
import com.belleria.start.semanticsNodes
import com.belleria.start.StandInRule
import com.belleria.start.settleIm
import com.belleria.start.Ui
import com.belleria.stubserver.Account
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Post a bounty (typed, by taps from 悬赏大厅), answer it and track mine (opened from the start: 发现 → 探索 → 我的悬赏), against the stand-in's SenseNet. */
@RunWith(RobolectricTestRunner::class)
class BountyAnswerJobTest {

    @get:Rule val standIn = StandInRule()

    @Before
    fun placeTheUser() = standIn.placeUserAt(30.0, 104.0)

    /** The parse and the checks of the publish screen, then the publish call it makes once the Jiaozi balance suffices. */
    private fun postBounty(owner: Account, need: String, lat: Double, amount: Int = 20): Long {
        val vm = AppGraph.createBountyPublishViewModelFactory(AppGraph.sessionStore.currentSession()!!.accessToken).create(BountyPublishViewModel::class.java)
        vm.parseIntent(need)
        standIn.waitUntil { vm.uiState.value.phase == BountyPublishPhase.Preview && !vm.uiState.value.isParsing }
        assertEquals(need, vm.uiState.value.description) // the plain AI parse echoes the need
        vm.updateLocation("天府广场", "9001", lat, 104.0)
        vm.updateAmount(amount)
        vm.tryPublishWithRelatedSignalCheck()
        // A new account holds no Jiaozi: the screen stops before anything is escrowed.
        assertEquals("交子币不足", vm.uiState.value.error)
        return runBlocking {
            AppGraph.bountyApi.publish(BountyPublishRequest(memberID = owner.memberId, poiID = "9001", locationDisplayName = "天府广场",
                latitude = lat, longitude = 104.0, description = need, visibility = "PUBLIC", amountJiaozi = amount))
        }.bountyID
    }

    /** The responder's detail page (may it be taken, from the distance), then the answer sent from the submit page. */
    private fun answer(id: String, text: String, vararg images: String): Pair<Boolean, BountySubmitUiState> {
        val take = BountyDetailTakeViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountyDetailTakeViewModel::class.java)
        settleIm { take.uiState.value.distanceMeters != null }
        val submit = BountySubmitAnswerViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountySubmitAnswerViewModel::class.java)
        settleIm { submit.uiState.value.bounty != null }
        submit.updateDescription(text)
        images.forEach(submit::addImage)
        submit.submit()
        settleIm { submit.uiState.value.isSuccess || submit.uiState.value.error != null }
        return take.uiState.value.canAccept to submit.uiState.value
    }

    @Test
    fun aPostedBountyIsMatchedTakenAnsweredAndTrackedByItsOwner() {
        standIn.signIn("13800000008") // the seed's member with an opening balance of 100 交子
        runBlocking {
            AppGraph.signalPublishApi.publish(PublishRequest(description = "广场门口排队的人很多", poiName = "天府广场", poiID = "9001",
                visibility = "public", mediaUrls = listOf("http://127.0.0.1:18083/sense-net/public/v0/media/q.png")))
        }
        val match = runBlocking { AppGraph.bountyApi.matchRelatedSignal(BountyRelatedSignalMatchRequest("9001", "天府广场", "门口排队人多吗")) }
        assertEquals("广场门口排队的人很多", match.description)

        // By taps from 悬赏大厅 (where the splash ad leads): 发布, the need typed (no speech here) and parsed, then 确认悬赏.
        val ui = standIn.openApp()
        ui.navigate("bounty/hall")
        ui.tap("发布")
        ui.type(0, "门口排队人多吗")
        ui.tap("AI 解析")
        assertTrue(ui.waitFor("确认悬赏") && ui.waitFor("余额 100"))
        ui.tap("发布悬赏（10 交子）")
        assertTrue(ui.waitFor("发布成功"))
        val id = standIn.store.table<Any>("senseNet.bounties").keys.single()
        // The reward is held: a second bounty's preview reads what is left, and a reward beyond it (the slider at 95) is refused.
        ui.back()
        ui.tap("发布")
        ui.type(0, "门口排队人多吗")
        ui.tap("AI 解析")
        assertTrue(ui.waitFor("余额 90"))
        ui.activity.window.decorView.semanticsNodes().first { SemanticsActions.SetProgress in it.config }
            .config[SemanticsActions.SetProgress].action!!.invoke(95f)
        ui.settle()
        ui.tap("发布悬赏（95 交子）")
        assertTrue(ui.waitFor("交子币不足"))

        val responder = standIn.signIn("13800000002")
        standIn.placeUserAt(30.0, 104.0) // a fresh fix: the screens above took longer than a fix stays current
        val hall = BountyHallViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore).create(BountyHallViewModel::class.java)
        hall.loadBounties()
        settleIm { hall.uiState.value.bounties.isNotEmpty() }
        assertEquals(listOf(id.toLong()), hall.uiState.value.bounties.map { it.bountyID })

        val (canAccept, sent) = answer(id, "人不多，五分钟能进", "http://127.0.0.1:18083/sense-net/public/v0/media/a.png")
        assertTrue(canAccept)
        assertTrue(sent.error, sent.isSuccess)

        val pool = BountyPoolViewModelFactory(AppGraph.bountyApi, id).create(BountyPoolViewModel::class.java)
        standIn.waitUntil { pool.uiState.value.answers.isNotEmpty() }
        val answer = pool.uiState.value.answers.single()
        assertEquals(responder.memberId.toLong(), answer.responderMemberID)
        assertEquals(listOf("http://127.0.0.1:18083/sense-net/public/v0/media/a.png"), answer.imageURLs)
        assertEquals(10, pool.uiState.value.amountJiaozi)

        val again = BountyDetailTakeViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountyDetailTakeViewModel::class.java)
        standIn.waitUntil { again.uiState.value.bounty != null }
        assertFalse(again.uiState.value.canAccept) // taken already

        standIn.signIn("13800000008")
        val mine = MyBountyViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore).create(MyBountyViewModel::class.java)
        mine.loadMyBounties()
        standIn.waitUntil { mine.uiState.value.allBounties.isNotEmpty() }
        assertEquals(1, mine.uiState.value.allBounties.single().answers.size)
        mine.deleteBounty(id) // answered and still running: refused
        standIn.waitUntil { mine.uiState.value.error != null }
        assertEquals(1, mine.uiState.value.allBounties.size)
    }

    @Test
    fun aBountyOutOfRangeCannotBeAnsweredAndAnUnansweredOneIsDeleted() {
        val owner = standIn.signIn("13800000001")
        val far = postBounty(owner, "春熙路今天人多吗", lat = 30.01).toString()

        standIn.signIn("13800000002")
        val (canAccept, sent) = answer(far, "人不多")
        assertFalse(canAccept)
        assertTrue(sent.error!!.contains("超出接单范围 50米"))

        standIn.signIn("13800000001")
        val mine = MyBountyViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore).create(MyBountyViewModel::class.java)
        mine.loadMyBounties()
        standIn.waitUntil { mine.uiState.value.allBounties.isNotEmpty() }
        mine.deleteBounty(far)
        standIn.waitUntil { mine.uiState.value.allBounties.isEmpty() && mine.uiState.value.deletingBountyId == null }
        assertEquals(null, mine.uiState.value.error)
    }

    @Test
    fun myBountiesOpenFromTheExploreSectionOfTheDiscoverTab() {
        val owner = standIn.signIn("13800000001")
        runBlocking {
            AppGraph.bountyApi.publish(BountyPublishRequest(memberID = owner.memberId, poiID = "9001", locationDisplayName = "天府广场",
                latitude = 30.0, longitude = 104.0, description = "广场今天开门吗", visibility = "PUBLIC", amountJiaozi = 5))
        }
        val ui = standIn.openApp()
        ui.tap("发现")
        ui.tap("探索")
        ui.tap("我的悬赏")
        assertEquals("bounty/my", ui.route())
        assertTrue(ui.waitFor("广场今天开门吗"))
    }
}
