/*
 * Draws the trailing gap of the address list, and resizes it when the setting flag or the login
 * state changes.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.feature.profile.AddressUiState

/** List item spacer whose height depends on the setting and login state. */
internal class AddressListSpacer(
    private val isSettingState: MutableState<Boolean>,
    private val uiState: State<AddressUiState>
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        // Height is 12 dp while setting or when logged out, and 88 dp otherwise; for example,
        // logged in and not setting gives 88 dp.
        Spacer(Modifier.height(if (isSettingState.value || !uiState.value.isLoggedIn) 12.dp else 88.dp))
    }
}
