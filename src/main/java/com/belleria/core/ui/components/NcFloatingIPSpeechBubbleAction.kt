/*
 * Holds one action button for a speech bubble, keyed by id.
 */
package com.belleria.core.ui.components

data class NcFloatingIPSpeechBubbleAction(
    val id: String,
    val label: String,
    val primary: Boolean = false,
)
