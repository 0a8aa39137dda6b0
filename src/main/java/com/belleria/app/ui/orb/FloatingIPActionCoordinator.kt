/*
 * Runs actions one at a time for each key and publishes each key's latest lifecycle state in a
 * StateFlow map. The run method checks canStart and marks the key Running inside one mutex
 * section, so two concurrent runs on the same key cannot both start. The action itself then runs
 * outside the lock. Its result becomes Success or Failed. A thrown error becomes Failed, or Idle
 * for cancellation, and is rethrown. setState writes the map directly without the mutex.
 */
package com.belleria.app.ui.orb

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FloatingIPActionCoordinator {
    private val mutex = Mutex()
    private val mutableStates = MutableStateFlow<Map<FloatingIPActionKey, FloatingIPActionState>>(emptyMap())
    val states: StateFlow<Map<FloatingIPActionKey, FloatingIPActionState>> = mutableStates

    fun setState(key: FloatingIPActionKey, state: FloatingIPActionState) {
        mutableStates.update { previous -> previous + (key to state) }
    }

    suspend fun <T : Any> run(
        key: FloatingIPActionKey,
        source: FloatingIPActionSource,
        canStart: (FloatingIPActionState?) -> Boolean = { it !is FloatingIPActionState.Running },
        action: suspend () -> Result<T>,
    ): FloatingIPActionRunResult<T> {
        // The lock covers only the check-and-mark step; a blocked key with no entry is reported as
        // Idle.
        val blockingState = mutex.withLock {
            val current = mutableStates.value[key]
            if (!canStart(current)) {
                current ?: FloatingIPActionState.Idle
            } else {
                setState(key, FloatingIPActionState.Running(source))
                null
            }
        }
        if (blockingState != null) return FloatingIPActionRunResult.Skipped(blockingState)

        val outcome = try {
            action()
        } catch (error: Throwable) {
            setState(
                key,
                if (error is CancellationException) {
                    // Cancellation resets the key to Idle, so the next run is not blocked and does
                    // not show a failure.
                    FloatingIPActionState.Idle
                } else {
                    // A blank error message is replaced by a fixed fallback text, so Failed never
                    // carries an empty string.
                    FloatingIPActionState.Failed(error.message.orEmpty().ifBlank { "动作执行失败" })
                },
            )
            throw error
        }
        return outcome
            .fold(
                onSuccess = { result ->
                    setState(key, FloatingIPActionState.Success(result))
                    FloatingIPActionRunResult.Success(result)
                },
                onFailure = { error ->
                    setState(
                        key,
                        FloatingIPActionState.Failed(error.message.orEmpty().ifBlank { "动作执行失败" }),
                    )
                    FloatingIPActionRunResult.Failure(error)
                },
            )
    }
}
