/*
 * Holds one message's title, body text and time, each kept as a plain string.
 */
package com.belleria.feature.profile.ui.message

data class MessageItem(
    val title: String,
    val content: String,
    val time: String
)
