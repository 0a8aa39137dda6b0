package com.belleria.app.interaction.realtime

import android.content.Context
import com.belleria.app.context.AgentContextHint
import com.belleria.app.repo.VoiceDeviceProfile
import com.belleria.app.repo.buildLiveKitVoiceDeviceProfile
import com.belleria.core.common.store.SessionStore
import com.belleria.core.network.AppEnvironment
import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import com.belleria.feature.aiChat.VoiceCallServerCapabilities
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class InteractionRealtimeRuntime private constructor(
    private val context: Context,
    sessionStore: SessionStore,
    client: InteractionRealtimeClient,
    private val scope: CoroutineScope,
    private val voiceDeviceProfileProvider: () -> VoiceDeviceProfile,
    private val agentBaseUrlProvider: () -> String = { AppEnvironment.agentBaseUrl },
    voiceMedia: VoiceMediaOwner? = null,
    internal val refreshLocation: (suspend () -> Result<Unit>)? = null
) {
    private val sessionStore = sessionStore
    internal val client = client

    private var conversationId: String? = null
    private val candidates = InteractionRealtimeCandidateLifecycle()
    private val generations = InteractionRealtimeGenerationLedger()
    // Insertion-ordered, so iterating yields events in the order they were added.
    private val pendingPresentationEvents = linkedMapOf<String, InteractionRealtimeEnvelope>()
    private val _pendingPresentations = MutableStateFlow<List<InteractionRealtimeCandidatePresentation>>(emptyList())
    private val _pendingClientActions = MutableStateFlow<List<InteractionRealtimeClientAction>>(emptyList())
    // Falls back to a LiveKit owner built from the same scope and profile provider when none is
    // injected, which is always the case through create().
    internal val voiceMedia: VoiceMediaOwner = voiceMedia
        ?: LiveKitVoiceMediaOwner(
            context = context,
            scope = scope,
            profileProvider = voiceDeviceProfileProvider
        )
    private val _voiceConnectionGeneration = MutableStateFlow(0L)
    private val reducer = InteractionRealtimeResponseReducer()
    private val roundTimeline = InteractionRealtimeRoundTimeline()

    // Volatile so a read on another thread sees the latest write. None of the other mutable fields
    // here have that guarantee.
    @Volatile
    private var latestSpeechBinding: RealtimeSpeechMediaBinding? = null
    private var pageBindingEpoch = ""
    private var pageBindingHash = ""
    private var pageStateVersion = 0L
    private var pendingPageReport: AgentContextHint? = null
    private var pageReportInFlight = false
    private var voiceSessionId = ""
    private var voiceRequested = false
    private var voiceStartPending = false
    private var voiceConnectionEpoch = ""
    private var latestVoiceStartEventId = ""
    private var voiceCapabilitiesEpoch = ""
    private var voiceCapabilities = VoiceCallServerCapabilities()
    private val speechBindingsBySegmentId = linkedMapOf<String, RealtimeSpeechMediaBinding>()
    private val allowedAnnouncementGenerations = linkedMapOf<String, Long>()
    private val providerTurnMaxSequence = linkedMapOf<String, Long>()

    // Drops only per-connection transport state. voiceRequested, voiceConnectionEpoch, the
    // connection generation and all page and candidate state are kept, so voice can be restarted
    // within the same conversation.
    private fun clearVoiceTransportLocked() {
        clearVoiceCapabilitiesLocked()
        voiceSessionId = ""
        clearSpeechBindingsLocked()
        allowedAnnouncementGenerations.clear()
        latestVoiceStartEventId = ""
        voiceStartPending = false
        roundTimeline.clear()
    }

    private fun clearVoiceCapabilitiesLocked() {
        voiceCapabilitiesEpoch = ""
        voiceCapabilities = VoiceCallServerCapabilities()
    }

    private fun clearSpeechBindingsLocked() {
        speechBindingsBySegmentId.clear()
        latestSpeechBinding = null
    }

    // 仅当该绑定仍是其语音片段的当前绑定时才移除。
    private fun removeSpeechBindingLocked(binding: RealtimeSpeechMediaBinding): Boolean {
        // A newer binding may have replaced this one for the same segment. Without this check, a
        // stale binding would remove the current one. On a mismatch nothing changes and false is
        // returned.
        if (speechBindingsBySegmentId[binding.speechSegmentId] != binding) return false
        speechBindingsBySegmentId.remove(binding.speechSegmentId)
        // Only reset the latest binding when it is this exact binding, so a binding from another
        // segment stays in place.
        if (latestSpeechBinding == binding) {
            latestSpeechBinding = null
        }
        return true
    }

    // Full reset covering everything clearVoiceTransportLocked clears, plus voice intent,
    // connection epoch and generation (back to 0), page binding state and the reducer. Anything
    // added to the transport reset must also be added here.
    private fun clearMaterializedRealtimeStateLocked() {
        pendingPresentationEvents.clear()
        _pendingPresentations.value = emptyList()
        _pendingClientActions.value = emptyList()
        candidates.clear()
        generations.clear()
        providerTurnMaxSequence.clear()
        reducer.reset()
        pageBindingEpoch = ""
        pageStateVersion = 0L
        pageBindingHash = ""
        pendingPageReport = null
        pageReportInFlight = false
        voiceSessionId = ""
        voiceRequested = false
        _voiceConnectionGeneration.value = 0L
        voiceConnectionEpoch = ""
        latestVoiceStartEventId = ""
        voiceStartPending = false
        clearVoiceCapabilitiesLocked()
        clearSpeechBindingsLocked()
        allowedAnnouncementGenerations.clear()
        roundTimeline.clear()
    }

    companion object {
        /**
         * Exact, case-sensitive match, so "unauthorized" does not count.
         */
        private fun isAuthorizationError(code: String): Boolean =
            code == "UNAUTHORIZED" || code == "FORBIDDEN"

        // 语音相关的错误码：VOICE_/native_ 前缀或音频帧、事件格式错误。
        private fun isVoiceError(code: String): Boolean =
            code.startsWith("VOICE_") ||
                code.startsWith("native_") ||
                code == "INVALID_AUDIO_FRAME" ||
                code == "INVALID_EVENT"

        /**
         * A null provider falls back to buildLiveKitVoiceDeviceProfile(). refreshLocation stays
         * null on this path.
         */
        fun create(
            context: Context,
            sessionStore: SessionStore,
            scope: CoroutineScope,
            voiceDeviceProfileProvider: (() -> VoiceDeviceProfile)? = null
        ): InteractionRealtimeRuntime {
            return InteractionRealtimeRuntime(
                context = context,
                sessionStore = sessionStore,
                client = InteractionRealtimeClient(scope),
                scope = scope,
                voiceDeviceProfileProvider = voiceDeviceProfileProvider
                    ?: { buildLiveKitVoiceDeviceProfile() }
            )
        }

        /**
         * Unlike create(), the caller supplies the media owner, the location refresher and the
         * agent base URL.
         */
        internal fun createWithVoiceMedia(
            context: Context,
            sessionStore: SessionStore,
            scope: CoroutineScope,
            voiceDeviceProfileProvider: () -> VoiceDeviceProfile,
            voiceMedia: VoiceMediaOwner,
            refreshLocation: suspend () -> Result<Unit>,
            agentBaseUrlProvider: () -> String = { AppEnvironment.agentBaseUrl }
        ): InteractionRealtimeRuntime {
            return InteractionRealtimeRuntime(
                context = context,
                sessionStore = sessionStore,
                client = InteractionRealtimeClient(scope),
                scope = scope,
                voiceDeviceProfileProvider = voiceDeviceProfileProvider,
                agentBaseUrlProvider = agentBaseUrlProvider,
                voiceMedia = voiceMedia,
                refreshLocation = refreshLocation
            )
        }

        private data class PageReport(
            val pageBindingEpoch: String,
            val expectedPageStateVersion: Long,
            val pageInstanceId: String,
            val binding: Map<String, Any?>,
            val supportedCapabilityIds: List<String>
        )

        private sealed interface VoiceTermination {
            data object Ignored : VoiceTermination

            data class Notify(val error: Throwable?) : VoiceTermination

            data class RecoverAuthentication(
                val conversationId: String,
                val settings: VoiceCallSpeechSettings,
                val generation: Long
            ) : VoiceTermination
        }
    }
}
