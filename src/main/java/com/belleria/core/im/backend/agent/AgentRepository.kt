/*
 * Acts as a single gateway to the agent backend: it builds OkHttp clients and API service objects
 * that attach the user's access token, and exposes suspend functions that move work onto the IO
 * dispatcher and report the outcome as a Result. Each request resolves its token at send time. The
 * token comes from AuthManager first, then any explicit token, then authTokenProvider.
 * tryRefreshToken writes a refreshed token back into AuthManager, so later requests pick it up
 * without rebuilding clients. The three callback fields are set from outside and are only read
 * here. The top-level helpers choose tokens, normalize conversation ids, build wakeup requests and
 * map nullable response models into non-null items.
 */
package com.belleria.core.im.backend.agent

import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.generated.agent.api.ApisPrivateInternalAgentSettingsApi
import com.belleria.core.network.generated.agent.api.ApisV0AgentSettingsApi
import com.belleria.core.network.generated.agent.api.ApisV0AudioApi
import com.belleria.core.network.generated.agent.api.ApisV0HeartbeatApi
import com.belleria.core.network.generated.agent.api.ApisV0OssApi
import com.belleria.core.network.generated.agent.api.ApisV1WakeupApi
import com.belleria.core.network.generated.agent.infrastructure.ApiClient
import com.belleria.core.network.generated.agent.model.UpdateLocationRequest
import com.belleria.core.network.generated.agent.model.UpdateResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import com.belleria.core.network.generated.agent.model.WakeupBotV1Request

/**
 * Agent 服务仓库。
 *
 * 鉴权：通过 `OkHttpClient.Builder.addInterceptor` 注入 `accessToken` / `accesstoken` / `Authorization`
 * header。
 */
object AgentRepository {

    private const val TAG = "AgentRepository"

    /**
     * Every field has a default, so an instance can be built from a partial or empty server reply.
     * Missing strings become "" and triggerAtUnix becomes 0.
     */
    data class ReminderActionResponse(
        val reminderID: String = "",
        val title: String = "",
        val description: String = "",
        val triggerAt: String = "",
        val triggerAtUnix: Long = 0L,
        val priority: String = "",
        val status: String = ""
    )

    /**
     * Last-resort token source. It is consulted only when neither AuthManager.token nor an
     * explicit token is non-blank, and a blank result from it counts as no token.
     */
    var authTokenProvider: (() -> String?)? = null
    /**
     * Called by tryRefreshToken with the token that failed, or "" when that token was null. A
     * null, blank or unchanged return is treated as a failed refresh.
     */
    var tokenRefresher: (suspend (expiredToken: String) -> String?)? = null
    /**
     * Invoked by clearSessionForUnauthorized. While it is null, that call only logs.
     */
    var sessionClearer: (suspend () -> Unit)? = null

    // 匹配错误响应体中的 token 过期业务码（字符串或数字形式）。
    private val TOKEN_EXPIRED_REGEX = Regex("\"code\"\\s*:\\s*(?:\"(?:1101|1208|401000000)\"|(?:1101|1208|401000000))")

    /**
     * Resolution order: non-blank AuthManager.token, then non-blank explicitToken, then a
     * non-blank token from authTokenProvider. For example, with AuthManager holding "a" and
     * explicitToken "b", the result is "a". The explicit token only takes effect when the current
     * token is blank.
     */
    private fun resolveAuthToken(explicitToken: String? = null): String? {
        return selectAgentAuthToken(
            explicitToken = explicitToken,
            currentToken = AuthManager.token.value,
            fallbackToken = null
        ) ?: authTokenProvider?.invoke()?.takeIf { it.isNotBlank() }
    }

    /**
     * Parent for most clients here. newBuilder() copies these 30/120/120 second timeouts and the
     * logging interceptor, which is set to NONE so nothing is logged. It also shares the parent's
     * connection pool and dispatcher.
     */
    internal val baseClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(
                HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)
            )
            .build()

    /**
     * The token is resolved inside the lambda on every request rather than once at creation. A
     * client built earlier therefore sends whatever AuthManager holds at call time.
     */
    private fun authInterceptor(explicitToken: String? = null) = Interceptor { chain ->
        val token = resolveAuthToken(explicitToken)
        val req = chain.request().newBuilder().apply {
            // With no usable token, the request goes out without auth headers instead of failing
            // here.
            if (!token.isNullOrBlank()) {
                // addHeader appends rather than replaces, so any values already on the request
                // stay alongside these three headers.
                addHeader("accessToken", token)
                addHeader("accesstoken", token)
                addHeader("Authorization", "Bearer $token")
            }
        }.build()
        chain.proceed(req)
    }

    /**
     * Unlike authInterceptor, the token is captured once when the client is built and never
     * re-read. A null token sends the request unchanged. A non-null token, even a blank one, is
     * attached through withAgentAuthToken.
     */
    private fun fixedAuthInterceptor(authToken: String?) = Interceptor { chain ->
        chain.proceed(authToken?.let { chain.request().withAgentAuthToken(it) } ?: chain.request())
    }

    /**
     * Only 401 responses are touched. Their body is read fully into memory and rebuilt with the
     * same content type, so the returned response still carries a readable body for the caller.
     */
    private fun sessionExpiredInterceptor() = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        if (response.code == 401) {
            val body = response.body
            if (body != null) {
                val type = body.contentType()
                // string() consumes and closes the original body, so the response has to be
                // rebuilt with the copied text on the next line.
                val bodyText = body.string()
                response.newBuilder().body(bodyText.toResponseBody(type)).build()
            } else {
                response
            }
        } else {
            response
        }
    }

    /**
     * The base URL is trimmed and stripped of one trailing slash before reaching ApiClient.
     * Interceptors run in the order added: logging, then auth, then the 401 handler.
     */
    internal fun createClient(baseUrl: String, explicitToken: String? = null): ApiClient =
        ApiClient(
            baseUrl.trim().removeSuffix("/"),
            baseClient.newBuilder()
                .addInterceptor(authInterceptor(explicitToken))
                .addInterceptor(sessionExpiredInterceptor())
        )

    /**
     * Same interceptor chain as createClient, but as a bare OkHttpClient for hand-built Request
     * calls.
     */
    internal fun createHttpClient(explicitToken: String? = null): OkHttpClient {
        return baseClient.newBuilder()
            .addInterceptor(authInterceptor(explicitToken))
            .addInterceptor(sessionExpiredInterceptor())
            .build()
    }

    /**
     * Used only by directWakeupApi. The caller's token is fixed into the client instead of being
     * resolved from AuthManager per request.
     */
    private fun createWakeupHttpClient(authToken: String?): OkHttpClient {
        return baseClient.newBuilder()
            .addInterceptor(fixedAuthInterceptor(authToken))
            .addInterceptor(sessionExpiredInterceptor())
            .build()
    }

    /**
     * Built from a fresh builder rather than baseClient. It therefore has no logging interceptor,
     * and its read timeout is 300 seconds so long-lived streams are not cut at 120.
     */
    internal fun createSseHttpClient(explicitToken: String? = null): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor(explicitToken))
            .addInterceptor(sessionExpiredInterceptor())
            .build()
    }

    /**
     * Example: base "X/ " and path "/agent/v0/sessions" with routeKey " k1 " gives
     * X/agent/v0/sessions?route_key=k1. A null or blank routeKey adds no parameter. toHttpUrl
     * throws IllegalArgumentException if the joined string is not a valid http(s) URL.
     */
    internal fun buildRouteKeyUrl(baseUrl: String, path: String, routeKey: String? = null): String {
        val url = baseUrl.trim().removeSuffix("/") + path
        return url.toHttpUrl().newBuilder()
            .apply {
                val trimmed = routeKey?.trim().orEmpty()
                if (trimmed.isNotEmpty()) addQueryParameter("route_key", trimmed)
            }
            .build()
            .toString()
    }

    /**
     * Null or blank bodies are never treated as expiry. Otherwise any "code" field whose value is
     * one of the listed codes, quoted or bare, counts, for example {"code": 1208} or
     * {"code":"1101"}.
     */
    internal fun isTokenExpiredResponse(errorBody: String?): Boolean {
        if (errorBody.isNullOrBlank()) return false
        return TOKEN_EXPIRED_REGEX.containsMatchIn(errorBody)
    }

    /**
     * Returns null when no refresher is set or the refresh is rejected. On success the new token
     * is stored in AuthManager.token before returning, so every interceptor that resolves per
     * request uses it from then on.
     */
    internal suspend fun tryRefreshToken(failedToken: String?): String? {
        val refresher = tokenRefresher ?: return null
        val newToken = refresher(failedToken.orEmpty())
        // Getting the same token back is treated as failure, so callers that retry on a non-null
        // result do not loop with a token that was just refused.
        if (newToken.isNullOrBlank() || newToken == failedToken) {
            android.util.Log.w(TAG, "token refresh failed or returned same token")
            return null
        }
        android.util.Log.i(TAG, "token refreshed via callback (newTokenLen=${newToken.length})")
        AuthManager.token.value = newToken
        return newToken
    }

    /**
     * The reason is only logged. The actual clearing depends entirely on sessionClearer.
     */
    internal suspend fun clearSessionForUnauthorized(reason: String) {
        android.util.Log.w(TAG, "clearing session after unauthorized: $reason")
        sessionClearer?.invoke()
    }

    // ── Retrofit API 实例 ──

    internal fun wakeupApi(baseUrl: String) = createClient(baseUrl).createService(ApisV1WakeupApi::class.java)

    /**
     * Retrofit requires the base URL to end with "/", so the URL is normalized and exactly one
     * slash is appended.
     */
    internal fun directWakeupApi(baseUrl: String, authToken: String?): AgentWakeupV1Api {
        // KotlinJsonAdapterFactory is added last, so reflection-based adapters are used only for
        // types no earlier adapter handles.
        val moshi = Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl.trim().removeSuffix("/") + "/")
            .client(createWakeupHttpClient(authToken))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(AgentWakeupV1Api::class.java)
    }

    /**
     * Each of these factory functions builds a new ApiClient and service on every call. Nothing is
     * cached between requests.
     */
    internal fun heartbeatApi(baseUrl: String) = createClient(baseUrl).createService(ApisV0HeartbeatApi::class.java)

    private fun agentSettingsApi(baseUrl: String) =
        createClient(baseUrl).createService(ApisV0AgentSettingsApi::class.java)

    private fun privateInternalAgentSettingsApi(baseUrl: String) =
        createClient(baseUrl).createService(ApisPrivateInternalAgentSettingsApi::class.java)

    /**
     * Same Retrofit setup as directWakeupApi, but with a per-request token resolved through
     * createHttpClient. explicitToken is only used when AuthManager.token is blank.
     */
    internal fun memberSettingsApi(baseUrl: String, explicitToken: String? = null): AgentV0MemberSettingsApi {
        val moshi = Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl.trim().removeSuffix("/") + "/")
            .client(createHttpClient(explicitToken))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(AgentV0MemberSettingsApi::class.java)
    }

    internal fun ossApi(baseUrl: String) = createClient(baseUrl).createService(ApisV0OssApi::class.java)

    internal fun audioApi(baseUrl: String) = createClient(baseUrl).createService(ApisV0AudioApi::class.java)

    /**
     * As with the other explicit-token factories, a non-blank AuthManager.token takes precedence
     * over explicitToken.
     */
    internal fun transformSkillsApi(baseUrl: String, explicitToken: String? = null) =
        createClient(baseUrl, explicitToken).createService(TransformSkillsApi::class.java)

    internal fun circleAgentApi(baseUrl: String, explicitToken: String? = null) =
        createClient(baseUrl, explicitToken).createService(CircleAgentApi::class.java)

    /**
     * 圈子群聊总结，请求发往调用方传入的 [baseUrl]。
     */
    @Suppress("LongParameterList")
    suspend fun summarizeCircleGroupChat(
        baseUrl: String,
        groupId: String,
        conversationId: String,
        managedGroupId: Long? = null,
        hostBotUserID: String? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        // Every public suspend function below follows this pattern: switch to Dispatchers.IO and
        // pass its arguments, in the helper's own order, to a request function that produces the
        // Result.
        summarizeCircleGroupChatRequest(conversationId, managedGroupId, hostBotUserID, baseUrl, groupId)
    }

    data class CircleAgentSummarizeFollowupTurn(val role: String, val text: String)

    /**
     * 圈子群聊「圈子 Agent」流式总结，增量内容回调给 [onChunk]；请求发往调用方传入的 [baseUrl]。
     */
    @Suppress("LongParameterList")
    suspend fun streamCircleAgentSummarize(
        baseUrl: String,
        groupId: String,
        conversationId: String,
        managedGroupId: Long? = null,
        hostBotUserID: String? = null,
        mode: String? = null,
        question: String? = null,
        followupTurns: List<CircleAgentSummarizeFollowupTurn> = emptyList(),
        onChunk: (String) -> Unit
    ): Result<Unit> = withContext(Dispatchers.IO) {
        streamCircleAgentSummarizeBody(
            baseUrl = baseUrl,
            groupId = groupId,
            conversationId = conversationId,
            managedGroupId = managedGroupId,
            hostBotUserID = hostBotUserID,
            mode = mode,
            question = question,
            followupTurns = followupTurns,
            onChunk = onChunk
        )
    }

    // ── 心跳 & 唤醒 & 位置 ──

    /**
     * 唤醒 agent 会话。
     *
     * @param baseUrl   agent 服务根地址
     * @param authToken 用户 accessToken
     */
    suspend fun wakeup(
        baseUrl: String,
        authToken: String,
        memberID: Long,
        latitude: Double? = null,
        longitude: Double? = null,
        requestRealtimeConnection: Boolean = false
    ): Result<WakeupResponse> = withContext(Dispatchers.IO) {
        wakeupRequest(authToken, requestRealtimeConnection, latitude, longitude, baseUrl)
    }

    suspend fun listTransformSkills(
        baseUrl: String,
        authToken: String?
    ): Result<List<TransformSkillItem>> = withContext(Dispatchers.IO) {
        listTransformSkillsRequest(baseUrl, authToken)
    }

    suspend fun prepareTransformSkill(
        baseUrl: String,
        authToken: String,
        transformSkillId: Long
    ): Result<TransformSkillPrepareResult> = withContext(Dispatchers.IO) {
        prepareTransformSkillRequest(transformSkillId, baseUrl, authToken)
    }

    suspend fun wakeupTransformSkill(
        baseUrl: String,
        authToken: String,
        transformSkillId: String,
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<WakeupResponse> = withContext(Dispatchers.IO) {
        wakeupTransformSkillRequest(transformSkillId, latitude, longitude, baseUrl, authToken)
    }

    suspend fun heartbeat(
        baseUrl: String,
        authToken: String,
        memberID: Long
    ): Result<HeartbeatResponse> = withContext(Dispatchers.IO) {
        heartbeatRequest(memberID, baseUrl, authToken)
    }

    /** 读取 agent 设置。 */
    suspend fun getAgentSettings(
        baseUrl: String,
        authToken: String,
        ownerMemberID: Long?
    ): Result<AgentMemberSettings> = withContext(Dispatchers.IO) {
        getAgentSettingsRequest(authToken, baseUrl, ownerMemberID)
    }

    /** 部分更新资料页展示开关。 */
    suspend fun putAgentProfilePrivacySettings(
        baseUrl: String,
        authToken: String,
        showActivitiesOnProfile: Boolean? = null,
        showCirclesOnProfile: Boolean? = null
    ): Result<Unit> = withContext(Dispatchers.IO) {
        putAgentProfilePrivacySettingsBody(showActivitiesOnProfile, showCirclesOnProfile, authToken, baseUrl)
    }

    /**
     * 唤醒群聊 Agent 会话。
     */
    suspend fun wakeupGroup(
        baseUrl: String,
        conversationID: String,
        groupID: String,
        hostBotUserID: String? = null,
        groupScope: String? = null
    ): Result<WakeupResponse> = withContext(Dispatchers.IO) {
        wakeupGroupWithRetry(hostBotUserID, groupScope, conversationID, groupID, baseUrl)
    }

    /** 预热 IM 数字员工。 */
    suspend fun wakeupDigitalAgent(
        baseUrl: String,
        conversationID: String,
        ownerMemberID: String
    ): Result<WakeupResponse> = withContext(Dispatchers.IO) {
        wakeupDigitalAgentWithRetry(conversationID, ownerMemberID, baseUrl)
    }

    /** 续租 IM 数字员工会话。 */
    suspend fun heartbeatDigitalAgent(
        baseUrl: String,
        conversationID: String,
        ownerMemberID: String
    ): Result<HeartbeatResponse> = withContext(Dispatchers.IO) {
        heartbeatDigitalAgentRequest(conversationID, ownerMemberID, baseUrl)
    }

    /** 释放 IM 数字员工会话。 */
    suspend fun closeDigitalAgent(
        baseUrl: String,
        conversationID: String,
        ownerMemberID: String
    ): Result<HeartbeatResponse> = withContext(Dispatchers.IO) {
        closeDigitalAgentRequest(conversationID, ownerMemberID, baseUrl)
    }

    /**
     * 群聊 Agent 心跳，与 [wakeupGroup] 对称。
     */
    suspend fun heartbeatGroup(
        baseUrl: String,
        conversationID: String,
        groupID: String,
        hostBotUserID: String? = null,
        groupScope: String? = null
    ): Result<HeartbeatResponse> = withContext(Dispatchers.IO) {
        heartbeatGroupRequest(hostBotUserID, groupScope, conversationID, groupID, baseUrl)
    }

    suspend fun uploadImage(
        baseUrl: String,
        imageFile: File,
        mimeType: String
    ): Result<PresignUploadResponse> = withContext(Dispatchers.IO) {
        uploadImageRequest(imageFile, mimeType, baseUrl)
    }

    suspend fun getPreviewUrl(
        baseUrl: String,
        objectKey: String
    ): Result<String> = withContext(Dispatchers.IO) {
        getPreviewUrlRequest(objectKey, baseUrl)
    }

    suspend fun updateLocation(
        baseUrl: String,
        observation: UpdateLocationRequest
    ): Result<UpdateResponse> = withContext(Dispatchers.IO) {
        updateLocationRequest(baseUrl, observation)
    }

    suspend fun createSession(
        baseUrl: String,
        routeKey: String? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        forceNew: Boolean = false
    ): Result<CreateSessionResponse> = withContext(Dispatchers.IO) {
        createSessionRequest(routeKey, forceNew, baseUrl, latitude, longitude)
    }

    suspend fun postContextSnapshot(
        baseUrl: String,
        routeKey: String? = null,
        snapshot: JSONObject
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        postContextSnapshotRequest(baseUrl, routeKey, snapshot)
    }

    suspend fun postContextTaskGenerate(
        baseUrl: String,
        routeKey: String? = null,
        requestJson: JSONObject
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        postContextTaskGenerateRequest(baseUrl, routeKey, requestJson)
    }

    suspend fun postContextCommentReplyGenerate(
        baseUrl: String,
        routeKey: String? = null,
        requestJson: JSONObject
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        postContextCommentReplyGenerateRequest(baseUrl, routeKey, requestJson)
    }

    suspend fun postContextCommentSuggestionGenerate(
        baseUrl: String,
        routeKey: String? = null,
        requestJson: JSONObject
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        postContextCommentSuggestionGenerateRequest(baseUrl, routeKey, requestJson)
    }

    suspend fun postContextEvent(
        baseUrl: String,
        routeKey: String? = null,
        event: JSONObject
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        postContextEventRequest(baseUrl, routeKey, event)
    }

    suspend fun postContextFeedback(
        baseUrl: String,
        routeKey: String? = null,
        feedback: JSONObject
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        postContextFeedbackRequest(baseUrl, routeKey, feedback)
    }

    suspend fun uploadAudio(
        baseUrl: String,
        audioFile: File
    ): Result<UploadAudioResponse> = withContext(Dispatchers.IO) {
        uploadAudioRequest(audioFile, baseUrl)
    }

    suspend fun gateOneshotScene(
        baseUrl: String,
        scene: String,
        payloadJson: String
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        gateOneshotSceneRequest(baseUrl, scene, payloadJson)
    }

    suspend fun streamOneshotScene(
        baseUrl: String,
        scene: String,
        payloadJson: String,
        onChunk: (String) -> Unit
    ): Result<Unit> = withContext(Dispatchers.IO) {
        streamOneshotSceneRequest(baseUrl, scene, payloadJson, onChunk)
    }

    /**
     * 回复辅助：为单聊/群聊生成若干条回复候选。
     */
    suspend fun generateChatReplyCandidates(
        baseUrl: String,
        conversationId: String,
        chatType: String,
        targetId: String? = null,
        requirement: String = "",
        candidateCount: Int = 3
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        generateChatReplyCandidatesRequest(
            conversationId,
            chatType,
            targetId,
            baseUrl,
            candidateCount,
            requirement
        )
    }

    /**
     * The shown count is clamped to at least 1. For example, 0 or -3 both produce a message saying
     * 1 second remains.
     */
    internal fun agentCooldownMessage(remainingSeconds: Int): String =
        "还剩 ${remainingSeconds.coerceAtLeast(1)} 秒后可重新生成"

    suspend fun convertAudioToText(
        baseUrl: String,
        audioAddress: String,
        format: String = "WAV",
        sampleRate: Int = 16000
    ): Result<String> = withContext(Dispatchers.IO) {
        convertAudioToTextRequest(audioAddress, format, baseUrl, sampleRate)
    }

    suspend fun confirmReminder(
        baseUrl: String,
        reminderID: String
    ): Result<ReminderActionResponse> = withContext(Dispatchers.IO) {
        confirmReminderRequest(reminderID, baseUrl)
    }

    suspend fun cancelReminder(
        baseUrl: String,
        reminderID: String
    ): Result<ReminderActionResponse> = withContext(Dispatchers.IO) {
        cancelReminderRequest(reminderID, baseUrl)
    }


    /**
     * Errors are not thrown to the caller. Any exception, including a non-2xx status, an empty
     * body or malformed JSON, comes back as Result.failure through runCatching.
     */
    internal suspend fun createSessionRequest(
        routeKey: String?,
        forceNew: Boolean,
        baseUrl: String,
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<CreateSessionResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // The log is written only for a non-blank routeKey. The URL builder applies the same
            // blank check when deciding whether to add route_key.
            if (!routeKey.isNullOrBlank()) {
                android.util.Log.i("AgentRepository", "createSession: routeKey=$routeKey forceNew=$forceNew")
            }
            val mediaType = "application/json; charset=utf-8".toMediaType()
            // Fields are added only when present. With no coordinates and forceNew false, the body
            // is "{}".
            val bodyObj = JSONObject()
            if (latitude != null) bodyObj.put("latitude", latitude)
            if (longitude != null) bodyObj.put("longitude", longitude)
            if (forceNew) bodyObj.put("forceNew", true)
            val body = bodyObj.toString().toRequestBody(mediaType)

            val request = Request.Builder()
                .url(buildRouteKeyUrl(baseUrl, "/agent/v0/sessions", routeKey))
                .post(body)
                .build()

            // createHttpClient() is called without an explicit token, so auth comes only from
            // AuthManager or authTokenProvider.
            val response = createHttpClient().newCall(request).execute()
            if (!response.isSuccessful) {
                // The server's error body is preferred in the message. The status code is used
                // only when there is no body.
                val err = response.body?.string() ?: "HTTP ${response.code}"
                throw RuntimeException("CreateSession failed: $err")
            }

            val json = JSONObject(response.body?.string() ?: throw RuntimeException("CreateSession: empty response"))
            // Missing fields become ""/0 via the opt accessors. protocolVersion defaults to 1 and
            // resumeWindowMs to 0 when absent.
            CreateSessionResponse(
                sessionID       = json.optString("sessionID"),
                wsPath          = json.optString("wsPath"),
                expiresAt       = json.optLong("expiresAt"),
                callID          = json.optString("callID"),
                resumeToken     = json.optString("resumeToken"),
                protocolVersion = json.optInt("protocolVersion", 1),
                resumeWindowMs  = json.optLong("resumeWindowMs", 0L)
            )
        }
    }

    /**
     * Gate：向服务端询问是否允许执行某个场景，返回 allowed 字段（缺省为 false）。
     */
    internal suspend fun gateOneshotSceneRequest(
        baseUrl: String,
        scene: String,
        payloadJson: String? = null
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        // An unparsable payloadJson makes JSONObject throw, and runCatching turns that into a
        // failure before any request is sent.
        runCatching {
            val normalizedBaseUrl = baseUrl.trim().removeSuffix("/")
            val url = "$normalizedBaseUrl/agent/v0/oneshot/gate"
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val bodyObj = JSONObject()
            bodyObj.put("scene", scene)
            val p = payloadJson?.trim().orEmpty()
            // A null or blank payload is sent as an empty object rather than omitted, so "payload"
            // is always present.
            bodyObj.put("payload", if (p.isEmpty()) JSONObject() else JSONObject(p))
            val body = bodyObj.toString().toRequestBody(mediaType)
            val request = Request.Builder().url(url).post(body).build()
            val response = createHttpClient().newCall(request).execute()
            // The body is read before the status check so the error message can include the
            // server's text.
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw RuntimeException("oneshot gate failed: HTTP ${response.code} $raw")
            }
            val json = JSONObject(raw)
            // A missing or non-boolean "allowed" yields false, so the scene is denied unless the
            // server says otherwise.
            json.optBoolean("allowed", false)
        }
    }

    internal suspend fun generateChatReplyCandidatesRequest(
        conversationId: String,
        chatType: String,
        targetId: String?,
        baseUrl: String,
        candidateCount: Int,
        requirement: String,
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            // For group chats this yields an "sg_" id. It can come back empty, which is rejected
            // below before any network call.
            val normalizedConversationId = normalizeChatReplyConversationId(
                conversationId = conversationId,
                chatType = chatType,
                targetId = targetId
            )
            if (normalizedConversationId.isEmpty()) {
                throw IllegalArgumentException("当前会话还没准备好")
            }
            val normalizedBaseUrl = baseUrl.trim().removeSuffix("/")
            val url = "$normalizedBaseUrl/agent/v0/oneshot/chat-reply-candidates"
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val bodyObj = JSONObject()
            bodyObj.put("conversationId", normalizedConversationId)
            bodyObj.put("chatType", chatType.trim())
            // The server is asked for 2 or 3 candidates only. For example, 5 becomes 3 and 1
            // becomes 2.
            bodyObj.put("candidateCount", candidateCount.coerceIn(2, 3))
            // Blank optional fields are left out of the body rather than sent as empty strings.
            targetId?.trim()?.takeIf { it.isNotEmpty() }?.let { bodyObj.put("targetId", it) }
            requirement.trim().takeIf { it.isNotEmpty() }?.let { bodyObj.put("requirement", it) }

            val request = Request.Builder()
                .url(url)
                .post(bodyObj.toString().toRequestBody(mediaType))
                .build()
            val response = createHttpClient().newCall(request).execute()
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // Only the first 200 characters of the error body are logged. The caller gets a
                // generic user-facing message instead of the HTTP details.
                android.util.Log.w("AgentRepository", "generateChatReplyCandidates failed: HTTP ${response.code} ${raw.take(200)}")
                throw RuntimeException("刚才没想好，稍后再试试")
            }

            val json = JSONObject(raw)
            // A cooldown reply is a 2xx response but is surfaced as a failure whose message gives
            // the remaining seconds. A missing count defaults to 1.
            if (json.optString("status") == "cooldown") {
                throw RuntimeException(
                    agentCooldownMessage(json.optInt("cooldownRemainingSeconds", 1)),
                )
            }
            // Candidates are trimmed, blanks dropped, duplicates removed and at most 3 kept. For
            // example, ["a"," a ","","b"] becomes ["a","b"].
            val array = json.optJSONArray("candidates") ?: JSONArray()
            val candidates = buildList {
                for (i in 0 until array.length()) {
                    val text = array.optString(i).trim()
                    if (text.isNotEmpty()) add(text)
                }
            }.distinct().take(3)

            // An all-blank or absent candidates list is reported with the same generic message as
            // an HTTP failure.
            if (candidates.isEmpty()) {
                throw RuntimeException("刚才没想好，稍后再试试")
            }
            candidates
        }
    }
}

/**
 * The first non-blank of current, explicit, fallback wins, so a live session token overrides a
 * token passed in by the caller. Returns null when all three are null or blank.
 */
fun selectAgentAuthToken(
    explicitToken: String?,
    currentToken: String?,
    fallbackToken: String?,
): String? = currentToken?.takeIf { it.isNotBlank() }
    ?: explicitToken?.takeIf { it.isNotBlank() }
    ?: fallbackToken?.takeIf { it.isNotBlank() }

/**
 * Unlike selectAgentAuthToken, the snapshot taken by the caller comes before the current token. A
 * wakeup therefore uses the token it started with even if AuthManager has changed since.
 */
fun selectWakeupAuthToken(
    tokenSnapshot: String?,
    currentToken: String?,
    fallbackToken: String?,
): String? = tokenSnapshot?.takeIf { it.isNotBlank() }
    ?: currentToken?.takeIf { it.isNotBlank() }
    ?: fallbackToken?.takeIf { it.isNotBlank() }

/**
 * Adds the same three headers as authInterceptor with no blank check. Because addHeader appends,
 * calling it twice gives duplicate values.
 */
fun Request.withAgentAuthToken(authToken: String): Request = newBuilder()
    .addHeader("accessToken", authToken)
    .addHeader("accesstoken", authToken)
    .addHeader("Authorization", "Bearer $authToken")
    .build()

/**
 * Returns a group id in "sg_" form for group chats and the trimmed conversationId for every other
 * chatType. The "group" check ignores case and surrounding spaces.
 */
fun normalizeChatReplyConversationId(
    conversationId: String,
    chatType: String,
    targetId: String?,
): String {
    val normalizedCurrentConversationID = conversationId.trim()
    if (!chatType.trim().equals("group", ignoreCase = true)) {
        return normalizedCurrentConversationID
    }
    // targetId wins when non-blank, otherwise the conversation id is used. For example, targetId
    // null with conversationId "g_42" gives "g_42".
    val normalizedTargetID = targetId.orEmpty().ifBlank { normalizedCurrentConversationID }.trim()
    // Both prefixes are stripped in this order, so "g_42", "sg_42" and "42" all reduce to "42".
    // "sg_g_42" also reduces to "42", because the "g_" left after removing "sg_" is removed too.
    val groupID = normalizedTargetID.removePrefix("sg_").removePrefix("g_")
    // An empty remainder yields "" instead of a bare "sg_". Otherwise the result is "sg_42".
    return groupID.takeIf { it.isNotEmpty() }?.let { "sg_$it" }.orEmpty()
}

/**
 * Every nullable field is flattened: strings become "", sortOrder becomes 0 and publishedRevision
 * becomes 0L. The resulting item has no nulls.
 */
internal fun mapTransformSkill(item: TransformSkillResponse): TransformSkillItem = TransformSkillItem(
    transformSkillID = item.transformSkillID.orEmpty(),
    skillID = item.skillID.orEmpty(),
    skillName = item.skillName.orEmpty(),
    displayName = item.displayName.orEmpty(),
    category = item.category.orEmpty(),
    avatarURL = item.avatarURL.orEmpty(),
    summary = item.summary.orEmpty(),
    description = item.description.orEmpty(),
    agentBotName = item.agentBotName.orEmpty(),
    agentBotAvatarURL = item.agentBotAvatarURL.orEmpty(),
    agentBotOpenimUserID = item.agentBotOpenimUserID.orEmpty(),
    sortOrder = item.sortOrder ?: 0,
    status = item.status.orEmpty(),
    publishStatus = item.publishStatus.orEmpty(),
    publishedRevision = item.publishedRevision ?: 0L,
)

/**
 * isReady is true only when the server sent true, so null counts as not ready. A missing nested
 * skill stays null rather than being mapped.
 */
internal fun mapTransformSkillPrepare(body: TransformSkillPrepareResponse): TransformSkillPrepareResult =
    TransformSkillPrepareResult(
        transformSkillID = body.transformSkillID.orEmpty(),
        conversationID = body.conversationID.orEmpty(),
        agentImUserID = body.agentImUserID.orEmpty(),
        agentBotOpenimUserID = body.agentBotOpenimUserID.orEmpty(),
        isReady = body.isReady == true,
        transformSkill = body.transformSkill?.let { mapTransformSkill(it) },
    )

/**
 * Builds the digital agent wakeup request with `taskKind` set to
 * `"digital_agent"`. Blank [conversationID] or [ownerMemberID] values are
 * left null.
 */
fun buildDigitalAgentWakeupRequest(
    conversationID: String,
    ownerMemberID: String?,
): WakeupBotV1Request = WakeupBotV1Request(
    conversationID = conversationID.takeIf { it.isNotBlank() },
    ownerMemberID = ownerMemberID?.takeIf { it.isNotBlank() },
    source = "digital_agent",
)

/**
 * Throws instead of returning a Result, so callers must catch or wrap it.
 */
fun buildTransformSkillWakeupRequest(
    transformSkillId: String,
    latitude: Double? = null,
    longitude: Double? = null,
): TransformSkillWakeupRequest {
    // The id is trimmed before parsing: " 42 " becomes 42. Blank, non-numeric or out-of-range text
    // throws IllegalArgumentException.
    val id = transformSkillId.trim().toLongOrNull()
        ?: throw IllegalArgumentException("无效的变身 Skill")
    return TransformSkillWakeupRequest(
        source = "transform_skill",
        transformSkillId = id,
        latitude = latitude,
        longitude = longitude,
    )
}
