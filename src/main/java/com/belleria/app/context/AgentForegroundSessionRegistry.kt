/*
 * Keeps one process-wide foreground session whose id and generation change when the app goes to
 * background. Snapshots of it are published through a StateFlow. Process start and stop events
 * reach onForeground and onBackground only after init has registered a lifecycle observer. Open
 * external-flow leases postpone the background reset until the last one closes. Keys consumed in a
 * session are forgotten on each reset, so a key can be consumed again in the next session.
 */
package com.belleria.app.context

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AgentForegroundSessionRegistry {
    data class Snapshot(
        val sessionId: String,
        val generation: Long,
        val isActive: Boolean
    )

    private val lock = Any()
    private var initialized = false
    private var sessionId: String = UUID.randomUUID().toString()
    private var generation: Long = 1L
    /**
     * Starts as true, so the session counts as active even before init sees any lifecycle event.
     */
    private var isForeground: Boolean = true
    private var pendingBackground: Boolean = false
    private var externalFlowLeaseCount: Int = 0
    private val consumedKeys = mutableSetOf<String>()
    private val _session = MutableStateFlow(
        Snapshot(sessionId = sessionId, generation = generation, isActive = isForeground)
    )

    val session: StateFlow<Snapshot> = _session.asStateFlow()

    fun init(application: Application) {
        synchronized(lock) {
            // The flag is set under the lock, so only the first call registers the observer, and
            // that happens outside the lock.
            if (initialized) return
            initialized = true
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    onForeground()
                }

                override fun onStop(owner: LifecycleOwner) {
                    onBackground()
                }
            }
        )
    }

    fun snapshot(): Snapshot = synchronized(lock) {
        Snapshot(sessionId = sessionId, generation = generation, isActive = isForeground)
    }

    fun isActive(): Boolean = synchronized(lock) { isForeground }

    /**
     * Returns true only the first time a trimmed key is seen in the current session, so "a " and
     * then "a" give true and then false. Blank keys give false and are never recorded.
     */
    fun consumeOnce(key: String): Boolean {
        val normalized = key.trim()
        if (normalized.isEmpty()) return false
        return synchronized(lock) {
            consumedKeys.add(normalized)
        }
    }

    fun hasConsumed(key: String): Boolean = synchronized(lock) {
        consumedKeys.contains(key.trim())
    }

    // While a lease is held, going to background defers the session reset until the last lease closes.
    fun acquireExternalFlowLease(): AutoCloseable {
        synchronized(lock) {
            externalFlowLeaseCount += 1
        }
        // Makes close idempotent, so a second close cannot decrement a count that belongs to
        // another lease.
        var closed = false
        return AutoCloseable {
            synchronized(lock) {
                if (closed) return@synchronized
                closed = true
                externalFlowLeaseCount = (externalFlowLeaseCount - 1).coerceAtLeast(0)
                // If the app returned to the foreground first, onForeground has cleared
                // pendingBackground, so no reset happens. Example: a lease is held, onStop fires,
                // the lease closes, and generation goes from 1 to 2.
                if (externalFlowLeaseCount == 0 && pendingBackground && !isForeground) {
                    resetLocked()
                }
            }
        }
    }

    internal fun onBackground() {
        synchronized(lock) {
            isForeground = false
            // Publishes isActive as false while keeping the old sessionId and generation.
            if (externalFlowLeaseCount > 0) {
                pendingBackground = true
                publishSnapshotLocked()
                return
            }
            resetLocked()
        }
    }

    internal fun onForeground() {
        synchronized(lock) {
            // Clearing the flag cancels any deferred reset, and the session id stays the same.
            pendingBackground = false
            isForeground = true
            publishSnapshotLocked()
        }
    }

    /**
     * Leaves isForeground unchanged and puts generation back to 1.
     */
    internal fun resetForTest() {
        synchronized(lock) {
            initialized = false
            sessionId = UUID.randomUUID().toString()
            generation = 1L
            pendingBackground = false
            externalFlowLeaseCount = 0
            consumedKeys.clear()
            publishSnapshotLocked()
        }
    }

    // Must be called while holding lock.
    private fun resetLocked() {
        sessionId = UUID.randomUUID().toString()
        generation += 1L
        consumedKeys.clear()
        pendingBackground = false
        publishSnapshotLocked()
    }

    private fun publishSnapshotLocked() {
        // StateFlow drops a value equal to the current one, so an identical Snapshot emits nothing
        // to collectors.
        _session.value = Snapshot(sessionId = sessionId, generation = generation, isActive = isForeground)
    }
}
