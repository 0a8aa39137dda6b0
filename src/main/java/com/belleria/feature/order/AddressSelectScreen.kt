/*
 * Renders a shipping-address picker driven by the view model's uiState flow. Tapping an address
 * calls select with its id, and the confirm button calls submit; the resulting state supplies
 * loading, the selected id, submitting progress, error text and success. Navigation goes through
 * the caller's callbacks: add, edit by id, back, and onSaved once submitSuccess turns true.
 */
package com.belleria.feature.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AddressSelectScreen(
    viewModel: AddressSelectViewModel,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onAddAddress: () -> Unit,
    onEditAddress: (String) -> Unit
) {
    val state by viewModel.uiState.collectAsState()

    // Keyed on submitSuccess so onSaved runs when the flag becomes true rather than on every
    // recomposition; it also runs if the screen enters composition with the flag already true.
    LaunchedEffect(state.submitSuccess) {
        if (state.submitSuccess) onSaved()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("选择收货地址")
        Button(onClick = onAddAddress) { Text("新增地址") }

        if (state.loading) {
            CircularProgressIndicator()
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Ids serve as LazyColumn keys, so each must be unique within addresses or Compose
                // throws.
                items(state.addresses, key = { it.id }) { address ->
                    Button(onClick = { viewModel.select(address.id) }) {
                        Text(
                            "${if (state.selectedAddressId == address.id) "✓ " else ""}" +
                                "${address.receiverName}  ${address.phone}\n" +
                                address.address
                        )
                    }
                    Button(onClick = { onEditAddress(address.id) }) {
                        Text("编辑该地址")
                    }
                }
            }

            // Disabled while a submit is running or before any address is selected, blocking
            // repeat taps and empty submits.
            Button(
                onClick = viewModel::submit,
                enabled = !state.submitting && state.selectedAddressId != null
            ) {
                Text(if (state.submitting) "提交中..." else "确认使用该地址")
            }
        }

        state.error?.let { Text(it) }
        Button(onClick = onBack) { Text("返回") }
    }
}
