package com.belleria.app.ui.agent

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.app.ui.agentlab.probe.AgentProbeResultUiState
import com.belleria.app.ui.agentlab.probe.AgentProbeResultViewModel
import com.belleria.app.ui.agentlab.probe.AgentProbeShareResultViewModel
import com.belleria.app.ui.agentlab.probe.ProbeScene
import com.belleria.core.im.runtime.AgentStatus
import com.belleria.core.im.runtime.ConnectionStatus
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.network.AppEnvironment
import com.belleria.feature.aiChat.openAiChat
import com.belleria.feature.aiChat.say
import com.belleria.feature.onboarding.MbtiLetterGroup
import com.belleria.feature.onboarding.OnboardingWizardDraft
import com.belleria.feature.onboarding.OnboardingWizardEffect
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.feature.onboarding.OnboardingWizardViewModel
import com.belleria.feature.onboarding.WizardStatus
import com.belleria.start.StandInRule
import com.belleria.start.settleIm
import com.belleria.start.signInWithIm
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlin.concurrent.thread
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The onboarding wizard (its view model and the IM gate), memory and dynamics, probe reports, against the stand-in's agent server. */
@RunWith(RobolectricTestRunner::class)
class AgentProfileJobsTest {

    @get:Rule val standIn = StandInRule()
    /**
     * Re-read from the rule on each access. It is the ViewModelStoreOwner for the wizard's
     * ViewModelProvider and the host passed to openAiChat.
     */
    private val screens get() = standIn.screens

    /**
     * Avatar preset follows gender: "F" gives "f_calm", and any other value gives "m_calm". Age
     * bucket and identity tag are fixed. Tests that finish onboarding through the repository,
     * without the wizard, use this.
     */
    private fun draft(gender: String, interests: List<String>, mbti: String = "ENFP") =
        OnboardingWizardDraft(gender = gender, ageBucketKey = "25_34", avatarPresetKey = if (gender == "F") "f_calm" else "m_calm",
            identityTagKey = "worker", mbti = mbti, interestKeys = interests)

    @Test
    fun aNewUserCompletesTheWizardAndItsGateLetsTheImConnectionThrough() {
        val me = standIn.signIn("13800138001")
        // A fresh install: after the login the app opens the wizard and holds the IM connection back.
        assertTrue(OnboardingWizardGate.shouldOpenWizardAfterLogin())
        assertTrue(OnboardingWizardGate.shouldBlockImConnection())
        // Obtained through a ViewModelProvider on screens, so it sits in the same store a route's
        // view model would use.
        val wizard = ViewModelProvider(screens, OnboardingWizardViewModel.Factory(AppGraph.onboardingWizardRepository,
            AppGraph.onboardingWizardProfileDataSource))[OnboardingWizardViewModel::class.java]
        val entered = mutableListOf<OnboardingWizardEffect>()
        // Effects are collected on the wizard's own scope into entered; this is how EnterChat is
        // observed later.
        wizard.viewModelScope.launch { wizard.effects.collect { entered += it } }
        fun state() = wizard.uiState.value
        // Options load when the view model starts. Before any gender is chosen, the presets read
        // are the male ones.
        standIn.waitUntil { !state().isLoading && !state().isSubmitting }
        assertEquals(listOf("m_sporty", "m_calm"), state().options.avatarPresets.map { it.key })

        // A 22-character name is refused. The wizard stays on step 0 with the generic network
        // error rather than a length message.
        wizard.onNicknameChange("一个超过二十个字的昵称一个超过二十个字的昵称")
        wizard.persistNicknameAndAdvance()
        standIn.waitUntil { state().blockingError != null }
        assertEquals(listOf("网络错误，请重试", 0), listOf(state().blockingError, state().form.step))
        // The padded name passes, and the account later reads "小桃" without the spaces.
        wizard.onNicknameChange(" 小桃 ")
        wizard.persistNicknameAndAdvance()
        standIn.waitUntil { state().form.step == 1 }
        wizard.selectGender("F")
        // Picking "F" reloads the presets to the female pair. The test waits for that before
        // selecting f_calm.
        standIn.waitUntil { state().options.avatarPresets.map { it.key } == listOf("f_sunny", "f_calm") }
        wizard.selectAvatarPreset("f_calm")
        wizard.selectIdentityTag("worker")
        wizard.persistProfileAndAdvance()
        standIn.waitUntil { state().form.step == 2 && !state().isSubmitting }
        // One letter per group gives INFJ, which the completed status reports.
        listOf(MbtiLetterGroup.EI to "I", MbtiLetterGroup.SN to "N", MbtiLetterGroup.TF to "F", MbtiLetterGroup.JP to "J")
            .forEach { (group, letter) -> wizard.selectMbti(group, letter) }
        wizard.advanceFromMbti()
        // With one interest, finalizing is refused with a validation error; with two it completes.
        // The status then lists them as food, travel, not in the order they were toggled.
        wizard.toggleInterest("travel")
        wizard.finalizeAtInterests()
        standIn.waitUntil { state().blockingError != null }
        assertEquals("资料校验未通过，请返回检查性别、头像与兴趣选项", state().blockingError)
        wizard.toggleInterest("food")
        wizard.finalizeAtInterests()
        standIn.waitUntil { state().form.step == 4 }
        assertEquals(listOf("小桃", "http://127.0.0.1:18081/agent/static/avatars/f_calm.png"), listOf(me.nickName, me.avatar))
        val status = standIn.offMain { AppGraph.onboardingWizardRepository.fetchStatus().getOrThrow() }
        assertEquals(WizardStatus.COMPLETED, status.wizardStatus)
        assertEquals(listOf("INFJ", listOf("food", "travel")), listOf(status.draft!!.mbti, status.draft!!.interestKeys))

        // Leaving the birth-video step emits EnterChat exactly once, and only after that does the
        // gate stop blocking IM.
        wizard.advanceFromBirthVideoTransition()
        standIn.waitUntil { entered.isNotEmpty() }
        assertEquals(listOf(OnboardingWizardEffect.EnterChat), entered)
        assertFalse(OnboardingWizardGate.shouldBlockImConnection())
        // As the wizard route does on EnterChat: reconnect, and the IM connection comes up with the agent online.
        IMConnectionManager.reconnectIfNeededAndWakeup()
        settleIm { IMConnectionManager.status.value is ConnectionStatus.Connected && IMConnectionManager.agentStatus.value is AgentStatus.Online }
    }

    /** An agent base under which the agent server serves no wakeup: every wakeup answers 404. */
    private val agentWithoutWakeup = "http://127.0.0.1:18081/down/"

    @Test
    fun aSendAfterAWakeupThatFailedWaitsForTheNextWakeup() {
        // Set before signing in, so the wakeup made during sign-in already hits the 404 base and
        // the agent status settles on Error.
        AppEnvironment.initLocalOverrides(agentBaseUrl = agentWithoutWakeup)
        try {
            standIn.signInWithIm()
            settleIm { IMConnectionManager.agentStatus.value is AgentStatus.Error }
        } finally {
            AppEnvironment.initLocalOverrides()
        }
        // The wakeup works again: the send gate waits for it rather than ending on the earlier error.
        assertTrue(standIn.offMain { IMConnectionManager.awaitReadyForAgentSend() })
    }

    @Test
    fun aForcedWakeupKeepsToItsTimeoutWhileTheWakeupKeepsFailing() {
        standIn.signInWithIm()
        settleIm { IMConnectionManager.agentStatus.value is AgentStatus.Online }
        AppEnvironment.initLocalOverrides(agentBaseUrl = agentWithoutWakeup)
        try {
            var woke: Boolean? = null
            // Run on a plain thread with runBlocking so the test thread stays free to poll. woke
            // remains null until forceWakeupAgent returns.
            thread { woke = runBlocking { IMConnectionManager.forceWakeupAgent(timeoutMs = 1_000) } }
            // Well within the wakeup's own 30 retries 1.5 s apart.
            standIn.waitUntil(5_000) { woke != null }
            // False within the 5 s wait shows the 1 000 ms timeout ended the call, not the retry
            // loop.
            assertEquals(false, woke)
        } finally {
            AppEnvironment.initLocalOverrides()
        }
    }

    @Test
    fun memoryAndDynamicsAreBuiltFromWhatTheUserDid() {
        standIn.signInWithIm("13800138002")
        val memory = AgentMemoryViewModel(AppGraph.digitalProfileRepository)
        standIn.waitUntil { !memory.state.value.isLoading }
        assertNull(memory.state.value.displayProfile)

        runBlocking { AppGraph.onboardingWizardRepository.postComplete(draft("M", listOf("sports", "reading"), mbti = "INTJ")).getOrThrow() }
        openAiChat(screens).say("周末想去爬山")
        // onRetry reloads after the draft and the chat message exist; the first load happened
        // before either.
        memory.onRetry()
        standIn.waitUntil { !memory.state.value.isLoading && memory.state.value.displayProfile != null }
        val profile = memory.state.value.displayProfile!!
        assertEquals("爱运动、阅读的工位挖矿", profile.tagline)
        assertEquals("INTJ 型的思考方式", profile.dimensions.single { it.id == "mental_models" }.oneLiner)
        // Recent events come newest first: the chat message, then the wizard completion. The
        // completion's body lists interests in draft order.
        assertEquals(listOf("和分身聊了：周末想去爬山", "完成了分身设定"), memory.state.value.recentEvents.map { it.title })
        assertEquals("兴趣：sports、reading", memory.state.value.recentEvents.last().body)

        runBlocking {
            // Today is taken in Asia/Shanghai so it matches the day keys the counts use. The two
            // events above give a count of 2.
            val today = LocalDate.now(ZoneId.of("Asia/Shanghai"))
            val counts = AppGraph.digitalProfileRepository.loadDailyCountsForTwoMonthWindow(YearMonth.from(today)).getOrThrow()
            assertEquals(2, counts.countsByDay[today])
            assertEquals(2, AppGraph.digitalProfileRepository.loadEventsForDay(today).getOrThrow().size)
        }
    }

    @Test
    fun probeReportsAreMadeForAMemberOpenedSharedAndRefusedForOthers() = runBlocking {
        // The first member gets a preferred name and travel/food interests, then logs out. The
        // second member, signed in next with travel/sports, makes the probes, so "旅行" is the
        // shared interest.
        val her = standIn.signIn("13800138003")
        AppGraph.onboardingWizardRepository.postPreferredName("小雨").getOrThrow()
        AppGraph.onboardingWizardRepository.postComplete(draft("F", listOf("travel", "food"))).getOrThrow()
        AppGraph.logout()
        standIn.signIn("13800138004")
        AppGraph.onboardingWizardRepository.postComplete(draft("M", listOf("travel", "sports"))).getOrThrow()
        val probes = AppGraph.agentProbeRepository

        val created = probes.createMemberProbe(her.memberId.toLong(), null).getOrThrow()
        assertEquals("succeeded", created.status)
        // The probe-result and probe-share routes' view models.
        fun opened(state: () -> AgentProbeResultUiState): AgentProbeResultUiState {
            standIn.waitUntil { !state().loading }
            return state()
        }
        val page = AgentProbeResultViewModel.Factory(probes, created.taskId, ProbeScene.Member).create(AgentProbeResultViewModel::class.java)
        val report = opened { page.state.value }.result!!
        assertEquals("小雨", report.heroTitle)
        assertEquals("旅行", report.sections.single { it.title == "共同点" }.body)
        assertEquals("从「旅行」聊起", report.sections.single { it.title == "破冰建议" }.body)
        assertTrue(probes.generateIcebreakerOpening(created.taskId).getOrThrow().contains("旅行"))
        assertEquals(created.taskId, probes.fetchMemberProbeStatus(her.memberId).getOrThrow()!!.taskId)

        val share = AgentProbeShareResultViewModel.Factory(probes, created.taskId, ProbeScene.Member).create(AgentProbeShareResultViewModel::class.java)
        assertEquals("小雨", opened { share.state.value }.result!!.heroTitle)

        // An activity probe yields no icebreaker. A probe for an unknown member id fails. An
        // unknown task id loads to a null result with an error set.
        val activity = probes.createActivityProbe(9001, "周末徒步").getOrThrow()
        assertTrue(probes.generateIcebreakerOpening(activity.taskId).isFailure)
        assertTrue(probes.createMemberProbe(987654321, null).isFailure)
        val unknown = AgentProbeResultViewModel.Factory(probes, "pt-unknown", ProbeScene.Member).create(AgentProbeResultViewModel::class.java)
        assertNull(opened { unknown.state.value }.result)
        assertTrue(unknown.state.value.error != null)
    }
}
