/*
 * Result of picking a mention: the rewritten draft text plus the chosen target.
 */
package com.belleria.feature.msg

data class GroupMentionInsertion(
    val newText: String,
    val appendedTarget: GroupMentionTarget
)
