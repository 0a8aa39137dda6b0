package com.belleria.feature.aiChat

import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextEventTarget
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.buildAgentContextEventPayload
import com.belleria.app.interaction.realtime.InteractionRealtimeClient
import com.belleria.app.interaction.realtime.InteractionRealtimeConnectRequest
import com.belleria.app.interaction.realtime.InteractionRealtimeConnectionState
import com.belleria.app.interaction.realtime.InteractionRealtimeEvent
import com.belleria.app.interaction.realtime.agentRealtimeEndpointFromBaseUrl
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.start.StandInRule
import com.belleria.stubserver.Account
import com.belleria.stubserver.agentImReply
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** B3 past AI conversations, B2 the chat's agent calls, B6 the orb's context help and B4 the realtime call, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AiChatSessionsTest {

    @get:Rule val standIn = StandInRule()

    private val agentBase get() = AppEnvironment.agentBaseUrl
    private val token get() = AppGraph.sessionStore.currentSession()!!.accessToken

    /** Two conversations with the agent, each begun by waking it (as opening the chat does). */
    private fun chatTwice(me: Account) = runBlocking {
        AgentRepository.wakeup(agentBase, token, me.memberId.toLong()).getOrThrow()
        agentImReply("帮我规划东京旅行", me.userId, "agent_${me.userId}")
        agentImReply("预算一万", me.userId, "agent_${me.userId}")
        AgentRepository.wakeup(agentBase, token, me.memberId.toLong()).getOrThrow()
        agentImReply("送妈妈什么礼物", me.userId, "agent_${me.userId}")
    }

    @Test
    fun sessionsAreListedSearchedRenamedAndDeleted() {
        chatTwice(standIn.signIn())
        val vm = AiChatViewModel(AppGraph.aiChatRepository)
        vm.loadSessions()
        standIn.waitUntil { vm.uiState.value.sessions.size == 2 }
        assertEquals(listOf("送妈妈什么礼物", "帮我规划东京旅行"), vm.uiState.value.sessions.map { it.name })
        assertEquals("收到：预算一万", vm.uiState.value.sessions[1].lastMessage)

        vm.searchSessions("  预算 ")
        standIn.waitUntil { vm.uiState.value.searchedSessions.isNotEmpty() }
        assertEquals(listOf("帮我规划东京旅行"), vm.uiState.value.searchedSessions.map { it.name })
        val trip = vm.uiState.value.searchedSessions.single().sessionId

        vm.renameSession(trip, " 日本行 ")
        standIn.waitUntil { vm.uiState.value.sessions.any { it.name == "日本行" } }
        vm.deleteSession(vm.uiState.value.sessions.first { it.sessionId != trip }.sessionId)
        standIn.waitUntil { vm.uiState.value.sessions.size == 1 }

        val again = AiChatViewModel(AppGraph.aiChatRepository)
        again.loadSessions()
        standIn.waitUntil { again.uiState.value.sessions.isNotEmpty() }
        assertEquals(listOf("日本行"), again.uiState.value.sessions.map { it.name })

        vm.renameSession("s-unknown", "x")
        standIn.waitUntil { vm.uiState.value.error == "重命名失败" }
        vm.deleteSession("s-unknown")
        standIn.waitUntil { vm.uiState.value.error == "删除失败" }
        assertEquals(listOf("日本行"), vm.uiState.value.sessions.map { it.name })
    }

    @Test
    fun chatUploadsPhotosPreparesTransformSkillsAndAnswersReminders() = runBlocking {
        val me = standIn.signIn()
        val repo = AppGraph.aiChatRepository
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val upload = repo.uploadImage(photo, "image/png").getOrThrow()
        assertTrue(repo.getPreviewUrl(upload.objectKey).getOrThrow().endsWith(upload.objectKey))
        assertTrue(repo.getPreviewUrl("agent/missing.png").isFailure)

        assertEquals(listOf("旅行规划师", "送礼参谋"), repo.listTransformSkills().getOrThrow().map { it.displayName })
        val prepared = AgentRepository.prepareTransformSkill(agentBase, token, 12).getOrThrow()
        assertEquals("agentbot_12", prepared.agentImUserID)
        assertTrue(AgentRepository.prepareTransformSkill(agentBase, token, 99).isFailure)

        repo.heartbeat(me.memberId.toLong(), token).getOrThrow()
        assertTrue(repo.heartbeat(me.memberId.toLong() + 1, token).isFailure)

        agentImReply("明早八点提醒我开会", me.userId, "agent_${me.userId}")
        agentImReply("提醒我买牛奶", me.userId, "agent_${me.userId}")
        @Suppress("UNCHECKED_CAST")
        val proposed = standIn.store.table<MutableList<MutableMap<String, Any?>>>("agent.reminders").getValue(me.userId)
            .map { AgentConfirmedReminder(reminderID = it["reminderID"] as String, title = it["title"] as String) }
        val vm = AiChatViewModel(repo)
        assertTrue(vm.answerReminder("m1", proposed[0], confirm = true))
        assertFalse(vm.answerReminder("m1", proposed[1], confirm = false))
        assertEquals(null, vm.uiState.value.error)
        assertFalse(vm.answerReminder("m1", proposed[0], confirm = true))
        assertTrue(vm.uiState.value.error!!.contains("confirmed"))
    }

    @Test
    fun orbOffersSceneActionsExplainsSnapshotsAndStreamsPlainReplies() = runBlocking {
        standIn.signIn()
        assertEquals(listOf("订单状态解读", "AI问答"), AppGraph.orbSceneConfigRepository.getActions("order_detail")!!.map { it.label })
        assertEquals(emptyList<Any>(), AppGraph.orbSceneConfigRepository.getActions("no_such_scene"))

        val snapshot = AgentContextSnapshot(binding = JSONObject(), page = JSONObject().put("title", "订单详情"),
            focus = JSONObject().put("orderStatus", "待发货"), payload = JSONObject().put("orderNo", "O100"))
        val snapshotId = AgentRepository.postContextSnapshot(agentBase, "order", snapshot.toJson()).getOrThrow().getString("snapshotId")
        val explained = AgentRepository.postContextTaskGenerate(agentBase, "order",
            JSONObject().put("snapshotId", snapshotId).put("taskType", "explain_order_status").put("actionId", "summarize")).getOrThrow()
        assertEquals("「订单详情」orderStatus：待发货；orderNo：O100", explained.getString("text"))
        assertTrue(AgentRepository.postContextTaskGenerate(agentBase, "order", JSONObject().put("snapshotId", "nope")).isFailure)
        val drafts = AgentRepository.postContextCommentSuggestionGenerate(agentBase, "order", JSONObject().put("snapshotId", snapshotId)).getOrThrow()
        assertEquals("说得好：订单详情", drafts.getJSONArray("candidates").getString(0))

        val target = AgentContextEventTarget("member_profile", "profile", "member", "777", "profile:777", "小林")
        val event = buildAgentContextEventPayload(target, "page_enter", 0L, "member_profile")
        val first = AgentRepository.postContextEvent(agentBase, event = event).getOrThrow()
        assertEquals("show_bubble", first.getString("decision"))
        assertEquals("要我帮你探查一下「小林」吗？", first.getJSONObject("delivery").getString("text"))
        assertEquals("no_bubble", AgentRepository.postContextEvent(agentBase, event = event).getOrThrow().getString("decision"))

        val payload = """{"quote":"周六一起爬山吗"}"""
        assertTrue(AgentRepository.gateOneshotScene(agentBase, "im_peer_message_insight", payload).getOrThrow())
        assertFalse(AgentRepository.gateOneshotScene(agentBase, "unknown_scene", payload).getOrThrow())
        val streamed = StringBuilder()
        AgentRepository.streamOneshotScene(agentBase, "im_peer_message_insight", payload) { streamed.append(it) }.getOrThrow()
        assertEquals("分身的看法：周六一起爬山吗", streamed.toString())
        val candidates = AgentRepository.generateChatReplyCandidates(agentBase, "si_1_2", "single", requirement = "语气轻松").getOrThrow()
        assertEquals(3, candidates.size)
        assertTrue(candidates.all { it.endsWith("（语气轻松）") })
        val summary = StringBuilder()
        AgentRepository.streamCircleAgentSummarize(agentBase, "g7", "sg_g7", question = "最近聊了什么") { summary.append(it) }.getOrThrow()
        assertEquals("圈子 g7 的总结：最近聊了什么", summary.toString())
    }

    @Test
    fun realtimeCallHandshakesButEndsForLackOfMedia() = runBlocking {
        val me = standIn.signIn()
        val wakeup = AgentRepository.wakeup(agentBase, token, me.memberId.toLong(), requestRealtimeConnection = true).getOrThrow()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val client = InteractionRealtimeClient(scope)
        try {
            withTimeout(15_000) {
                client.connect(InteractionRealtimeConnectRequest(agentRealtimeEndpointFromBaseUrl(agentBase),
                    wakeup.agentRealtimeConnection!!.bearerToken, "ci-1", wakeup.conversationID!!, "3.0.2", 302))
                assertTrue(client.state.value is InteractionRealtimeConnectionState.Ready)
                client.send("client.voice.start", mapOf("mediaTransport" to "livekit"))
                val stopped = client.events.filterIsInstance<InteractionRealtimeEvent.Json>()
                    .first { it.envelope.type == "server.voice.stopped" }
                assertEquals("media_unavailable", stopped.envelope.payload["reason"])
            }
        } finally {
            client.disconnect()
            scope.cancel()
        }
    }
}
