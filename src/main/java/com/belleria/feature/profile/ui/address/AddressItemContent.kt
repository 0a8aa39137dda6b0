/*
 * Renders one row of the address list: it takes the address at the given index, derives a string
 * id and a nullable Long id from it, and builds remembered click handlers around those ids. It
 * then passes the handlers, the shared setting flag and the selection state to AddressCard,
 * followed by an 8 dp gap.
 */
package com.belleria.feature.profile.ui.address

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.feature.profile.AddressUiState
import com.belleria.feature.profile.AddressViewModel

/** Item content lambda for the address list. */
class AddressItemContent(
    private val items: List<ReceiverAddressData>,
    private val selectMode: Boolean,
    private val onNavigateToEdit: (String) -> Unit,
    private val context: Context,
    private val viewModel: AddressViewModel,
    private val isSettingState: MutableState<Boolean>,
    private val uiState: State<AddressUiState>,
    private val pendingDeleteState: MutableState<Long?>
) {
    /**
     * Reading isSettingState and uiState here ties recomposition of the row to both states; the
     * LazyItemScope argument is not used.
     */
    @Composable
    fun invoke(item: LazyItemScope, index: Int) {
        val address = items[index]
        // The string id goes only to the edit action, while the Long id drives delete, default,
        // selection and the selected check.
        val idString = asAddressIdString(address.id)
        val idLong = asAddressIdLong(address.id)
        // Each handler is remembered under its listed keys, so recompositions reuse one instance
        // until a key changes.
        val onEdit = remember(idString, onNavigateToEdit) { AddressEditOrPromptAction(idString, onNavigateToEdit) }
        val onDelete = remember(idLong) { SetPendingDeleteAction(idLong, pendingDeleteState) }
        val onOpen = remember(context, address) { CopyAddressAction(context, address) }
        val onView = remember(idLong, viewModel) { SetDefaultAddressAction(idLong, viewModel) }
        val onSelectForOrder = remember(idLong, viewModel) { SelectPendingAddress(idLong, viewModel) }
        // isSelected requires a non-null Long id, so an address without one is never shown as
        // selected, even when pendingSelectedAddressId is also null.
        AddressCard(
            address = address,
            isSetting = isSettingState.value,
            selectMode = selectMode,
            isSelected = idLong != null && idLong == uiState.value.pendingSelectedAddressId,
            onEdit = onEdit,
            onDelete = onDelete,
            onOpen = onOpen,
            onView = onView,
            onSelectForOrder = onSelectForOrder
        )
        Spacer(Modifier.height(8.dp))
    }
}
