package com.belleria.app.interaction.realtime

import android.util.Log
import com.belleria.app.context.AgentContextHint
import com.belleria.core.common.interaction.InteractionGenerationScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// One section of the runtime class. It covers handling of durable realtime events,
// bookkeeping of the server page state, and reporting of the current page.
// Members used here but declared in other sections:
//   private fun enqueueClientActions(envelope: InteractionRealtimeEnvelope, generationScope: InteractionGenerationScope)
//   private suspend fun ackDurable(envelope: InteractionRealtimeEnvelope)
//   companion object (holds PageReport)
class InteractionRealtimeRuntime(
    private val scope: CoroutineScope,
    private val client: InteractionRealtimeClient,
) {
    private val stateMutex = Mutex()
    private val reducer = InteractionRealtimeResponseReducer()
    private val candidates = InteractionRealtimeCandidateLifecycle()
    private val generations = InteractionRealtimeGenerationLedger()

    private val _pendingPresentations =
        MutableStateFlow<List<InteractionRealtimeCandidatePresentation>>(emptyList())
    private val _pendingClientActions =
        MutableStateFlow<List<InteractionRealtimeClientAction>>(emptyList())
    private val pendingPresentationEvents = mutableMapOf<String, InteractionRealtimeEnvelope>()
    private var pageBindingEpoch = ""
    private var pageStateVersion = 0L
    private var pageBindingHash: String? = null
    private var pendingPageReport: AgentContextHint? = null
    private var pageReportInFlight = false
    /**
     * Unwraps the durable event: the payload's "sourceType" replaces the type unless blank, and
     * the inner "data" map becomes the payload. The envelope is acked after the lock is released,
     * for every type, including ones no branch handles.
     */
    private suspend fun handleDurable(envelope: InteractionRealtimeEnvelope) {
        val source = envelope.payload.string("sourceType")
        val payload = envelope.payload.map("data")
        val normalized = envelope.copy(
            type = source.ifBlank { envelope.type },
            payload = payload,
        )
        stateMutex.withLock {
            when (normalized.type) {
                "output.cancelled" -> normalized.payload.string("cancelledResponsePlanId")
                    .takeIf { it.isNotBlank() }
                    ?.let { responsePlanId ->
                        candidates.finishResponsePlan(responsePlanId)
                        _pendingPresentations.value = _pendingPresentations.value.filterNot {
                            it.responsePlanId == responsePlanId
                        }
                        _pendingClientActions.value = _pendingClientActions.value.filterNot {
                            it.responsePlanId == responsePlanId
                        }
                    }
                "open_interaction.upsert" -> {
                    // Any state other than "open", including a missing one, finishes the
                    // interaction. A blank id is ignored.
                    if (normalized.payload["state"] != "open") normalized.payload.string("interactionId")
                        .takeIf { it.isNotBlank() }
                        ?.let(candidates::finishInteraction)
                }
                "server.page.state" -> applyPageStateLocked(normalized.payload)
                "response.ready" -> {
                    val responsePlanId = normalized.payload.string("responsePlanId")
                    // Uses the payload generation only when positive. Otherwise it falls back to
                    // the envelope's output generation, then to 0.
                    val generation = normalized.payload
                        .long("generation")
                        .takeIf { it > 0L }
                        ?: normalized.outputGeneration
                        ?: 0L
                    val scope = InteractionGenerationScope.fromPayload(
                        normalized.payload.mapOrNull("generationScope"),
                        responsePlanId,
                    ) ?: InteractionGenerationScope.responsePlan(responsePlanId)
                    // A generation the ledger does not admit is ignored. return@withLock leaves
                    // only the locked block, so the envelope is still acked.
                    if (!generations.admit(scope, generation)) return@withLock
                    val presentations = reducer.reduceResponseReady(normalized)
                    presentations.forEach { presentation ->
                        candidates.register(presentation)
                        // Keeps the original, un-normalized envelope for each presentation.
                        pendingPresentationEvents[presentation.presentationId] = envelope
                    }
                    // distinctBy keeps the first occurrence, so an already pending presentation
                    // wins over a new one with the same id.
                    _pendingPresentations.value = (_pendingPresentations.value + presentations)
                        .distinctBy { it.presentationId }
                    enqueueClientActions(normalized, scope)
                }
                "artifact.upsert" -> reducer.applyArtifact(normalized.payload)
            }
        }
        ackDurable(envelope)
    }

    private fun applyPageStateLocked(payload: Map<String, Any?>) {
        // A blank epoch keeps the previous one. Version and hash are always replaced.
        pageBindingEpoch = payload.string("pageBindingEpoch").ifBlank { pageBindingEpoch }
        pageStateVersion = payload.long("pageStateVersion")
        pageBindingHash = payload.string("pageBindingHash")
    }

    private suspend fun flushPendingPageReport() {
        val report = stateMutex.withLock {
            // A return inside the inline withLock exits the whole function and leaves the report
            // pending for a later flush.
            if (pageReportInFlight || client.state.value !is InteractionRealtimeConnectionState.Ready) return
            val hint = pendingPageReport ?: return
            val binding = hint.toRealtimePageBindingOrNull()
            if (binding == null) {
                // An unusable binding is dropped rather than retried.
                pendingPageReport = null
                Log.w("InteractionRealtime", "Skip invalid page binding: object type and id must be provided together")
                return
            }
            val epoch = pageBindingEpoch
            // The report stays pending until a server page state supplies an epoch.
            if (epoch.isBlank()) {
                Log.w("InteractionRealtime", "Skip page update before server page authority is ready")
                return
            }
            // Cleared and marked in flight under the lock, so only one report is sent at a time.
            pendingPageReport = null
            pageReportInFlight = true
            PageReport(
                pageBindingEpoch = epoch,
                pageInstanceId = ("android:${hint.scopeKey}:${hint.route}").take(512),
                expectedPageStateVersion = pageStateVersion,
                binding = binding,
                supportedCapabilityIds = hint.supportedActions,
            )
        }
        // The send runs outside the lock. On failure only the in-flight flag is reset before
        // rethrowing.
        try {
            client.send(
                "client.page.changed",
                mapOf(
                    "pageBindingEpoch" to report.pageBindingEpoch,
                    "pageInstanceId" to report.pageInstanceId,
                    "expectedPageStateVersion" to report.expectedPageStateVersion,
                    "binding" to report.binding,
                    "supportedCapabilityIds" to report.supportedCapabilityIds,
                ),
            )
        } catch (e: Throwable) {
            stateMutex.withLock { pageReportInFlight = false }
            throw e
        }
    }
}
