/*
 * Identifies one floating action target; all four fields together key the coordinator's state map.
 */
package com.belleria.app.ui.orb

data class FloatingIPActionKey(
    val scene: String,
    val actionId: String,
    val targetType: String,
    val targetId: String,
)
