/*
 * Holds one chat turn; displayName defaults empty and the one-to-one payload omits it.
 */
package com.belleria.feature.msg.ui

internal data class ChatHighEqReplyTurn(
    val speaker: String,
    val text: String,
    val displayName: String = "",
)
