/*
 * Models the four kinds of group-chat @-mention target, each mapping to a display label that
 * insertionText turns into the text inserted for the mention.
 */
package com.belleria.feature.msg

sealed class GroupMentionTarget {
    data object All : GroupMentionTarget()
    data class Member(
        val memberId: String,
        val openImUserId: String,
        val displayName: String,
    ) : GroupMentionTarget()
    data class HostBot(
        val openImUserId: String,
        val displayName: String,
    ) : GroupMentionTarget()
    data class Dj(val openImUserId: String) : GroupMentionTarget()

    fun displayName(): String = when (this) {
        is All -> "所有人"
        is Member -> displayName
        is HostBot -> displayName
        is Dj -> "DJ"
    }

    fun insertionText(): String = "@${displayName()} "
}
