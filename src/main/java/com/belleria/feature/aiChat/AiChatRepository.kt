/*
 * Defines the contract the AI chat feature uses for heartbeats, file uploads, skill and preview
 * lookups, speech-to-text, session management and message sending. Most remote calls return
 * Result, so failures come back as values, while the session queries return plain lists or
 * Booleans. refreshLocation and getSessionMessages have default bodies, a no-op success and an
 * empty list, so implementations may leave them out.
 */
package com.belleria.feature.aiChat

import java.io.File
import kotlinx.coroutines.flow.Flow

interface AiChatRepository {
    /**
     * The return type is nullable, so callers must handle there being no session id.
     */
    fun currentSessionId(): String?

    /** 向业务方上报客户端在线心跳 */
    suspend fun heartbeat(memberID: Long, authToken: String): Result<Unit>

    /** 刷新客户端位置，默认不做任何事 */
    suspend fun refreshLocation(): Result<Unit> = Result.success(Unit)

    /** 对话内图片上传 */
    suspend fun uploadImage(imageFile: File, mimeType: String): Result<AiChatImageUpload>

    /** 对话内音频上传 */
    suspend fun uploadAudio(audioFile: File): Result<AiChatAudioUpload>

    /** 查询对话内变换技能 */
    suspend fun listTransformSkills(): Result<List<AiChatTransformSkill>>

    /** 根据对象键查询文件预览链接 */
    suspend fun getPreviewUrl(objectKey: String): Result<String>

    /**
     * 音频转文字
     * @param audioAddress 音频地址
     * @param format 音频格式，默认WAV
     * @param sampleRate 音频采样率，默认16000
     */
    suspend fun convertAudioToText(
        audioAddress: String,
        format: String = "WAV",
        sampleRate: Int = 16000,
    ): Result<String>

    /**
     * The messages come back as a Flow, so callers observe updates rather than fetching the list
     * once.
     */
    fun getChatMessages(): Flow<List<AiChatMessage>>
    suspend fun getSessions(pageNum: Int, pageSize: Int): List<AiChatSessionSummary>
    suspend fun getHotSuggestions(pageSize: Int = 90): List<AiChatSuggestion>
    suspend fun searchSessions(keyword: String, pageSize: Int): List<AiChatSessionSummary>

    /** 会话内的历史消息（打开一次过去的会话）；默认没有 */
    suspend fun getSessionMessages(sessionId: String): List<AiChatMessage> = emptyList()

    /**
     * Rename and delete report only a Boolean, so callers get no error detail on failure.
     */
    suspend fun renameSession(sessionId: String, name: String): Boolean
    suspend fun deleteSession(sessionId: String): Boolean

    /** 发送文本消息 */
    suspend fun sendTextMessage(recvID: String, text: String): Result<AiChatMessage>

    /** 发送图片消息 */
    suspend fun sendImageMessage(recvID: String, imagePath: String): Result<AiChatMessage>

    /** 发送附带图片对象键的文本消息 */
    suspend fun sendTextMessageWithImages(
        recvID: String,
        text: String,
        objectKeys: List<String>,
    ): Result<AiChatMessage>
}
