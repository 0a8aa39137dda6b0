package com.belleria.app.ui.agent

import com.belleria.app.AppGraph
import com.belleria.app.ui.agentlab.probe.ProbeScene
import com.belleria.feature.onboarding.OnboardingWizardDraft
import com.belleria.feature.onboarding.WizardStatus
import com.belleria.start.StandInRule
import com.belleria.stubserver.agentImReply
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A4 onboarding wizard, C3 memory and dynamics, C4 probe reports, against the stand-in's agent server. */
@RunWith(RobolectricTestRunner::class)
class AgentProfileJobsTest {

    @get:Rule val standIn = StandInRule()


    private fun draft(gender: String, interests: List<String>, mbti: String = "ENFP") =
        OnboardingWizardDraft(gender = gender, ageBucketKey = "25_34", avatarPresetKey = if (gender == "F") "f_calm" else "m_calm",
            identityTagKey = "worker", mbti = mbti, interestKeys = interests)

    @Test
    fun wizardKeepsTheDraftRefusesBadAnswersAndCompletes() = runBlocking {
        standIn.signIn("13800138001")
        val repo = AppGraph.onboardingWizardRepository
        val options = repo.fetchOptions("F").getOrThrow()
        assertEquals(listOf("f_sunny", "f_calm"), options.avatarPresets.map { it.key })
        assertEquals(2, options.minInterests)

        assertTrue(repo.postPreferredName("小桃").getOrThrow())
        repo.postDraft(draft("F", listOf("travel"))).getOrThrow()
        val inProgress = repo.fetchStatus().getOrThrow()
        assertEquals(WizardStatus.IN_PROGRESS, inProgress.wizardStatus)
        assertEquals(listOf("travel"), inProgress.draft!!.interestKeys)

        assertTrue(repo.postComplete(draft("F", listOf("travel"))).isFailure)
        assertTrue(repo.postComplete(draft("F", listOf("travel", "food"), mbti = "ABCD")).isFailure)
        assertTrue(repo.postComplete(draft("F", listOf("travel", "food"))).getOrThrow().ok)
        val done = repo.fetchStatus().getOrThrow()
        assertTrue(done.completed)
        assertEquals(WizardStatus.COMPLETED, done.wizardStatus)
        assertTrue(repo.postDraft(draft("F", listOf("sports"))).getOrThrow().ignored)
    }

    @Test
    fun memoryAndDynamicsAreBuiltFromWhatTheUserDid() {
        val me = standIn.signIn("13800138002")
        val memory = AgentMemoryViewModel(AppGraph.digitalProfileRepository)
        standIn.waitUntil { !memory.state.value.isLoading }
        assertNull(memory.state.value.displayProfile)

        runBlocking { AppGraph.onboardingWizardRepository.postComplete(draft("M", listOf("sports", "reading"), mbti = "INTJ")).getOrThrow() }
        agentImReply("周末想去爬山", me.userId, "agent_${me.userId}")
        memory.onRetry()
        standIn.waitUntil { !memory.state.value.isLoading && memory.state.value.displayProfile != null }
        val profile = memory.state.value.displayProfile!!
        assertEquals("爱运动、阅读的打工人", profile.tagline)
        assertEquals("INTJ 型的思考方式", profile.dimensions.single { it.id == "mental_models" }.oneLiner)
        assertEquals(listOf("和分身聊了：周末想去爬山", "完成了分身设定"), memory.state.value.recentEvents.map { it.title })
        assertEquals("兴趣：sports、reading", memory.state.value.recentEvents.last().body)

        runBlocking {
            val today = LocalDate.now(ZoneId.of("Asia/Shanghai"))
            val counts = AppGraph.digitalProfileRepository.loadDailyCountsForTwoMonthWindow(YearMonth.from(today)).getOrThrow()
            assertEquals(2, counts.countsByDay[today])
            assertEquals(2, AppGraph.digitalProfileRepository.loadEventsForDay(today).getOrThrow().size)
        }
    }

    @Test
    fun probeReportsAreMadeForAMemberOpenedSharedAndRefusedForOthers() = runBlocking {
        val her = standIn.signIn("13800138003")
        AppGraph.onboardingWizardRepository.postPreferredName("小雨").getOrThrow()
        AppGraph.onboardingWizardRepository.postComplete(draft("F", listOf("travel", "food"))).getOrThrow()
        AppGraph.logout()
        standIn.signIn("13800138004")
        AppGraph.onboardingWizardRepository.postComplete(draft("M", listOf("travel", "sports"))).getOrThrow()
        val probes = AppGraph.agentProbeRepository

        val created = probes.createMemberProbe(her.memberId.toLong(), null).getOrThrow()
        assertEquals("succeeded", created.status)
        val report = probes.loadProbeResult(created.taskId, ProbeScene.Member).getOrThrow()
        assertEquals("小雨", report.heroTitle)
        assertEquals("旅行", report.sections.single { it.title == "共同点" }.body)
        assertEquals("从「旅行」聊起", report.sections.single { it.title == "破冰建议" }.body)
        assertTrue(probes.generateIcebreakerOpening(created.taskId).getOrThrow().contains("旅行"))
        assertEquals(created.taskId, probes.fetchMemberProbeStatus(her.memberId).getOrThrow()!!.taskId)

        val shared = probes.loadShareProbeResult(created.taskId, ProbeScene.Member).getOrThrow()
        assertEquals("小雨", shared.heroTitle)

        val activity = probes.createActivityProbe(9001, "周末徒步").getOrThrow()
        assertTrue(probes.generateIcebreakerOpening(activity.taskId).isFailure)
        assertTrue(probes.createMemberProbe(987654321, null).isFailure)
        assertTrue(probes.loadProbeResult("pt-unknown", ProbeScene.Member).isFailure)
    }
}
