package com.belleria.app.interaction.realtime

import com.belleria.app.ui.orb.FloatingIPBubbleSpeechCancelReason
import com.belleria.app.ui.orb.FloatingIPBubbleSpeechIntent
import com.belleria.app.ui.orb.FloatingIPBubbleSpeechPolicy
import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InteractionRealtimeRuntime internal constructor(
    private val host: InteractionRealtimeLifecycleHost,
    private val renderer: InteractionMediaRenderer,
    private val voiceMedia: VoiceMediaOwner,
    private val client: InteractionRealtimeClient,
    private val scope: CoroutineScope,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    constructor(
        host: InteractionRealtimeLifecycleHost,
        renderer: InteractionMediaRenderer,
        voiceMedia: VoiceMediaOwner,
        client: InteractionRealtimeClient,
        parentJob: Job,
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
    ) : this(host, renderer, voiceMedia, client, CoroutineScope(parentJob + dispatcher), dispatcher)
    private val trace = InteractionRealtimeRuntimeTrace
    private val stateMutex = Mutex()
    private val roundTimeline = InteractionRealtimeRoundTimeline(scope = scope)

    // 中文注释：记录声音 connection epoch。
    private var voiceConnectionEpoch: String? = null
    private var requestedMicrophoneEnabled = false
    /**
     * Volatile because interruptSpeech reads it without taking stateMutex.
     */
    @Volatile private var latestSpeechBinding: RealtimeSpeechMediaBinding? = null
    private val allowedAnnouncementGenerations = mutableMapOf<String, Long>()

    /** 中文注释：发送播报请求（候选摘要策略时不含文本）。 */
    suspend fun sendAnnouncementRequest(intent: FloatingIPBubbleSpeechIntent): Boolean {
        if (intent.speechPolicy == FloatingIPBubbleSpeechPolicy.NEVER) return false
        // The Ready snapshot is taken before sending; its connection epoch is checked again under
        // the mutex after the send.
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return false
        // An expiresAtMs of zero or less means no expiry. Otherwise a request at or past its
        // expiry is dropped unsent.
        if (intent.expiresAtMs > 0L && intent.expiresAtMs <= System.currentTimeMillis()) return false
        return runCatching {
            // A throwing send makes the result false and skips registration. A successful send
            // still returns true when the epoch check declines to register.
            client.send(
                type = "client.voice.announcement.request",
                payload = mapOf("announcementId" to intent.announcementId, "bubbleId" to intent.bubbleId, "scene" to intent.scene, "kind" to intent.kind.wireValue, "sourceActionId" to intent.sourceActionId, "speechPolicy" to intent.speechPolicy.wireValue, "text" to if (intent.speechPolicy == FloatingIPBubbleSpeechPolicy.CANDIDATE_SUMMARY) "" else intent.speechText, "candidateCount" to intent.candidateCount, "routeKey" to intent.routeKey, "expiresAtMs" to intent.expiresAtMs),
            )
            // 中文注释：仅当连接 epoch 未变化时登记该播报的连接代次。
            stateMutex.withLock { if (voiceConnectionEpoch == ready.binding.connectionEpoch) allowedAnnouncementGenerations[intent.announcementId] = intent.connectionGeneration }
        }.isSuccess
    }

    /** 中文注释：取消 announcement：先撤销本地授权，连接就绪时再发送取消请求。 */
    suspend fun sendAnnouncementCancel(announcementId: String, reason: FloatingIPBubbleSpeechCancelReason): Boolean {
        // 中文注释：取消是宿主本地不变量；即使连接瞬时不可发送，也必须先撤销本地授权。
        stateMutex.withLock { allowedAnnouncementGenerations.remove(announcementId) }
        // Local authorization is already revoked at this point, so a false result only means no
        // cancel was sent.
        if (client.state.value !is InteractionRealtimeConnectionState.Ready) return false
        return runCatching {
            client.send(type = "client.voice.announcement.cancel", payload = mapOf("announcementId" to announcementId, "reason" to reason.wireValue))
        }.isSuccess
    }

    fun interruptSpeech(reason: String = "user_speaking"): Boolean {
        // Playback is disabled asynchronously, and the interrupt is sent without waiting for it.
        scope.launch { voiceMedia.setPlaybackEnabled(false) }
        val b = latestSpeechBinding
        // With no binding, an empty mediaStreamId and null plan and generation are still sent.
        val sent = client.sendNow("client.speech.interrupt", mapOf("mediaStreamId" to (b?.mediaStreamId ?: ""), "reason" to reason), b?.responsePlanId, b?.generation)
        // The timeline is marked only when the send succeeded and a binding existed.
        if (sent && b != null) roundTimeline.markInterruptDetected(b)
        return sent
    }
    /**
     * The requested state is recorded and applied under one lock, so concurrent calls take effect
     * in order.
     */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = stateMutex.withLock { requestedMicrophoneEnabled = enabled; voiceMedia.setMicrophoneEnabled(enabled) }
    suspend fun setPlaybackEnabled(enabled: Boolean) = voiceMedia.setPlaybackEnabled(enabled)
}
