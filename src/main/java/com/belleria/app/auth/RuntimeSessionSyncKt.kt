/*
 * Pure decision helpers for RuntimeSessionSync. With no session, any leftover token or user id
 * gives CLEAR. Otherwise the result is KEEP or APPLY, followed by a check on whether to connect.
 */
@file:JvmName("RuntimeSessionSyncKt")

package com.belleria.app.auth

import com.belleria.core.common.model.UserSession
import com.belleria.core.im.runtime.ConnectionStatus

internal fun resolveRuntimeSessionAction(
    session: UserSession?,
    authToken: String?,
    authUserId: Long?,
): RuntimeSessionAction {
    if (session == null) {
        return if (!authToken.isNullOrBlank() || authUserId != null) {
            RuntimeSessionAction.CLEAR
        } else {
            RuntimeSessionAction.KEEP
        }
    }
    val targetUserId = session.userId.toLongOrNull()
    // Token and numeric user id must both match. A non-numeric userId matches only a null auth id.
    return if (authToken == session.accessToken && authUserId == targetUserId) {
        RuntimeSessionAction.KEEP
    } else {
        RuntimeSessionAction.APPLY
    }
}

internal fun shouldConnectAfterApplyingSession(
    action: RuntimeSessionAction,
    connectionStatus: ConnectionStatus,
): Boolean {
    // APPLY always connects; otherwise only a Disconnected or Error status does.
    if (action == RuntimeSessionAction.APPLY) return true
    return when (connectionStatus) {
        is ConnectionStatus.Connected,
        ConnectionStatus.Connecting,
        -> false
        ConnectionStatus.Disconnected,
        is ConnectionStatus.Error,
        -> true
    }
}
