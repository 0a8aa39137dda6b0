package com.belleria.feature.msg.ui

/**
 * Client model of a hosted group.
 *
 * `groupId` identifies the chat room, while `managedGroupId` identifies the managed group
 * and defaults to `groupId`.
 */
data class HostedGroupDescriptor(
    val groupId: String,
    val conversationId: String,
    val hostBotUserId: String,
    val title: String,
    val scope: HostedGroupScope,
    /** May differ from chat [groupId]. */
    val managedGroupId: String = groupId,
) {
    /**
     * Computed from scope on every read, not stored. SYSTEM yields DJ and every other scope yields
     * the hosted bot name.
     */
    val botDisplayName: String
        get() = scope.botDisplayName()
}
