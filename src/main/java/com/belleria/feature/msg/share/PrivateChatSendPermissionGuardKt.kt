/*
 * Trims and parses a peer ID: " 42 " gives 42, while "0" or "abc" give null.
 */
@file:JvmName("PrivateChatSendPermissionGuardKt")

package com.belleria.feature.msg.share

fun resolvePrivateChatPermissionMemberId(peerOpenImUserId: String): Long? {
    val id = peerOpenImUserId.trim().toLongOrNull() ?: return null
    return id.takeIf { it > 0 }
}
