package com.belleria.feature.aiChat

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextEventTarget
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.buildAgentContextEventPayload
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.start.reopen
import com.belleria.start.acceptConsent
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.SystemClock
import android.provider.AlarmClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.belleria.start.settleIm
import com.belleria.start.signInWithIm
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The AI chat as its screen opens it: it follows the IM connection (which wakes the agent) and shows the conversation's
 * history before the user types.
 */
internal fun openAiChat(screens: ViewModelStore): AiChatViewModel {
    val chat = ViewModelProvider(screens, AiChatViewModel.Factory(AppGraph.aiChatRepository))[AiChatViewModel::class.java]
    chat.startListening()
    chat.setAppForeground(true)
    settleIm { chat.uiState.value.let { it.isAgentSendReady && it.conversationID != null && !it.isHistoryLoading } }
    return chat
}

internal fun AiChatViewModel.replies() = uiState.value.messages.filter { !it.isMe && !it.isStreaming }

/** Sends [text] (with uploaded [images]) from the chat and returns the agent's reply once it shows. */
internal fun AiChatViewModel.say(text: String, images: List<String> = emptyList()): String {
    val before = replies().size
    sendTextMessage(text, images)
    settleIm(state = { uiState.value.messages }) { replies().size > before }
    return replies().last().text
}

/** The AI chat (from the shell after the wizard, and through its view model and the IM stand-in) and its agent calls, past AI conversations, the orb's context help and the realtime call, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AiChatSessionsTest {

    @get:Rule val standIn = StandInRule()

    private val agentBase get() = AppEnvironment.agentBaseUrl
    private val token get() = AppGraph.sessionStore.currentSession()!!.accessToken
    private val screens get() = standIn.screens

    @Test
    fun theAgentAnswersTextAndPhotosInTheChatAndItsSessionsAreSearchedRenamedAndDeleted() {
        val me = standIn.signInWithIm()
        val chat = openAiChat(screens)
        assertEquals("收到：明早八点提醒我开会", chat.say(" 明早八点提醒我开会 "))

        val photo = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val upload = standIn.offMain { chat.uploadAttachmentImage(photo, "image/png") }.getOrThrow()
        assertTrue(standIn.offMain { AppGraph.aiChatRepository.getPreviewUrl(upload.objectKey) }.getOrThrow().endsWith(upload.objectKey))
        assertEquals("收到：也提醒我买这个（看到了 1 张图片）", chat.say("也提醒我买这个", listOf(upload.objectKey)))
        assertEquals(2, chat.replies().size)
        assertEquals(listOf("sent", "sent"), chat.uiState.value.messages.filter { it.isMe }.map { it.status })

        // The reminders the agent proposed show on its replies: a confirmed one sets the alarm, a cancelled one does not,
        // none is answered twice.
        val (first, second) = chat.replies()
        val proposed = listOf(first.pendingReminders.single(), second.pendingReminders.single())
        assertEquals("明早八点提醒我开会", proposed[0].title)
        assertEquals(listOf(true, false), standIn.offMain { listOf(chat.answerReminder(first.id, proposed[0], confirm = true),
            chat.answerReminder(second.id, proposed[1], confirm = false)) })
        assertEquals(null, chat.uiState.value.error)
        assertTrue(chat.replies().all { it.pendingReminders.isEmpty() })
        assertFalse(standIn.offMain { chat.answerReminder(first.id, proposed[0], confirm = true) })
        assertTrue(chat.uiState.value.error!!.contains("confirmed"))

        // The chat opened anew wakes the agent again, which begins another conversation.
        standIn.offMain { AgentRepository.wakeup(agentBase, token, me.memberId.toLong()).getOrThrow() }
        chat.say("送妈妈什么礼物")

        chat.loadSessions()
        settleIm { chat.uiState.value.sessions.size == 2 }
        assertEquals(listOf("送妈妈什么礼物", "明早八点提醒我开会"), chat.uiState.value.sessions.map { it.name })
        assertEquals("收到：也提醒我买这个（看到了 1 张图片）", chat.uiState.value.sessions[1].lastMessage)

        chat.searchSessions("  买这个 ")
        settleIm { chat.uiState.value.searchedSessions.isNotEmpty() }
        assertEquals(listOf("明早八点提醒我开会"), chat.uiState.value.searchedSessions.map { it.name })
        val meeting = chat.uiState.value.searchedSessions.single().sessionId

        chat.renameSession(meeting, " 开会 ")
        settleIm { chat.uiState.value.sessions.any { it.name == "开会" } }
        chat.deleteSession(chat.uiState.value.sessions.first { it.sessionId != meeting }.sessionId)
        settleIm { chat.uiState.value.sessions.size == 1 }

        val again = AiChatViewModel(AppGraph.aiChatRepository)
        again.loadSessions()
        settleIm { again.uiState.value.sessions.isNotEmpty() }
        assertEquals(listOf("开会"), again.uiState.value.sessions.map { it.name })

        chat.renameSession("s-unknown", "x")
        settleIm { chat.uiState.value.error == "重命名失败" }
        chat.deleteSession("s-unknown")
        settleIm { chat.uiState.value.error == "删除失败" }
        assertEquals(listOf("开会"), chat.uiState.value.sessions.map { it.name })
    }

    @Test
    fun aCheckoutCardKeepsTheQuantityItsJsonNumberGives() {
        val ex = """{"kind":"card","cards":[{"id":"c1","isCard":"co","card":{"id":"502","title":"高山乌龙茶","tradeType":"goods",
            "routeHint":"goods_confirm","quantity":2,"autoCancelTime":30}}]}"""
        val target = resolveCheckoutPreviewTarget(parseCardEnvelopeFromEx(ex).cards!!.single())!!
        assertEquals(listOf(2, 30), listOf(target.quantity, target.autoCancelTime))
    }

    @Test
    fun aCopiedReplyKeepsItsCodeBlockAsWritten() {
        val code = "#include <stdio.h>\nint ok = a || b;\n-v"
        assertEquals("编译：\n$code", buildAssistantCopyPlainText("编译：\n```c\n$code\n```"))
    }

    /** From the start: after the wizard (skipped), the shell's chat answers text and a photo, a proposed reminder is confirmed (alarm set) or cancelled, and the orb shows again once the chat is closed. */
    @Test
    fun afterTheWizardTheShellsChatAnswersTextAndAPhotoAndItsRemindersAreConfirmedOrCancelled() {
        acceptConsent()
        val me = standIn.signIn()
        val ui = reopen()
        ui.tap("发现"); ui.tap("跳过引导", ms = 3000)
        ui.tap("打开交子助理", ms = 3000)
        // A clock app takes the alarm the confirmed reminder sets.
        val clock = ComponentName("com.example.clock", "com.example.clock.SetAlarm")
        shadowOf(ui.activity.packageManager).addActivityIfNotPresent(clock)
        shadowOf(ui.activity.packageManager).addIntentFilterForActivity(clock,
            IntentFilter(AlarmClock.ACTION_SET_ALARM).apply { addCategory(Intent.CATEGORY_DEFAULT) })

        ui.type(0, "明早八点提醒我开会"); ui.tap("发送")
        assertTrue(ui.waitFor("收到：明早八点提醒我开会", 20_000))
        assertTrue(ui.waitFor("确认提醒"))
        ui.tap("确认提醒")
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)

        // A photo from the album is uploaded, then sent with the text.
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        ui.tap("图片"); ui.tap("相册")
        val pick = shadowOf(ui.activity).nextStartedActivityForResult
        shadowOf(ui.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        ui.settle(2000)
        ui.type(0, "也提醒我买这个"); ui.tap("发送")
        assertTrue(ui.waitFor("收到：也提醒我买这个（看到了 1 张图片）", 20_000))
        assertTrue(ui.waitFor("确认提醒"))
        ui.tap("取消")
        assertFalse(ui.has("确认提醒"))
        assertEquals(listOf("confirmed", "cancelled"), standIn.store.table<List<Map<String, Any?>>>("agent.reminders")[me.userId]!!.map { it["status"] })
        // Closed, the sheet no longer counts as open, so the orb is back on the tabs.
        ui.tap("关闭"); ui.tap("消息", ms = 3000)
        assertEquals("tab/message", ui.route())
        assertTrue(ui.has("交子"))
        // Back on the shell: the message list (whose activity outlives the test) would otherwise still follow IM in the
        // JVM's next test.
        ui.back()
    }

    /** The shell's full-screen chat also closes with a swipe to the right across it. */
    @Test
    fun theShellsFullScreenChatClosesWithASwipeToTheRight() {
        acceptConsent()
        standIn.signIn()
        val ui = reopen()
        ui.tap("发现"); ui.tap("跳过引导", ms = 3000)
        ui.tap("打开交子助理", ms = 3000)
        assertTrue(ui.has("关闭"))
        val time = SystemClock.uptimeMillis()
        listOf(40f, 100f, 160f, 220f, 280f, 280f).forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 5 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            ui.activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 16L * i, action, x, 400f, 0))
        }
        ui.settle()
        assertFalse(ui.has("关闭"))
    }

    @Test
    fun transformSkillsArePreparedAndTheHeartbeatIsTakenForItsOwnerOnly() = runBlocking {
        val me = standIn.signIn()
        val repo = AppGraph.aiChatRepository
        assertTrue(repo.getPreviewUrl("agent/missing.png").isFailure)

        assertEquals(listOf("旅行规划师", "送礼参谋"), repo.listTransformSkills().getOrThrow().map { it.displayName })
        val prepared = AgentRepository.prepareTransformSkill(agentBase, token, 12).getOrThrow()
        assertEquals("agentbot_12", prepared.agentImUserID)
        assertTrue(AgentRepository.prepareTransformSkill(agentBase, token, 99).isFailure)

        repo.heartbeat(me.memberId.toLong(), token).getOrThrow()
        assertTrue(repo.heartbeat(me.memberId.toLong() + 1, token).isFailure)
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
        assertEquals("群里还没有消息，暂无可总结的内容。", summary.toString())
    }

    @Test
    fun aVoiceCallHandshakesButEndsAsFailedForLackOfMedia() {
        val me = standIn.signInWithIm()
        val call = ViewModelProvider(screens, VoiceCallViewModel.Factory(AppGraph.voiceCallRepository, AppGraph.voicePreviewPlayer,
            AppGraph.voiceWelcomePlayer))[VoiceCallViewModel::class.java]
        // As the call screen does once the microphone is granted: the realtime socket handshakes and asks for voice; the
        // stand-in has no LiveKit room to hand over, so each start is stopped, the app retries and then shows the failure.
        call.onPermissionGranted()
        settleIm(state = { call.uiState.value }) { call.uiState.value.status == VoiceCallStatus.ConnectionFailed }
        assertEquals(listOf(false, false, "网络开小差了，请再试一次"), call.uiState.value.let { listOf(it.connected, it.connecting, it.error) })
        assertEquals(4, standIn.store.table<Int>("agent.voiceStarts")[me.userId])
    }
}
