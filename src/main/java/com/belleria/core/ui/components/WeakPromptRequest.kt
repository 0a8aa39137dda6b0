package com.belleria.core.ui.components

/**
 * Internal weak-prompt request.
 *
 * @property message Prompt text.
 * @property durationMs Display duration in milliseconds.
 */
internal data class WeakPromptRequest(
    val message: String,
    val durationMs: Long,
)
