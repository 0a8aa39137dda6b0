/*
 * Renders a full-width primary button, padded above the navigation bar, that saves the address
 * being edited. While editor.saving is true the button shows a progress label and is disabled, so
 * taps cannot start a second save. Without a view model, a tap just navigates back.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AddressEditorState
import com.belleria.feature.profile.AddressViewModel

/** 保存地址按钮栏。 */
@Composable
internal fun AddressSaveButtonBar(
    editor: AddressEditorState,
    viewModel: AddressViewModel?,
    onNavigateBack: () -> Unit,
) {
    // Navigation-bar padding keeps the button clear of the system bar, then 16dp horizontal and
    // 8dp vertical insets apply.
    Box(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(16.dp, 8.dp),
    ) {
        // The disabled colour is the same primary tone at 38% alpha, so the saving state stays
        // visibly inactive.
        NcPrimaryActionButton(
            text = if (editor.saving) "保存中..." else "保存地址",
            onClick = { if (viewModel != null) viewModel.saveAddress() else onNavigateBack() },
            modifier = Modifier.fillMaxWidth(),
            enabled = !editor.saving,
            containerColor = SocialDesignTokens.PRIMARY600,
            disabledContainerColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.38f),
        )
    }
}
