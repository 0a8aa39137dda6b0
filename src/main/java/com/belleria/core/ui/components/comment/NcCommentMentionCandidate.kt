/*
 * Holds one user who can be offered as an @-mention in a comment.
 */
package com.belleria.core.ui.components.comment

data class NcCommentMentionCandidate(
    val id: String,
    val nickname: String,
    val avatarUrl: String = ""
)
