/*
 * Outcome of an action run: a typed value, a thrown error, or the state that blocked it.
 */
package com.belleria.app.ui.orb

sealed interface FloatingIPActionRunResult<out T> {
    data class Success<T>(val value: T) : FloatingIPActionRunResult<T>
    data class Failure(val error: Throwable) : FloatingIPActionRunResult<Nothing>
    data class Skipped(val state: FloatingIPActionState) : FloatingIPActionRunResult<Nothing>
}
