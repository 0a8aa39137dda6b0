/*
 * Lifecycle states of an action: idle, running with its trigger and start time, succeeded with a
 * result, or failed with a message.
 */
package com.belleria.app.ui.orb

sealed interface FloatingIPActionState {
    data object Idle : FloatingIPActionState
    data class Running(val source: FloatingIPActionSource, val startedAtMillis: Long = System.currentTimeMillis()) : FloatingIPActionState
    data class Success(val result: Any?) : FloatingIPActionState
    data class Failed(val message: String) : FloatingIPActionState
}
