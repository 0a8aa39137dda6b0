package com.belleria.feature.sidecar.session

import com.belleria.app.AppGraph
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel
import com.belleria.start.reopen
import com.belleria.start.acceptConsent
import com.belleria.start.HostKeyStore
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.settleIm
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Pair the phone with the workstation platform (challenge, signed registration, account exchange, device list) and
 * unpair on sign-out; open the workstation over its OpenIM transport and give its agent a task in a picked folder.
 */
@RunWith(RobolectricTestRunner::class)
class SidecarPairingJobTest {
    @get:Rule val standIn = StandInRule()

    /**
     * From the start: the wizard's 开始 opens the assistant, whose 工作 tab pairs and lists the workstation; its work
     * chat starts a new chat, the folder is picked from the workstation's folders and a task sent there gets its reply.
     */
    @Test
    fun fromTheStartTheWorkstationIsListedAndATaskInAPickedFolderGetsItsReply() {
        acceptConsent()
        standIn.signIn()
        val ui = reopen()
        listOf("发现", "开始", "进入").forEach { ui.tap(it) }
        check(ui.waitFor("工作", 15_000)) { ui.texts() }
        ui.tap("工作")
        // Listed once paired, and open once its transport is up (idle).
        check(ui.waitFor("Studio Mac，发呆摸鱼中", 20_000)) { ui.texts() }
        ui.tap("Studio Mac")
        check(ui.waitFor("shop-site", 20_000)) { ui.texts() }
        ui.tap("shop-site")
        ui.tap("notes")
        assertEquals("/Users/studio/Documents/notes", SidecarControllerSession.shared.selectedDirectoryId.value)
        ui.type(0, "整理本周的会议纪要")
        ui.tap("发送")
        check(ui.waitFor("已收到任务（9 字）：整理本周的会议纪要", 30_000)) { ui.texts() }
    }

    /** Waits with the main looper's clock moving (the view model's snapshot refresh polls with delays). */

    @Test
    fun bindingRegistersSignedInstallationListsWorkstationsRunsATaskAndSignOutUnbinds() {
        val member = standIn.store.signIn(standIn.store.createAccount("13800138000"))
        val session = SidecarControllerSession.shared
        val vm = AssistantWorkSidecarViewModel(session = session)
        // A token that is no member session is refused: nothing is bound.
        vm.bindAccount("not-a-session")
        standIn.waitUntil { vm.errorMessage.value != null || vm.bound.value }
        assertFalse(vm.bound.value)

        vm.bindAccount(" ${member.accessToken} ")
        standIn.waitUntil { vm.bound.value }
        // The installation was registered with a proof signed by its key and bound to this member, whose workstation is listed.
        val installation = standIn.store.table<Any>("im.gw.installations").keys.single()
        assertEquals(listOf("ws-${member.userId}" to "Studio Mac"), vm.workstations.value.map { it.id to it.name })
        assertEquals(member.accessToken, session.currentMemberAccessToken())
        assertEquals(installation, session.platform.currentCredential()?.installationId)
        assertTrue(session.isBound())

        // The workstation opens over the transport session (its agents arrive), a folder is picked and a task sent;
        // the workstation acknowledges it and its reply shows in the chat and the task in the catalogue.
        val watch = MainScope().launch { vm.selectedAgent.collect {} }
        standIn.waitUntil { session.workstations.value.singleOrNull()?.isOnline == true }
        vm.openWorkstation("ws-${member.userId}", "claude-code-1")
        standIn.waitUntil(30_000) { session.controlReady.value && vm.selectedAgent.value != null }
        vm.startNewChat()
        // A new chat queues follow-ups sent during a running turn, as the view model starts out.
        assertEquals(SidecarFollowUpMode.QUEUE, vm.followUpMode.value)
        standIn.waitUntil { vm.selectedDirectoryId.value == "/Users/studio/Projects/shop-site" }
        assertEquals(null, vm.dispatch("整理本周的会议纪要").message)
        standIn.waitUntil(30_000) { vm.chatTimeline.value.any { it is SidecarTimelineEntry.AssistantMessage } }
        assertEquals(listOf("整理本周的会议纪要", "已收到任务（9 字）：整理本周的会议纪要"), vm.chatTimeline.value.map {
            (it as? SidecarTimelineEntry.UserMessage)?.text ?: (it as SidecarTimelineEntry.AssistantMessage).body
        })
        assertEquals("会话已创建", vm.noticeMessage.value)
        // A follow-up is a turn command in the same conversation, accepted and answered; one for a conversation the
        // workstation does not have is refused.
        // The send ends once a refreshed snapshot shows the reply (the refresh polls with delays: the looper's clock moves).
        settleIm(30_000) { !vm.isDispatching.value }
        assertEquals(null, vm.dispatch("再列出待办").message)
        settleIm(30_000) { vm.chatTimeline.value.none { it is SidecarTimelineEntry.Reasoning } && vm.chatTimeline.value.size == 4 }
        assertEquals("已收到任务（5 字）：再列出待办", (vm.chatTimeline.value.last() as SidecarTimelineEntry.AssistantMessage).body)
        val refused = runCatching { standIn.offMain { session.controlChannel()!!.startTurn(SidecarConversationKey("claude-code-1", "conv-none"),
            "x", null, SidecarExecutionProfileSelection()) } }
        assertTrue(refused.exceptionOrNull()?.message.orEmpty(), refused.exceptionOrNull()?.message.orEmpty().contains("会话不存在"))
        standIn.waitUntil { session.allCatalogTasks().map { it.title } == listOf("shop-site") }
        watch.cancel()

        standIn.logOut()
        assertFalse(session.isBound())
        assertTrue(session.workstations.value.isEmpty())
        assertEquals(null, session.platform.currentCredential())
        assertTrue(HostKeyStore.entries.isEmpty())
    }
}
