/*
 * Holds the official comment account's member ID and mention name; it counts as available only
 * when both are non-blank, which the default Unavailable instance is not.
 */
package com.belleria.app.ui.signalpublish

/** 评论区官方账号配置，默认不可用。 */
data class CommentAgentUiConfig(
    val memberId: String,
    val mentionName: String,
    val mentionMemberIdKind: String = "member",
) {
    val isAvailable: Boolean
        get() = memberId.isNotBlank() && mentionName.isNotBlank()

    companion object {
        val Unavailable = CommentAgentUiConfig(
            memberId = "",
            mentionName = "星河官方账号",
            mentionMemberIdKind = "member",
        )
    }
}
