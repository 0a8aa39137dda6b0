/*
 * Names where a message goes: one user by ID, or a group by ID.
 */
package com.belleria.feature.msg.share

internal sealed interface ConversationMessageTarget {
    data class Single(val recvID: String) : ConversationMessageTarget

    data class Group(val groupId: String) : ConversationMessageTarget
}
