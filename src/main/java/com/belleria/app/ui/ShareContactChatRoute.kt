/*
 * Builds the chat room route for a share contact: a single target uses the receiver's user id,
 * while a group uses its group id as both room id and groupId.
 */
package com.belleria.app.ui

import com.belleria.core.ui.components.ShareImConversationTarget
import com.belleria.core.ui.components.ShareRecentContact

/**
 * Invoking the object returns chatRouteForShareContact's route.
 */
object ShareContactChatRoute {
    operator fun invoke(contact: ShareRecentContact): String = chatRouteForShareContact(contact)
}

/** Chat room of a share contact: its single chat, or its group chat. */
internal fun chatRouteForShareContact(contact: ShareRecentContact): String =
    when (val target = contact.target) {
        is ShareImConversationTarget.Single -> AppRoutes.msgChatRoom(target.recvOpenImUserId, contact.displayName)
        is ShareImConversationTarget.Group ->
            AppRoutes.msgChatRoom(target.groupId, contact.displayName, groupId = target.groupId, isGroup = true)
    }
