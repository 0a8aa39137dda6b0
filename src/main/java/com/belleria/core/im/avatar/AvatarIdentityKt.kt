/*
 * Maps a raw user id to an avatar identity: blank gives null, a "bot_" prefix gives Bot, all
 * digits give Member, and anything else gives OpenImUser.
 */
@file:JvmName("AvatarIdentityKt")

package com.belleria.core.im.avatar

fun avatarIdentityForUserId(userId: String?): AvatarIdentity? {
    val normalized = userId?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return null
    return when {
        normalized.startsWith("bot_") -> AvatarIdentity.Bot(normalized)
        normalized.all { it.isDigit() } -> AvatarIdentity.Member(normalized)
        else -> AvatarIdentity.OpenImUser(normalized)
    }
}
