package com.belleria.app.context

import java.util.concurrent.CopyOnWriteArrayList

object AgentContextSnapshotCenter {
    private val providers = CopyOnWriteArrayList<AgentContextSnapshotProvider>()

    // Moves the provider to the end of the list so it becomes the active one;
    // the returned function unregisters it.
    fun registerActive(provider: AgentContextSnapshotProvider): () -> Unit {
        providers.remove(provider)
        providers.add(provider)
        // Removes by equality, so a later re-registration of the same provider is also removed.
        return {
            providers.remove(provider)
        }
    }

    fun currentHint(): AgentContextHint? {
        return currentProvider()?.currentHint()
    }

    suspend fun capture(request: AgentContextSnapshotRequest): AgentContextSnapshot? {
        return currentProvider()?.captureSnapshot(request)
    }

    /**
     * Unregistering the newest provider makes the previous one active again; null when none
     * remain.
     */
    private fun currentProvider(): AgentContextSnapshotProvider? {
        return providers.lastOrNull()
    }
}
