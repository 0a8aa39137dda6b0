/*
 * Renders a full-width save button above the navigation bar and, on tap, checks the edit form's
 * state holders before passing their trimmed values to the view model. The form fields live in
 * MutableState objects owned by the caller, so this bar reads whatever other parts of the form
 * have written to them. The loading flag from uiState disables the button and changes its label,
 * which blocks repeat taps while a save runs. Checks run in order (title, then tax number, then
 * phone) and stop at the first failure with a weak prompt.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.InvoiceUiState
import com.belleria.feature.profile.InvoiceViewModel

/** Bottom save button bar + validation logic. */
internal class InvoiceEditBottomBar(
    private val viewModel: InvoiceViewModel?,
    private val invoiceId: Long?,
    private val onNavigateBack: () -> Unit,
    private val uiState: State<InvoiceUiState>,
    private val titleState: MutableState<String>,
    private val typeState: MutableState<Int>,
    private val taxNoState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val kindState: MutableState<Int>,
    private val bankState: MutableState<String>,
    private val accountState: MutableState<String>,
    private val addressState: MutableState<String>,
    private val isDefaultState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // Reading uiState.value inside the composable subscribes to it, so the button recomposes
        // when loading changes.
        val loading = uiState.value.loading
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(NcColors.messagePageBg)
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            NcPrimaryActionButton(
                text = if (loading) "保存中..." else "保存",
                onClick = { onSave() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading,
                containerColor = SocialDesignTokens.PRIMARY600,
                disabledContainerColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.38f),
            )
        }
    }

    /**
     * State values are read when the button is tapped, not during composition, so the latest edits
     * are always used.
     */
    private fun onSave() {
        val title = this@InvoiceEditBottomBar.titleState.value
        if (title.isBlank()) {
            NcWeakPrompt.show("请输入发票抬头")
            return
        }
        val type = this@InvoiceEditBottomBar.typeState.value
        val taxNo = this@InvoiceEditBottomBar.taxNoState.value
        // A tax number is required only when type is 1; for any other type a blank taxNo passes
        // and is sent as an empty string.
        if (type == 1 && taxNo.isBlank()) {
            NcWeakPrompt.show("请输入纳税号")
            return
        }
        val phone = this@InvoiceEditBottomBar.phoneState.value
        if (phone.isBlank()) {
            NcWeakPrompt.show("请输入电话号码")
            return
        }
        // Bank, account and address are never checked, so blank values are trimmed and passed
        // through as empty strings.
        if (viewModel != null) {
            viewModel.saveInvoice(
                id = invoiceId,
                type = type,
                kind = this@InvoiceEditBottomBar.kindState.value,
                title = title.trim(),
                taxNo = taxNo.trim(),
                bank = this@InvoiceEditBottomBar.bankState.value.trim(),
                account = this@InvoiceEditBottomBar.accountState.value.trim(),
                address = this@InvoiceEditBottomBar.addressState.value.trim(),
                phone = phone.trim(),
                isDefault = this@InvoiceEditBottomBar.isDefaultState.value,
            )
        } else {
            // With no view model, a tap that passes every check only navigates back and saves
            // nothing.
            onNavigateBack()
        }
    }
}
