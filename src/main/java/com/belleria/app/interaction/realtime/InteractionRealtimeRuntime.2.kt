package com.belleria.app.interaction.realtime

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.belleria.app.context.AgentContextHint
import com.belleria.app.repo.VoiceDeviceProfile
import com.belleria.app.telemetry.InstallationId
import com.belleria.core.common.store.SessionStore
import com.belleria.core.network.AppEnvironment
import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import com.belleria.feature.aiChat.VoiceCallServerCapabilities
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

class InteractionRealtimeRuntime(
    private val context: Context,
    private val sessionStore: SessionStore,
    internal val client: InteractionRealtimeClient,
    private val scope: CoroutineScope,
    private val voiceDeviceProfileProvider: () -> VoiceDeviceProfile,
    private val clientInstanceIdProvider: () -> String = { InstallationId.get(context) },
    private val agentBaseUrlProvider: () -> String = { AppEnvironment.agentBaseUrl },
    private val connectionAuthority: InteractionRealtimeConnectionAuthority =
        DefaultInteractionRealtimeConnectionAuthority,
    private val monotonicNowMs: () -> Long = { SystemClock.elapsedRealtime() },
    private val downlinkDelayMs: suspend (Long) -> Unit = { delay(it) },
    internal val voiceMedia: VoiceMediaOwner = LiveKitVoiceMediaOwner(context, scope),
    internal val refreshLocation: suspend () -> Result<Unit> = { Result.success(Unit) },
    timelineLogger: (InteractionRealtimeRoundTimelineSnapshot) -> Unit = {
        Log.i(TIMELINE_TAG, it.toLogMessage())
    }
) {
    private val stateMutex = Mutex()
    private val reducer = InteractionRealtimeResponseReducer()
    private val candidates = InteractionRealtimeCandidateLifecycle()
    private val generations = InteractionRealtimeGenerationLedger()
    private val resetAssembler = InteractionRealtimeResetAssembler()
    // LinkedHashMap keeps insertion order, so iteration follows arrival order.
    private val pendingPresentationEvents = LinkedHashMap<String, InteractionRealtimeEnvelope>()
    private val roundTimeline =
        InteractionRealtimeRoundTimeline(monotonicNowMs, timelineLogger)
    private var conversationId: String? = null
    private var pageBindingEpoch = ""
    private var pageBindingHash = ""
    private var latestPage: AgentContextHint? = null
    // Starts at 0, with no page state reported yet.
    private var pageStateVersion = 0L
    private var pageReportInFlight = false
    private var pendingPageReport: AgentContextHint? = null
    private var authenticationRecoveryAttempted = false
    private var voiceSessionId = ""
    private var voiceRequested = false
    private var requestedMicrophoneEnabled = true
    private var voiceConnectionEpoch = ""
    private var voiceCapabilitiesEpoch = ""
    private var voiceCapabilities = VoiceCallServerCapabilities()
    private var voiceStartPending = false
    private var latestVoiceSettings: VoiceCallSpeechSettings? = null
    // Volatile so a new binding is visible to threads that read it without holding stateMutex.
    @Volatile
    private var latestSpeechBinding: RealtimeSpeechMediaBinding? = null
    private var latestVoiceStartEventId = ""
    private var voiceRequestGeneration = 0L
    private val speechBindingsBySegmentId = LinkedHashMap<String, RealtimeSpeechMediaBinding>()
    private val allowedAnnouncementGenerations = LinkedHashMap<String, Long>()
    private val providerTurnMaxSequence = LinkedHashMap<String, Long>()
    // Only read-only StateFlow views are exposed; all updates go through this class.
    private val _pendingPresentations =
        MutableStateFlow<List<InteractionRealtimeCandidatePresentation>>(emptyList())
    val pendingPresentations = _pendingPresentations.asStateFlow()
    private val _pendingClientActions =
        MutableStateFlow<List<InteractionRealtimeClientAction>>(emptyList())
    val pendingClientActions = _pendingClientActions.asStateFlow()
    private val _voiceConnectionGeneration = MutableStateFlow(0L)
    val voiceConnectionGeneration = _voiceConnectionGeneration.asStateFlow()
    // UNLIMITED capacity means sending never suspends; events queue until observed. With
    // receiveAsFlow, each event reaches only one collector.
    private val voiceEvents = Channel<VoiceCallSocketEvent>(Channel.UNLIMITED)

    /** Microphone audio level reported by the voice media owner. */
    val voiceAudioLevel = voiceMedia.audioLevel

    // Both collectors start at construction and each runs in its own coroutine on scope, so server
    // events and media failures can arrive concurrently. Both go through processExclusively, and
    // collection stops when scope is cancelled.
    init {
        scope.launch {
            client.events.collect { event -> event.processExclusively() }
        }
        scope.launch {
            voiceMedia.failures.collect { failure -> failure.processExclusively() }
        }
    }

    fun observeVoiceEvents(): Flow<VoiceCallSocketEvent> = voiceEvents.receiveAsFlow()

    companion object {
        private const val PAGE_STATE_VERSION_CONFLICT = "PAGE_STATE_VERSION_CONFLICT"
        private const val TAG = "InteractionRealtime"
        private const val TIMELINE_TAG = "InteractionRealtimeTimeline"
    }
}
