/*
 * Holds at most one user session in memory as a StateFlow, so collectors see each save, clear or
 * token update; nothing outlives the process.
 */
package com.belleria.core.storage

import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.SessionStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class InMemorySessionStore : SessionStore {
    private val state = MutableStateFlow<UserSession?>(null)
    override val sessionFlow: StateFlow<UserSession?> = state.asStateFlow()

    override suspend fun save(session: UserSession) {
        state.value = session
    }

    override suspend fun clear() {
        state.value = null
    }

    override suspend fun updateAccessToken(newAccessToken: String) {
        // A token update is dropped when no session is stored; it never creates a session.
        val s = state.value ?: return
        state.value = s.copy(accessToken = newAccessToken)
    }

    override fun currentSession(): UserSession? = state.value
}
