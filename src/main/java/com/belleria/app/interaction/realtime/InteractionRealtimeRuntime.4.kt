package com.belleria.app.interaction.realtime

import com.belleria.app.context.AgentContextHint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InteractionRealtimeRuntime internal constructor(
  private val parentScope: CoroutineScope,
) {
  /**
   * The added SupervisorJob replaces the parent's job, so one failed launch here does not cancel
   * the others.
   */
  private val scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob())
  private val stateMutex = Mutex()
  private val generations = InteractionRealtimeGenerationLedger()
  private val candidates = InteractionRealtimeCandidateLifecycle()
  internal val client = InteractionRealtimeClient()

  private var pageBindingHash: String? = null
  private var latestPage: AgentContextHint? = null
  private var pendingPageReport: AgentContextHint? = null
  private val pendingPresentationEvents = mutableMapOf<String, InteractionRealtimeEnvelope>()

  private val _pendingPresentations = MutableStateFlow<List<InteractionRealtimeCandidatePresentation>>(emptyList())
  private val _pendingClientActions = MutableStateFlow<List<InteractionRealtimeClientAction>>(emptyList())

  fun disconnectAsync() {
    scope.launch { disconnect() }
  }

  /**
   * Both fields are set under the lock. The flush runs after the lock is released, so it never
   * suspends while holding the mutex.
   */
  suspend fun reportPage(hint: AgentContextHint) {
    stateMutex.withLock {
      latestPage = hint
      pendingPageReport = hint
    }
    flushPendingPageReport()
  }

  /** Acknowledges a pending presentation as displayed and drops it from the pending list. */
  suspend fun markDisplayed(presentationId: String) {
    // Takes a snapshot under the lock and sends outside it. An unknown or already removed id
    // returns without sending anything.
    val (candidate, durable) =
      stateMutex.withLock {
        val current =
          _pendingPresentations.value.firstOrNull { it.presentationId == presentationId }
            ?: return
        Pair(current, pendingPresentationEvents[presentationId])
      }
    client.send(
      type = "client.display.ack",
      payload = mapOf(
        "responsePlanId" to candidate.responsePlanId,
        "targetId" to candidate.displayBlockId,
        "generation" to candidate.generation,
        "status" to "displayed",
      ),
      responsePlanId = candidate.responsePlanId,
      generation = candidate.generation,
    )
    // Pending state is cleared only after the send returns. If the send throws, the presentation
    // stays pending.
    stateMutex.withLock {
      pendingPresentationEvents.remove(presentationId)
      _pendingPresentations.value =
        _pendingPresentations.value.filterNot { it.presentationId == presentationId }
      candidates.markDisplayed(presentationId)
    }
    // The durable event is acknowledged last, after local state no longer lists the presentation.
    durable?.let { ackDurable(it) }
  }

  /** Sends the continuation command for a candidate action; fails if the action is no longer valid. */
  suspend fun submitCandidate(presentationId: String, actionId: String) {
    val command =
      stateMutex.withLock {
        candidates.command(presentationId, actionId)
      } ?: throw IllegalStateException("候选操作已经失效")
    client.send(
      type = "client.continuation.submit",
      payload = command.toPayload(),
    )
  }

  /** Runs the action through the executor when it is still current, then acknowledges the outcome. */
  suspend fun executeClientAction(
    action: InteractionRealtimeClientAction,
    executor: InteractionRealtimeClientActionExecutor,
  ): InteractionRealtimeClientActionResult {
    // Falls back to the action's own generation when the ledger has none for its scope.
    val currentGeneration =
      stateMutex.withLock {
        generations.current(action.generationScope)
          ?: action.generation
      }
    if (!action.canExecute(action.generationScope, currentGeneration, pageBindingHash)) {
      return InteractionRealtimeClientActionResult.Ignored
    }
    val outcome = executor.execute(action)
    // An executor failure is still acknowledged, with status "failed".
    val status = if (outcome.isSuccess) "completed" else "failed"
    client.send(
      type = "client.action.ack",
      payload = mapOf(
        "responsePlanId" to action.responsePlanId,
        "actionId" to action.actionId,
        "targetId" to action.actionId,
        "actionToken" to action.actionToken,
        "generation" to action.generation,
        "status" to status,
      ),
      responsePlanId = action.responsePlanId,
      generation = action.generation,
    )
    // Removes only entries that match plan, action and generation, so other generations of the
    // same action stay pending.
    stateMutex.withLock {
      _pendingClientActions.value =
        _pendingClientActions.value.filterNot {
          it.responsePlanId == action.responsePlanId &&
            it.actionId == action.actionId &&
            it.generation == action.generation
        }
    }
    return outcome.fold(
      onSuccess = { InteractionRealtimeClientActionResult.Completed },
      onFailure = { throwable ->
        InteractionRealtimeClientActionResult.Failed(throwable.message.orEmpty())
      },
    )
  }

}
