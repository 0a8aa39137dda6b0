/*
 * Renders the address at one index as a picker card and wires its callbacks. Selecting hands the
 * address out and then dismisses; editing switches the shared page state to that address's Edit
 * page; delete and default changes go to the view model; copy writes to the clipboard and shows a
 * hint. The setting flag and page are shared MutableStates, so writes here recompose whatever
 * reads them.
 */
package com.belleria.app.ui.explore

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.AddressViewModel

private class AddressPickerItemContent(
    private val items: List<ReceiverAddressData>,
    private val onAddressApplied: (ReceiverAddressData) -> Unit,
    private val onDismiss: () -> Unit,
    private val viewModel: AddressViewModel,
    private val context: Context,
    private val isSettingState: MutableState<Boolean>,
    private val pageState: MutableState<AiChatCheckoutAddressPage>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val account = items[index]
        // Edit needs the string id; if it is null, a data-error prompt shows instead.
        val accountIdStr = account.id.asPickerAddressIdString()
        // A null long id makes delete and default change do nothing.
        val accountIdLong = account.id.asPickerAddressIdLong()
        AiChatAddressPickerCard(
            address = account,
            isSetting = isSettingState.value,
            onSelect = {
                // 先回传地址，再收起底栏。
                onAddressApplied(account)
                onDismiss()
            },
            onEdit = {
                if (accountIdStr != null) {
                    pageState.value = AiChatCheckoutAddressPage.Edit(accountIdStr)
                    // Leaves setting mode once the edit page is chosen.
                    isSettingState.value = false
                } else {
                    NcWeakPrompt.show("地址数据异常")
                }
            },
            onDelete = {
                if (accountIdLong != null) viewModel.deleteAddress(accountIdLong)
            },
            onCopy = {
                copyPickerAddressToClipboard(context, account)
                NcWeakPrompt.show("已复制，可在新增/编辑地址时使用 [智能粘贴] 功能")
            },
            onDefaultChange = {
                if (accountIdLong != null) viewModel.setDefaultAddress(accountIdLong)
            },
        )
    }
}
