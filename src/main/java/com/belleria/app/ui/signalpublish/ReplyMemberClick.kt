/*
 * Drops empty or whitespace-only member ids from reply rows and passes every other id unchanged to
 * onMemberClick.
 */
package com.belleria.app.ui.signalpublish

/** 与 [CommentMemberClick] 一致。 */
private class ReplyMemberClick(
    private val onMemberClick: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(memberId: String) {
        if (memberId.isNotBlank()) {
            onMemberClick(memberId)
        }
    }
}
