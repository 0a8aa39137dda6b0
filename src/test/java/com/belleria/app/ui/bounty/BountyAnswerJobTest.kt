package com.belleria.app.ui.bounty

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.belleria.app.AppGraph
import com.belleria.app.data.model.BountyPublishRequest
import com.belleria.app.data.model.BountyRelatedSignalMatchRequest
import com.belleria.app.data.model.PublishRequest
import com.belleria.core.common.integration.MapManager
import com.belleria.start.StandInRule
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
import org.robolectric.Shadows.shadowOf

/** E6 post a bounty and E7 answer it and track mine, through the bounty view models against the stand-in's SenseNet. */
@RunWith(RobolectricTestRunner::class)
class BountyAnswerJobTest {

    @get:Rule val standIn = StandInRule()

    @Before
    fun placeTheUser() {
        // The user stands at (30.0, 104.0) with a fresh GPS fix, as MainActivity's MapManager would read it.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        MapManager.init(app)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.0; longitude = 104.0; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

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

    @Test
    fun aPostedBountyIsMatchedTakenAnsweredAndTrackedByItsOwner() {
        val owner = standIn.signIn("13800000001")
        runBlocking {
            AppGraph.signalPublishApi.publish(PublishRequest(description = "广场门口排队的人很多", poiName = "天府广场", poiID = "9001",
                visibility = "public", mediaUrls = listOf("http://127.0.0.1:18083/sense-net/public/v0/media/q.png")))
        }
        val match = runBlocking { AppGraph.bountyApi.matchRelatedSignal(BountyRelatedSignalMatchRequest("9001", "天府广场", "门口排队人多吗")) }
        assertEquals("广场门口排队的人很多", match.description)
        val id = postBounty(owner, "门口排队人多吗", lat = 30.0002).toString()

        val responder = standIn.signIn("13800000002")
        val hall = BountyHallViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore).create(BountyHallViewModel::class.java)
        hall.loadBounties()
        standIn.waitUntil { hall.uiState.value.bounties.isNotEmpty() }
        assertEquals(listOf(id.toLong()), hall.uiState.value.bounties.map { it.bountyID })

        val take = BountyDetailTakeViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountyDetailTakeViewModel::class.java)
        standIn.waitUntil { take.uiState.value.distanceMeters != null }
        assertTrue(take.uiState.value.canAccept)

        val submit = BountySubmitAnswerViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountySubmitAnswerViewModel::class.java)
        standIn.waitUntil { submit.uiState.value.bounty != null }
        submit.updateDescription("人不多，五分钟能进")
        submit.addImage("http://127.0.0.1:18083/sense-net/public/v0/media/a.png")
        submit.submit()
        standIn.waitUntil { submit.uiState.value.isSuccess || submit.uiState.value.error != null }
        assertTrue(submit.uiState.value.error, submit.uiState.value.isSuccess)

        val pool = BountyPoolViewModelFactory(AppGraph.bountyApi, id).create(BountyPoolViewModel::class.java)
        standIn.waitUntil { pool.uiState.value.answers.isNotEmpty() }
        val answer = pool.uiState.value.answers.single()
        assertEquals(responder.memberId.toLong(), answer.responderMemberID)
        assertEquals(listOf("http://127.0.0.1:18083/sense-net/public/v0/media/a.png"), answer.imageURLs)
        assertEquals(20, pool.uiState.value.amountJiaozi)

        val again = BountyDetailTakeViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, id).create(BountyDetailTakeViewModel::class.java)
        standIn.waitUntil { again.uiState.value.bounty != null }
        assertFalse(again.uiState.value.canAccept) // taken already

        standIn.signIn("13800000001")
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
        val detail = BountyDetailTakeViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, far).create(BountyDetailTakeViewModel::class.java)
        standIn.waitUntil { detail.uiState.value.distanceMeters != null }
        assertFalse(detail.uiState.value.canAccept)
        val submit = BountySubmitAnswerViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore, far).create(BountySubmitAnswerViewModel::class.java)
        standIn.waitUntil { submit.uiState.value.bounty != null }
        submit.updateDescription("人不多")
        submit.submit()
        standIn.waitUntil { submit.uiState.value.error != null }
        assertTrue(submit.uiState.value.error!!.contains("超出接单范围 50米"))

        standIn.signIn("13800000001")
        val mine = MyBountyViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore).create(MyBountyViewModel::class.java)
        mine.loadMyBounties()
        standIn.waitUntil { mine.uiState.value.allBounties.isNotEmpty() }
        mine.deleteBounty(far)
        standIn.waitUntil { mine.uiState.value.allBounties.isEmpty() && mine.uiState.value.deletingBountyId == null }
        assertEquals(null, mine.uiState.value.error)
    }
}
