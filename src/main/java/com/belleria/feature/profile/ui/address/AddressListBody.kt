/*
 * Draws the bottom action area of the address list as a padded box holding one full-width primary
 * button. It reads the shared isSetting flag and the UI state on each composition, so turning on
 * management mode in the top bar hides this area. In select mode with addresses, the button
 * confirms the pending selection through the view model. Otherwise it starts a new address through
 * the edit callback.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AddressUiState
import com.belleria.feature.profile.AddressViewModel

class AddressListBody(
    private val isSetting: MutableState<Boolean>,
    private val uiState: State<AddressUiState>,
    private val selectMode: Boolean,
    private val viewModel: AddressViewModel?,
    private val onNavigateToEdit: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
            // Nothing is drawn while managing or when logged out. The box and its navigation bar
            // padding appear only in the normal, logged-in view.
            if (!isSetting.value && uiState.value.isLoggedIn) {
                Box(
                    modifier = Modifier.fillMaxWidth().background(NcColors.pageBg).navigationBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (selectMode && uiState.value.addresses.isNotEmpty()) {
                        val confirmText = if (uiState.value.confirmingSelection) "确认中..." else "确认选择"
                        // Confirm is enabled only when an address is pending and no confirmation
                        // is running, so a tap during confirmation does nothing. With a null view
                        // model the click is ignored.
                        val canConfirm = uiState.value.pendingSelectedAddressId != null && !uiState.value.confirmingSelection
                        NcPrimaryActionButton(text = confirmText, onClick = { viewModel?.confirmSelection() }, modifier = Modifier.fillMaxWidth(), enabled = canConfirm, containerColor = SocialDesignTokens.PRIMARY600)
                    } else if (!selectMode || uiState.value.addresses.isEmpty()) {
                        // This condition covers every case the first branch leaves, so a visible
                        // box always holds one button, and an empty list in select mode still
                        // offers adding. The callback gets "new" in place of a real id.
                        NcPrimaryActionButton(text = "新增地址", onClick = { onNavigateToEdit("new") }, modifier = Modifier.fillMaxWidth(), containerColor = SocialDesignTokens.PRIMARY600)
                    }
                }
            }
    }
}
