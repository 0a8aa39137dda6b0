/*
 * Deduplicates access-token refreshes: a caller whose token failed either gets a token that
 * already changed in the session store or joins one shared refresh coroutine launched on the given
 * scope. The mutex guards the shared deferred, which is stored when created and cleared after
 * awaiting.
 */
package com.belleria.core.network.auth

import com.belleria.core.common.store.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TokenRefreshCoordinator(
    private val sessionStore: SessionStore,
    private val refreshApi: TokenRefreshApi,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    private val onRefreshSuccess: suspend () -> Unit = {},
    private val onRefreshFailure: suspend () -> Unit = { sessionStore.clear() }
) {
    private val lock = Mutex()
    // Refresh currently shared by callers, read and written only under lock.
    private var inFlight: Deferred<String?>? = null

    suspend fun refreshIfNeeded(failedAccessToken: String?): String? {
        val session = sessionStore.currentSession() ?: return null
        // Another caller already refreshed the token that failed for this request.
        if (failedAccessToken != null && session.accessToken != failedAccessToken) {
            return session.accessToken
        }

        // Concurrent callers share a single in-flight refresh.
        val refreshTask = lock.withLock {
            // Reuses any stored task, even one that just finished; otherwise launches one that
            // rereads the session when it runs.
            inFlight ?: scope.async {
                val currentSession = sessionStore.currentSession() ?: return@async null
                val response = refreshApi.refreshToken(currentSession.refreshToken)
                val token = response.accessToken
                if (!response.success || token.isNullOrBlank()) {
                    // If the failure callback throws, the session is still cleared.
                    runCatching { onRefreshFailure() }.onFailure { sessionStore.clear() }
                    null
                } else {
                    sessionStore.updateAccessToken(token)
                    runCatching { onRefreshSuccess() }
                    token
                }
            }.also { inFlight = it }
        }

        // A refresh that throws yields null instead of propagating.
        val result = runCatching { refreshTask.await() }.getOrNull()
        lock.withLock {
            // Clears only its own task, so a newer refresh stored meanwhile stays shared.
            if (inFlight == refreshTask) {
                inFlight = null
            }
        }
        return result
    }
}
