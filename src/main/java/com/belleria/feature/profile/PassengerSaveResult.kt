/*
 * Outcome of a create or update: success, or a failure with a displayable message.
 */
package com.belleria.feature.profile

sealed class PassengerSaveResult {
    data object Success : PassengerSaveResult()
    data class Failure(val message: String) : PassengerSaveResult()
}
