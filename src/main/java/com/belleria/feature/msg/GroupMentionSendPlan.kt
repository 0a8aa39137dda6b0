/*
 * Resolver output: the trimmed message text and the chosen send mode.
 */
package com.belleria.feature.msg

data class GroupMentionSendPlan(
    val trimmedText: String,
    val mode: GroupMentionSendMode
)
