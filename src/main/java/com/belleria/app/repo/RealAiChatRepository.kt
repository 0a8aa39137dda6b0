/*
 * Implements the AI chat repository on top of several backends, falling back to another
 * `AiChatRepository` when there is no signed-in user or a remote call yields nothing usable. Image
 * uploads, preview URLs and heartbeats go to `AgentRepository` at the agent base URL. Audio is
 * uploaded through `fileUploadRepository` and transcribed by `supportApiService`. Session listing,
 * search, rename and delete use `aiChatApiService`, keyed by the current session's `userId`.
 * Quick-bubble DTOs and transform-skill DTOs are mapped into domain types by private extension
 * functions, and `activeSessionId` and `messagesFlow` are the only mutable state held.
 */
package com.belleria.app.repo

import com.belleria.app.ui.agentlab.AgentLabRepository
import com.belleria.app.ui.agentlab.TransformSkillDto
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.backend.agent.HeartbeatException
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.api.AiChatApiService
import com.belleria.core.network.api.AiChatRenameRequest
import com.belleria.core.network.api.AiChatSessionDto
import com.belleria.core.network.api.AudioConvertTextRequest
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.core.network.api.SenseNetHomeQuickBubbleItemDto
import com.belleria.core.network.api.SupportApiService
import com.belleria.feature.aiChat.AiChatAudioUpload
import com.belleria.feature.aiChat.AiChatHeartbeatException
import com.belleria.feature.aiChat.AiChatImageUpload
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.aiChat.AiChatSessionSummary
import com.belleria.feature.aiChat.AiChatSuggestion
import com.belleria.feature.aiChat.AiChatSuggestionAction
import com.belleria.feature.aiChat.AiChatTransformSkill

import java.io.File
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * `fallback` is consulted only by the session list, search, rename, delete and hot-suggestion
 * methods; every other method reports its own failure.
 */
class RealAiChatRepository(
    private val locationCoordinator: AgentLocationCoordinator,
    private val aiChatApiService: AiChatApiService,
    private val senseNetHomeApiService: SenseNetHomeApiService,
    private val supportApiService: SupportApiService,
    private val fileUploadRepository: FileUploadRepository,
    private val sessionStore: SessionStore,
    private val agentLabRepository: AgentLabRepository,
    private val fallback: AiChatRepository
) : AiChatRepository {

    /**
     * Returned as is by `currentSessionId`; starts as null.
     */
    private var activeSessionId: String? = null
    /**
     * Starts empty and is handed out by `getChatMessages`, so every collector sees the same list.
     */
    private val messagesFlow = MutableStateFlow<List<AiChatMessage>>(emptyList())

    override suspend fun refreshLocation(): Result<Unit> {
        return locationCoordinator.refresh()
    }

    override fun getChatMessages(): Flow<List<AiChatMessage>> {
        return messagesFlow
    }

    override suspend fun sendTextMessage(recvID: String, text: String): Result<AiChatMessage> {
        // 这里只返回一个占位结果，实际发送应该由 ViewModel 调用 OpenIM
        return Result.failure(UnsupportedOperationException("Use OpenIM via ViewModel"))
    }

    override suspend fun sendImageMessage(recvID: String, imagePath: String): Result<AiChatMessage> {
        return Result.failure(UnsupportedOperationException("Use OpenIM via ViewModel"))
    }

    /**
     * Like the other send methods, this signals failure through the `Result` rather than by
     * throwing.
     */
    override suspend fun sendTextMessageWithImages(
        recvID: String,
        text: String,
        objectKeys: List<String>
    ): Result<AiChatMessage> {
        return Result.failure(UnsupportedOperationException("Use OpenIM via ViewModel"))
    }

    override suspend fun uploadImage(imageFile: File, mimeType: String): Result<AiChatImageUpload> {
        // A failed upload passes through `map` unchanged; on success only the object key and
        // preview URL are kept.
        return AgentRepository.uploadImage(apiBaseUrl(), imageFile, mimeType).map {
            AiChatImageUpload(objectKey = it.objectKey, previewUrl = it.previewURL)
        }
    }

    override suspend fun uploadAudio(audioFile: File): Result<AiChatAudioUpload> {
        return runCatching {
            // The MIME type is fixed to WAV whatever the file holds. A null response is turned
            // into an exception, which `runCatching` converts into `Result.failure`.
            val response = fileUploadRepository.uploadFile(
                file = audioFile,
                mimeType = "audio/wav",
                scene = FileUploadScene.USER_PRIVATE
            ) ?: throw RuntimeException("Audio upload failed")
            AiChatAudioUpload(
                objectKey = response.filePath,
                previewUrl = response.fileUrl
            )
        }
    }

    override suspend fun convertAudioToText(
        audioAddress: String,
        format: String,
        sampleRate: Int
    ): Result<String> {
        return runCatching {
            // `sampleRate` is sent as a string, e.g. 16000 becomes "16000". Network exceptions are
            // caught by the surrounding `runCatching`.
            val response = supportApiService.audioConvertText(
                AudioConvertTextRequest(
                    audioAddress = audioAddress,
                    sampleRate = sampleRate.toString(),
                    format = format
                )
            )
            if (response.isSuccess) {
                // The payload is untyped, so the text is searched for recursively; a successful
                // response with no usable text yields "".
                extractAudioConvertText(response.data)
            } else {
                // Uses the server's message when present, otherwise a generic one.
                throw RuntimeException(response.message ?: "Audio convert failed")
            }
        }
    }

    override suspend fun getPreviewUrl(objectKey: String): Result<String> {
        return AgentRepository.getPreviewUrl(apiBaseUrl(), objectKey)
    }

    override suspend fun heartbeat(memberID: Long, authToken: String): Result<Unit> {
        // `map {}` drops the payload. Inside `recoverCatching`, throwing keeps the result a
        // failure, so a `HeartbeatException` becomes an `AiChatHeartbeatException` with the same
        // code and message, while other errors pass through unchanged.
        return AgentRepository.heartbeat(apiBaseUrl(), authToken, memberID).map {}.recoverCatching { error ->
            if (error is HeartbeatException) {
                throw AiChatHeartbeatException(error.code, error.message)
            }
            throw error
        }
    }

    /**
     * Read on each call rather than cached in a field.
     */
    private fun apiBaseUrl(): String {
        return AppEnvironment.agentBaseUrl
    }

    override suspend fun getSessions(pageNum: Int, pageSize: Int): List<AiChatSessionSummary> {
        // Without a signed-in user, the whole call is answered by `fallback`.
        val userId = sessionStore.currentSession()?.userId ?: return fallback.getSessions(pageNum, pageSize)
        val remote = runCatching { aiChatApiService.getSessions(userId, pageNum, pageSize) }.getOrNull()
        // An exception, a non-success response, missing items, or items that all lack a session ID
        // each produce an empty list. The next line then uses `fallback`, which also happens when
        // the remote page is genuinely empty.
        val mapped = remote?.takeIf { it.isSuccess }?.data?.items?.mapNotNull { it.toDomain() }.orEmpty()
        return mapped.ifEmpty { fallback.getSessions(pageNum, pageSize) }
    }

    override suspend fun searchSessions(keyword: String, pageSize: Int): List<AiChatSessionSummary> {
        val userId = sessionStore.currentSession()?.userId ?: return fallback.searchSessions(keyword, pageSize)
        val remote = runCatching { aiChatApiService.searchSessions(userId, keyword, pageSize) }.getOrNull()
        val mapped = remote?.takeIf { it.isSuccess }?.data?.items?.mapNotNull { it.toDomain() }.orEmpty()
        return mapped.ifEmpty { fallback.searchSessions(keyword, pageSize) }
    }

    override suspend fun getSessionMessages(sessionId: String): List<AiChatMessage> {
        // Unlike the other session methods, a missing user gives an empty list instead of
        // consulting `fallback`, and so does any remote failure.
        val userId = sessionStore.currentSession()?.userId ?: return emptyList()
        // A message without an ID gets one built from the session and its position, e.g. "abc-2"
        // for the third message of session "abc". A missing `generateTime` becomes 0.
        val remote = runCatching { aiChatApiService.getSessionMessages(userId, sessionId) }.getOrNull()
        // Role 1 is the user's turn; every other role is the assistant's.
        return remote?.takeIf { it.isSuccess }?.data?.messages.orEmpty().mapIndexed { index, m ->
            AiChatMessage(id = m.id ?: "$sessionId-$index", text = m.content.orEmpty(), isMe = m.role == 1, sentAt = m.generateTime ?: 0L)
        }
    }

    override suspend fun renameSession(sessionId: String, name: String): Boolean {
        val userId = sessionStore.currentSession()?.userId ?: return fallback.renameSession(sessionId, name)
        val remote = runCatching { aiChatApiService.renameSession(userId, sessionId, AiChatRenameRequest(name)) }.getOrNull()
        // `fallback` is used only when the call threw; a non-success response returns false
        // without consulting it.
        return remote?.isSuccess ?: fallback.renameSession(sessionId, name)
    }

    override suspend fun deleteSession(sessionId: String): Boolean {
        val userId = sessionStore.currentSession()?.userId ?: return fallback.deleteSession(sessionId)
        val remote = runCatching { aiChatApiService.deleteSession(userId, sessionId) }.getOrNull()
        return remote?.isSuccess ?: fallback.deleteSession(sessionId)
    }

    override suspend fun getHotSuggestions(pageSize: Int): List<AiChatSuggestion> {
        // `pageSize` is not sent upstream; it reaches only `fallback`.
        val quickAction = runCatching { senseNetHomeApiService.getQuickBubbles() }.getOrNull()
        // A successful response is returned as is, even when it maps to an empty list
        val mapped = quickAction
            ?.takeIf { it.isSuccess }
            ?.resolvedItems()
            ?.mapNotNull { it.toDomain() }
            ?.sortedBy { it.sort }
        // `fallback` is used only when the call threw or reported failure. Invalid items are
        // dropped, and the rest are sorted ascending by `sort`, keeping their order when sorts
        // tie.
        return mapped ?: fallback.getHotSuggestions(pageSize)
    }

    override suspend fun listTransformSkills(): Result<List<AiChatTransformSkill>> {
        // A failure from `agentLabRepository` passes through unchanged; each DTO is converted on
        // success.
        return agentLabRepository.listTransformSkills().map { items ->
            items.map { it.toDomain() }
        }
    }

    override fun currentSessionId(): String? {
        return activeSessionId
    }

    private fun AiChatSessionDto.toDomain(): AiChatSessionSummary? {
        // Returning null lets `mapNotNull` drop entries without a session ID. The name falls back
        // from `name` to `title` to a fixed default, and the update time falls back to the
        // creation time.
        val sessionId = this.sessionId ?: return null
        return AiChatSessionSummary(
            sessionId = sessionId,
            name = name ?: title ?: "新对话",
            lastMessage = latestContent,
            updateTime = updateTime ?: createTime
        )
    }

    private fun SenseNetHomeQuickBubbleItemDto.toDomain(): AiChatSuggestion? {
        // The item is dropped when the trimmed key or title is empty, when `sort` or `visible` is
        // missing, or when the key has no icon mapping.
        val key = actionKey?.trim().orEmpty()
        val title = title?.trim().orEmpty()
        val sort = sort ?: return null
        val visible = visible ?: return null
        if (key.isEmpty() || title.isEmpty()) return null
        // Each mapping appends a random UUID, so repeated calls yield distinct keys such as
        // "goods-<uuid>", while `actionKey` keeps the plain key. Only "call" maps to a voice call;
        // every other key sends text.
        return AiChatSuggestion(
            key = "$key-${UUID.randomUUID()}",
            actionKey = key,
            text = title,
            sort = sort,
            visible = visible,
            iconAsset = mapQuickActionImagePath(key) ?: return null,
            action = if (key == "call") AiChatSuggestionAction.VoiceCall else AiChatSuggestionAction.SendText
        )
    }

    /**
     * A field-by-field copy that only renames the ID and URL spellings.
     */
    private fun TransformSkillDto.toDomain(): AiChatTransformSkill {
        return AiChatTransformSkill(
            transformSkillId = transformSkillID,
            skillId = skillID,
            skillName = skillName,
            displayName = displayName,
            category = category,
            avatarUrl = avatarURL,
            summary = summary,
            description = description,
            agentBotName = agentBotName,
            agentBotAvatarUrl = agentBotAvatarURL,
            agentBotOpenimUserID = agentBotOpenimUserID,
            sortOrder = sortOrder,
            status = status,
            publishStatus = publishStatus,
            publishedRevision = publishedRevision
        )
    }

    /**
     * Strings are trimmed. A map is searched in `AUDIO_TEXT_KEYS` order and an iterable in element
     * order, taking the first non-empty result; anything else gives "". Example: {"result":
     * {"text": " hi "}} finds no "text" or "content" at the top level, then descends into "result"
     * and returns "hi".
     */
    private fun extractAudioConvertText(data: Any?): String {
        return when (data) {
            is String -> data.trim()
            is Map<*, *> -> {
                AUDIO_TEXT_KEYS.firstNotNullOfOrNull { key ->
                    extractAudioConvertText(data[key]).takeIf(String::isNotEmpty)
                }.orEmpty()
            }
            is Iterable<*> -> {
                data.firstNotNullOfOrNull { item ->
                    extractAudioConvertText(item).takeIf(String::isNotEmpty)
                }.orEmpty()
            }
            else -> ""
        }
    }

    private fun mapQuickActionImagePath(key: String): String? {
        return when (key) {
            "goods" -> "/static/aiChart/iosShoppingIcon.svg"
            "photoIdentify" -> "/static/aiChart/iosCameraIcon.svg"
            "community" -> "/static/aiChart/quick_action_gravity_circle.svg"
            "flight" -> "/static/aiChart/iosFlightIcon.svg"
            "sbti" -> "/static/aiChart/quick_action_sbti.svg"
            "call" -> "/static/aiChart/iosPhoneFillIcon.svg"
            else -> null
        }
    }

    private companion object {
        /**
         * The order sets priority: when several keys hold text, the earliest key in this list
         * wins.
         */
        val AUDIO_TEXT_KEYS = listOf("text", "content", "result", "transcript", "sentence", "data")
    }
}
