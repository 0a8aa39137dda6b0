/*
 * Click handler that opens the publisher's profile for a feed message, doing nothing when the
 * publisher member ID is empty.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.SquareMessage

internal class SquareMessageProfileClick(
    private val msg: SquareMessage,
    private val onNavigateToUserProfile: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (msg.publisherMemberId.isNotEmpty()) {
            onNavigateToUserProfile(msg.publisherMemberId)
        }
    }
}
