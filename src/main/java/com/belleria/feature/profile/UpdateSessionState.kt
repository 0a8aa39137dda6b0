/*
 * A null session resets the whole state to a logged-out default; otherwise only the login flag and
 * error change, keeping loaded addresses.
 */
package com.belleria.feature.profile

import com.belleria.core.common.model.UserSession

internal suspend fun AddressViewModel.updateSessionState(session: UserSession?) {
    if (session == null) {
        _uiState.value = AddressUiState(
            loading = false,
            isLoggedIn = false,
            addresses = emptyList(),
            editor = AddressEditorState()
        )
        return
    }
    _uiState.value = _uiState.value.copy(isLoggedIn = true, error = null)
}
