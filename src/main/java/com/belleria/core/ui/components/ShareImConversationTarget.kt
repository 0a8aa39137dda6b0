/*
 * Picks where a share goes: one user's chat or a group.
 */
package com.belleria.core.ui.components

sealed interface ShareImConversationTarget {
    data class Single(val recvOpenImUserId: String) : ShareImConversationTarget

    data class Group(val groupId: String) : ShareImConversationTarget
}
