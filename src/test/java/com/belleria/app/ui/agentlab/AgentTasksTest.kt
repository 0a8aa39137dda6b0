package com.belleria.app.ui.agentlab

import com.belleria.app.AppGraph
import com.belleria.app.ui.agent.AgentSettingsViewModel
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.feature.aiChat.openAiChat
import com.belleria.feature.aiChat.say
import com.belleria.start.openApp
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.settleIm
import com.belleria.start.signInWithIm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Tasks (from the start: the home drawer's task centre and the task's own controls), skills, the agent summary
 * and agent settings, through their view models and AgentLabRepository against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AgentTasksTest {

    @get:Rule val standIn = StandInRule()
    /**
     * Host for openAiChat when a test has the agent create a task from chat.
     */
    private val screens get() = standIn.screens

    /**
     * Each call creates a fresh AgentLabViewModel through its factory, outside any ViewModelStore.
     */
    private fun labViewModel() = AgentLabViewModel.Factory(AppGraph.agentLabRepository).create(AgentLabViewModel::class.java)

    @Test
    fun aTaskIsPausedResumedAndRunNowFromItsDetailAndItsRunShowsItsResult() {
        standIn.signIn()
        val ui = standIn.openApp()
        ui.tap("任务")
        // On failure, check's message is the list of texts on screen, which shows where the flow
        // stopped.
        check(ui.waitFor("每日早报")) { ui.texts() }
        ui.tap("每日早报")
        check(ui.waitFor("立即执行")) { ui.texts() }
        ui.tap("暂停")
        check(ui.waitFor("已暂停")) { ui.texts() }
        ui.tap("恢复")
        check(ui.waitFor("生效中")) { ui.texts() }
        ui.tap("立即执行")
        // The run entry appears only once 立即执行 has produced a run.
        check(ui.waitFor("第 1 次执行")) { ui.texts() }
        ui.tap("第 1 次执行")
        // The route reads as the pattern with its placeholders, not with the ids filled in.
        assertEquals("agent/task-run-result/{taskId}/{runId}", ui.route())
        check(ui.waitFor("每天早上整理我关注的活动和圈子动态")) { ui.texts() }
    }

    @Test
    fun tasksArePausedResumedRunAndShowTheirTimelineAndResult() {
        standIn.signInWithIm()
        // A task the user asks the agent for in the AI chat.
        openAiChat(screens).say("每天帮我看看跑鞋的价格")
        val vm = labViewModel()
        vm.selectTasksTab("active")
        standIn.waitUntil { !vm.state.value.tasksLoading && vm.state.value.tasks.size == 2 }
        assertEquals(setOf("每日早报", "每天帮我看看跑鞋的价格"), vm.state.value.tasks.map { it.title }.toSet())
        val task = vm.state.value.tasks.first { it.title == "每日早报" }

        vm.pauseTask(task.taskID)
        standIn.waitUntil { vm.state.value.toast == "已暂停" }
        vm.selectTasksTab("paused")
        standIn.waitUntil { !vm.state.value.tasksLoading && vm.state.value.tasks.any { it.status == "paused" } }
        assertEquals("paused", vm.state.value.tasks.single { it.taskID == task.taskID }.status)

        // A paused task refuses a run, reported as a toast starting 派发失败. After resuming, the same
        // call dispatches.
        vm.executeOnce(task.taskID)
        standIn.waitUntil { vm.state.value.toast?.startsWith("派发失败") == true }

        vm.resumeTask(task.taskID)
        standIn.waitUntil { vm.state.value.toast == "已恢复" }
        vm.executeOnce(task.taskID)
        standIn.waitUntil { vm.state.value.toast == "已派发：dispatched" }

        val detail = AgentTaskDetailViewModel(AppGraph.agentLabRepository, task.taskID)
        standIn.waitUntil { detail.state.value.timeline != null && detail.state.value.taskDetail != null }
        assertEquals("active", detail.state.value.taskDetail!!.status)
        assertTrue(detail.state.value.taskDetail!!.lastRunAt.isNotEmpty())
        // Exactly one run, the dispatch after resuming; the earlier refused attempt left none.
        val run = detail.state.value.timeline!!.items.single().run!!
        assertEquals("succeeded", run.status)

        val result = AgentTaskRunResultViewModel(AppGraph.agentLabRepository, task.taskID, run.runID)
        standIn.waitUntil { !result.state.value.loading }
        assertEquals("每日早报", result.state.value.title)
        assertTrue(result.state.value.summary, result.state.value.summary.contains("每天早上整理我关注的活动和圈子动态"))

        // An unknown task id yields a toast starting 操作失败.
        vm.pauseTask("t-unknown")
        standIn.waitUntil { vm.state.value.toast?.startsWith("操作失败") == true }
    }

    @Test
    fun homeSummaryCountsRunsAndSkillsAndIsConsumedOnce() {
        standIn.signIn()
        val repo = AppGraph.agentLabRepository
        // Two runs of the single active task are made before the summary view model starts,
        // because it fetches only once, at start.
        standIn.offMain {
            val taskId = repo.listTaskDefinitions("active").getOrThrow().single().taskID
            repo.executeTaskOnce(taskId).getOrThrow()
            repo.executeTaskOnce(taskId).getOrThrow()
        }
        // The home tab's hero: the summary is fetched as the view model starts.
        val home = LumiAgentSummaryViewModel(repo)
        standIn.waitUntil { home.summary.value != null }
        val summary = home.summary.value!!
        assertEquals(2, summary.taskOverview!!.completed)
        // Two runs of one task: the hero lists the task once.
        assertEquals(1, summary.taskSummary!!.taskCount)
        assertEquals(listOf("每日早报"), summary.taskSummary!!.titles)
        // The two pending candidates are the seeded skill candidates.
        assertEquals(2, summary.skillExtraction!!.pending)

        val summaryId = summary.taskSummary!!.summaryID
        // Consuming clears only the task summary; the overview still counts 2. Consuming the same
        // id a second time fails.
        standIn.offMain { home.consumeHomeTaskSummary(summaryId) }
        assertEquals(null, home.summary.value!!.taskSummary)
        assertEquals(2, home.summary.value!!.taskOverview!!.completed)
        assertTrue(standIn.offMain { repo.consumeTaskSummary(summaryId) }.isFailure)
    }

    @Test
    fun skillCandidatesAreApprovedOrRejectedAndApprovedOnesAreInstalled() {
        standIn.signIn()
        val vm = labViewModel()
        vm.selectSkillsTab("pending")
        standIn.waitUntil { !vm.state.value.skillsLoading && vm.state.value.skills.size == 2 }
        // Takes the first two of the two pending candidates.
        val (first, second) = vm.state.value.skills

        vm.acceptSkill(first.candidateID)
        standIn.waitUntil { vm.state.value.toast == "技能已启用：${first.title}" }
        vm.rejectSkill(second.candidateID)
        standIn.waitUntil { vm.state.value.toast == "已废弃" }
        // A rejected candidate cannot be accepted afterwards.
        vm.acceptSkill(second.candidateID)
        standIn.waitUntil { vm.state.value.toast?.startsWith("确认失败") == true }

        runBlocking {
            // Only the accepted candidate is installed as a user skill.
            val installed = AppGraph.agentLabRepository.listUserSkills().getOrThrow()
            assertEquals(listOf(first.title), installed.map { it.name })
            assertEquals(listOf("accepted"), AppGraph.agentLabRepository.listSkillCandidates("accepted").getOrThrow().map { it.status })
            assertEquals(listOf("旅行规划师", "送礼参谋"), AppGraph.agentLabRepository.listTransformSkills().getOrThrow().map { it.displayName })
        }
    }

    @Test
    fun agentSettingsAreKeptAndReadBack() {
        standIn.signIn()
        // As the agent/settings route builds its view model; each toggle saves the whole settings object.
        fun settingsScreen() = AgentSettingsViewModel.Factory(AppGraph.agentLabRepository).create(AgentSettingsViewModel::class.java)
        val settings = settingsScreen()
        standIn.waitUntil { !settings.state.value.loading }
        assertFalse(settings.state.value.agentAutoReminderEnabled)
        // One update sets two flags. Waiting for saving to end ensures the write finished before
        // reopening.
        settings.update { it.copy(agentAutoReminderEnabled = true, digitalDistillEnabled = true) }
        standIn.waitUntil { !settings.state.value.saving }

        val reopened = settingsScreen()
        standIn.waitUntil { !reopened.state.value.loading }
        // A fresh view model reads back the two saved flags, while dailyAutoSummaryEnabled stays
        // false.
        assertEquals(listOf(true, false, true), reopened.state.value.let {
            listOf(it.agentAutoReminderEnabled, it.dailyAutoSummaryEnabled, it.digitalDistillEnabled) })

        // Signed out, a toggle is refused and the switch goes back.
        standIn.offMain { AppGraph.logout() }
        // After logout the save is refused, an error is set, and the flag is rolled back to false.
        reopened.update { it.copy(dailyAutoSummaryEnabled = true) }
        standIn.waitUntil { reopened.state.value.error != null }
        assertFalse(reopened.state.value.dailyAutoSummaryEnabled)
    }
}
