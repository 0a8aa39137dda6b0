/*
 * Wraps onMemberClick so that ids that are empty or only whitespace never reach it, while others
 * pass unchanged.
 */
package com.belleria.app.ui.signalpublish

/** 点击成员跳转（空白 id 忽略）。 */
private class CommentMemberClick(
    private val onMemberClick: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(memberId: String) {
        if (memberId.isNotBlank()) {
            onMemberClick(memberId)
        }
    }
}
