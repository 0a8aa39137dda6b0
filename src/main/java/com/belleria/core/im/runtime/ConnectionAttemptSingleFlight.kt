package com.belleria.core.im.runtime

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs one attempt at a time. A call with the key of the running attempt waits for that attempt
 * instead of starting another; a call with another key waits for it to finish, then runs.
 */
internal class ConnectionAttemptSingleFlight<K> {
    private val lock = Mutex()
    private var activeKey: K? = null
    private var active: CompletableDeferred<Unit>? = null

    suspend fun run(
        key: K,
        onSameAttempt: () -> Unit,
        onDifferentKey: () -> Unit,
        block: suspend () -> Unit,
    ) {
        while (true) {
            val (running, sameKey, mine) = lock.withLock {
                val current = active
                if (current == null || current.isCompleted) {
                    val created = CompletableDeferred<Unit>()
                    active = created
                    activeKey = key
                    Triple(created, false, true)
                } else {
                    Triple(current, activeKey == key, false)
                }
            }
            if (mine) {
                try {
                    block()
                } finally {
                    running.complete(Unit)
                }
                return
            }
            if (sameKey) {
                onSameAttempt()
                running.await()
                return
            }
            onDifferentKey()
            running.await()
        }
    }
}
