package com.belleria.app.ui

import com.belleria.core.ui.components.ShareRecentContact

/**
 * Invoke operator lets the route builder be passed as a function.
 */
object ShareContactChatRoute {
    operator fun invoke(contact: ShareRecentContact): String = chatRouteForShareContact(contact)
}
