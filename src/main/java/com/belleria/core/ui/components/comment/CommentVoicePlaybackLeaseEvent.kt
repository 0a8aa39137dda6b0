/*
 * Describes one lease change, giving its state, owner and request id.
 */
package com.belleria.core.ui.components.comment

data class CommentVoicePlaybackLeaseEvent(
    val active: Boolean,
    val owner: String,
    val requestId: String,
)
