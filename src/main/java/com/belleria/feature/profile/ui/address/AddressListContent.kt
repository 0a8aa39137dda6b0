/*
 * Renders the address screen body by picking one state in priority order: a loading spinner, a
 * logged-out empty view with a login action, an empty-list view, or a scrolling list of address
 * cards. Card taps select the address through the view model only in select mode. Edit navigates
 * with the id as a string. Delete only stores the id in the caller-owned pendingDeleteAddressId
 * state. The caller also owns isSetting, which shows a small spinner after the last card, with any
 * uiState error text below it.
 */
package com.belleria.feature.profile.ui.address

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AddressUiState
import com.belleria.feature.profile.AddressViewModel

@Composable
private fun AddressListContent(
    innerPadding: PaddingValues,
    uiState: AddressUiState,
    selectMode: Boolean,
    onNavigateToEdit: (String) -> Unit,
    onNavigateToLogin: () -> Unit,
    context: Context,
    viewModel: AddressViewModel,
    isSetting: MutableState<Boolean>,
    pendingDeleteAddressId: MutableState<Long?>,
) {
    Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
        // The branches are checked top down, so loading hides everything else, and a logged-out
        // user sees the login prompt even if addresses are present.
        when {
            uiState.loading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
                }
            }
            !uiState.isLoggedIn -> {
                NcEmpty(
                    modifier = Modifier.fillMaxSize(),
                    title = "暂无地址数据",
                    subtitle = "登录后可查看和管理收货地址",
                    actionText = "去登录",
                    onAction = onNavigateToLogin,
                    actionColor = NcColors.white,
                )
            }
            // Reached only after loading is done and the user is logged in.
            uiState.addresses.isEmpty() -> {
                NcEmpty(
                    modifier = Modifier.fillMaxSize(),
                    textColor = NcColors.messageSubtitle,
                    title = "暂无地址，快去添加吧",
                )
            }
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                ) {
                    // The top gap is its own list item, so it scrolls away with the cards instead
                    // of staying fixed.
                    item { Spacer(modifier = Modifier.height(10.dp)) }
                    items(items = uiState.addresses) { address ->
                        AddressCard(
                            address = address,
                            selectMode = selectMode,
                            onClick = {
                                if (selectMode) {
                                    // When asAddressIdLong yields null, the safe call skips
                                    // selection, so that tap does nothing.
                                    asAddressIdLong(address.id)?.let(viewModel::selectPendingAddress)
                                }
                            },
                            onEdit = { onNavigateToEdit(address.id.toString()) },
                            onDelete = { pendingDeleteAddressId.value = asAddressIdLong(address.id) },
                        )
                    }
                    // Progress and error feedback below the list
                    item {
                        // The spinner and the error share this trailing item, so both show only
                        // when the list is non-empty; errors in the loading, logged-out or empty
                        // states are never displayed here.
                        if (isSetting.value) {
                            Box(
                                modifier = Modifier.fillMaxWidth().padding(16.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    strokeWidth = 2.dp,
                                    color = SocialDesignTokens.PRIMARY600,
                                )
                            }
                        }

                        uiState.error?.let { error ->
                            Text(
                                text = error,
                                color = MaterialTheme.colorScheme.error,
                                modifier = Modifier.fillMaxWidth().padding(16.dp),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }
    }
}
