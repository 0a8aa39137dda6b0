/*
 * Immutable UI state for editing a passenger's name, certificate, mobile and validity fields, with
 * loading, error and save-success flags.
 */
package com.belleria.feature.profile

data class PassengerEditUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val errorHint: String? = null,
    val surname: String = "",
    val givenName: String = "",
    val certificateNo: String = "",
    val mobile: String = "",
    val validityPeriod: String = "",
    val saveSuccess: Boolean = false,
)
