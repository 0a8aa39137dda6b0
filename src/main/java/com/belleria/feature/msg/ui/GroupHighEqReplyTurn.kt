/*
 * Immutable record of one reply turn: speaker, display name and text.
 */
package com.belleria.feature.msg.ui

data class GroupHighEqReplyTurn(
    val speaker: String,
    val displayName: String,
    val text: String
)
