/*
 * Defines one entry point to observe, read, save and clear the user session and to replace its
 * access token.
 */
package com.belleria.core.common.store

import com.belleria.core.common.model.UserSession

import kotlinx.coroutines.flow.StateFlow

/**
 * 统一会话读写入口。
 */
interface SessionStore {
    /**
     * Holds null as a valid state, so collectors must handle having no session.
     */
    val sessionFlow: StateFlow<UserSession?>

    fun currentSession(): UserSession?

    suspend fun save(session: UserSession)

    suspend fun updateAccessToken(newAccessToken: String)

    suspend fun clear()
}
