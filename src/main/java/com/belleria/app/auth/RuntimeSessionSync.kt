/*
 * Pushes a stored user session into the IM runtime's auth state, connects when needed, and tears
 * that state down on clearRuntimeState. applySession reads the current token and user id and picks
 * an action with resolveRuntimeSessionAction. It then rewrites auth and connects when
 * shouldConnectAfterApplyingSession says so. A mutex makes overlapping applySession calls run one
 * at a time. All runtime calls run on Dispatchers.Main.immediate.
 */
package com.belleria.app.auth

import com.belleria.core.common.model.UserSession
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.im.runtime.auth.User
import com.belleria.feature.msg.PrivateDigitalAgentToggleStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal object RuntimeSessionSync {
    private val applySessionMutex = Mutex()

    suspend fun syncAuthState(session: UserSession) {
        withContext(Dispatchers.Main.immediate) {
            // A blank nickName falls back to userId: "" with userId "42" gives username "42". Ids
            // that do not parse as Long become null.
            AuthManager.setAuth(
                user = User(
                    username = session.nickName.ifBlank { session.userId },
                    avatar = session.avatar,
                    memberId = session.memberId.toLongOrNull(),
                    userId = session.userId.toLongOrNull(),
                ),
                accessToken = session.accessToken,
                source = 2,
            )
        }
    }

    suspend fun applySession(session: UserSession) {
        applySessionMutex.withLock {
            // These are read before syncAuthState runs, so the comparison uses the auth state from
            // before the update.
            val currentToken = AuthManager.token.value
            val currentUserId = AuthManager.user.value?.userId
            val action = resolveRuntimeSessionAction(
                session = session,
                authToken = currentToken,
                authUserId = currentUserId,
            )
            // Auth is rewritten even for KEEP; the action only decides whether to connect.
            syncAuthState(session)
            if (shouldConnectAfterApplyingSession(action, IMConnectionManager.status.value)) {
                withContext(Dispatchers.Main.immediate) {
                    IMConnectionManager.connect()
                }
            }
        }
    }

    suspend fun clearRuntimeState() {
        withContext(Dispatchers.Main.immediate) {
            IMConnectionManager.disconnect()
            AuthManager.logout()
            PrivateDigitalAgentToggleStore.clearAll()
        }
    }
}
