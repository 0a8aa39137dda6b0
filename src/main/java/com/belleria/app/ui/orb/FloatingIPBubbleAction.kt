/*
 * Describes one bubble action by id and label, optionally marked primary.
 */
package com.belleria.app.ui.orb

data class FloatingIPBubbleAction(
    val id: String,
    val label: String,
    val primary: Boolean = false,
)
