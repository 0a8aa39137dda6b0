/*
 * Click handler for a message's publisher area; it opens that member's profile, and an empty
 * publisher member ID makes it a no-op.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.SquareMessage

internal class SquareMessagePublisherClick(
    private val msg: SquareMessage,
    private val onNavigateToUserProfile: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (msg.publisherMemberId.isNotEmpty()) {
            onNavigateToUserProfile(msg.publisherMemberId)
        }
    }
}
