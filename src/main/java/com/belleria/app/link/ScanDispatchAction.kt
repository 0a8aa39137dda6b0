/*
 * Outcomes a dispatch can produce: navigate to a route, join a group by token, bind an invite
 * code, show a message, or do nothing.
 */
package com.belleria.app.link

/** Scan-flow dispatch result. */
sealed interface ScanDispatchAction {
    data class Navigate(
        val route: String,
    ) : ScanDispatchAction

    data class JoinGroup(
        val token: String,
    ) : ScanDispatchAction

    data class BindInvite(
        val inviteCode: String,
    ) : ScanDispatchAction

    data class ShowMessage(
        val message: String,
    ) : ScanDispatchAction

    data object Ignore : ScanDispatchAction
}
