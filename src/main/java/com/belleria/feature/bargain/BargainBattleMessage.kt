/*
 * Holds one chat entry of a bargain battle as an immutable value.
 */
package com.belleria.feature.bargain

/**
 * Only id must be given, and every other field has a default.
 */
data class BargainBattleMessage(
    val id: String,
    val avatarUrl: String? = null,
    val name: String = "",
    val role: BargainBattleRole = BargainBattleRole.User,
    val content: String = "",
    val isMe: Boolean = false,
    val type: BargainBattleMessageType = BargainBattleMessageType.Text,
    val loading: Boolean = false,
)
