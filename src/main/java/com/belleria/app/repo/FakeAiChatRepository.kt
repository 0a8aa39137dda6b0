/*
 * Keeps the chat in memory and answers every call locally with fixed data. Each send method
 * appends to messagesFlow, so collectors of getChatMessages see the new list, and the first
 * completed text send sets the session id that currentSessionId returns. Uploads, speech-to-text
 * and preview URLs always fail, while the session, suggestion and skill lists are constant. recvID
 * is ignored everywhere.
 */
package com.belleria.app.repo

import com.belleria.feature.aiChat.AiChatAudioUpload
import com.belleria.feature.aiChat.AiChatImageUpload
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.aiChat.AiChatSessionSummary
import com.belleria.feature.aiChat.AiChatSuggestion
import com.belleria.feature.aiChat.AiChatSuggestionAction
import com.belleria.feature.aiChat.AiChatTransformSkill
import java.io.File
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class FakeAiChatRepository : AiChatRepository {
    /**
     * Each update swaps in a new, longer list, so collectors always receive a fresh list instance.
     */
    private val messagesFlow = MutableStateFlow<List<AiChatMessage>>(emptyList())
    /**
     * Stays null until a text send passes its delay, and nothing ever resets it.
     */
    private var activeSessionId: String? = null

    override fun getChatMessages(): Flow<List<AiChatMessage>> = messagesFlow

    /**
     * The user message appears at once and the echoed reply one second later, yet the result is
     * the user message, and the caller stays suspended for that whole second.
     */
    override suspend fun sendTextMessage(recvID: String, text: String): Result<AiChatMessage> {
        val userMsg = AiChatMessage(
            id = UUID.randomUUID().toString(),
            text = text,
            isMe = true,
            sentAt = System.currentTimeMillis()
        )
        messagesFlow.update { it + userMsg }
        // If the coroutine is cancelled here, the user message stays in the list with no reply and
        // no session id.
        delay(1000)
        // 模拟会话创建
        if (activeSessionId == null) {
            activeSessionId = UUID.randomUUID().toString()
        }
        val replyMsg = AiChatMessage(
            id = UUID.randomUUID().toString(),
            text = "收到你的消息了，正在处理中：$text",
            isMe = false,
            sentAt = System.currentTimeMillis()
        )
        messagesFlow.update { it + replyMsg }
        return Result.success(userMsg)
    }

    /**
     * imagePath is unused: the message holds only fixed placeholder text, gets no reply and never
     * creates a session.
     */
    override suspend fun sendImageMessage(recvID: String, imagePath: String): Result<AiChatMessage> {
        val msg = AiChatMessage(
            id = UUID.randomUUID().toString(),
            text = "[图片]",
            isMe = true,
            sentAt = System.currentTimeMillis()
        )
        messagesFlow.update { it + msg }
        return Result.success(msg)
    }

    /**
     * objectKeys are dropped, so this acts exactly like a text send, including the reply and
     * session creation.
     */
    override suspend fun sendTextMessageWithImages(recvID: String, text: String, objectKeys: List<String>): Result<AiChatMessage> {
        return sendTextMessage(recvID, text)
    }

    /**
     * Callers must handle this failure Result, because no upload is ever attempted.
     */
    override suspend fun uploadImage(imageFile: File, mimeType: String): Result<AiChatImageUpload> =
        Result.failure(UnsupportedOperationException("Fake"))

    override suspend fun uploadAudio(audioFile: File): Result<AiChatAudioUpload> =
        Result.failure(UnsupportedOperationException("Fake"))

    override suspend fun convertAudioToText(audioAddress: String, format: String, sampleRate: Int): Result<String> =
        Result.failure(UnsupportedOperationException("Fake"))

    override suspend fun getPreviewUrl(objectKey: String): Result<String> =
        Result.failure(UnsupportedOperationException("Fake"))

    /**
     * Succeeds for any member id and token.
     */
    override suspend fun heartbeat(memberID: Long, authToken: String) = Result.success(Unit)

    /**
     * Paging is ignored, so every page returns the same two sessions.
     */
    override suspend fun getSessions(pageNum: Int, pageSize: Int): List<AiChatSessionSummary> {
        return listOf(
            AiChatSessionSummary(sessionId = "mock-1", name = "手机推荐", lastMessage = "帮我推荐一款手机"),
            AiChatSessionSummary(sessionId = "mock-2", name = "旅游攻略", lastMessage = "去成都旅游有什么好玩的地方？"),
        )
    }

    /**
     * Only the fixed list is searched; for example, "成都" matches mock-2 through lastMessage, and a
     * null lastMessage counts as no match.
     */
    override suspend fun searchSessions(keyword: String, pageSize: Int): List<AiChatSessionSummary> {
        return getSessions(1, pageSize).filter {
            it.name.contains(keyword, ignoreCase = true) || it.lastMessage?.contains(keyword, ignoreCase = true) == true
        }
    }

    /**
     * Reports success but changes nothing, so getSessions still returns the original names;
     * deleteSession below does the same.
     */
    override suspend fun renameSession(sessionId: String, name: String) = true

    override suspend fun deleteSession(sessionId: String) = true

    /**
     * pageSize is ignored; only the "call" entry sets an action (VoiceCall).
     */
    override suspend fun getHotSuggestions(pageSize: Int): List<AiChatSuggestion> {
        return listOf(
            AiChatSuggestion("community", "community", "引力圈", 10, iconAsset = "/static/aiChart/quick_action_gravity_circle.svg"),
            AiChatSuggestion("goods", "goods", "发现好物", 20, iconAsset = "/static/aiChart/iosShoppingIcon.svg"),
            AiChatSuggestion("photoIdentify", "photoIdentify", "拍照识图", 30, iconAsset = "/static/aiChart/iosCameraIcon.svg"),
            AiChatSuggestion("call", "call", "打电话", 40, iconAsset = "/static/aiChart/iosPhoneFillIcon.svg", action = AiChatSuggestionAction.VoiceCall),
            AiChatSuggestion("sbti", "sbti", "SBTI测试", 45, iconAsset = "/static/aiChart/quick_action_sbti.svg"),
            AiChatSuggestion("flight", "flight", "买机票", 50, iconAsset = "/static/aiChart/iosFlightIcon.svg"),
        )
    }

    override suspend fun listTransformSkills(): Result<List<AiChatTransformSkill>> = Result.success(emptyList())

    /**
     * Returns null until the first text send has finished its delay.
     */
    override fun currentSessionId(): String? = activeSessionId
}
