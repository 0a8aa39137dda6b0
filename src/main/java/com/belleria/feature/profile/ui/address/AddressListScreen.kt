/*
 * Renders the receiver-address list for AddressViewModel, covering browsing and, when selectMode
 * is set, picking an address. Address data comes from uiState. Two screen-local values live in
 * remembered state: isSetting, which is shared with the bars, the item builder and each card's
 * action set, and pendingDeleteAddressId, which drives the delete confirmation. A pick completes
 * when the view model publishes selectedAddress: the screen clears it and passes it to
 * onAddressSelected. AddressCard draws one entry and reports taps through callbacks, and the two
 * asAddressId helpers normalise ids that may arrive as numbers or strings.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AddressViewModel

/**
 * 收货地址列表。选择模式下点卡片只记下待选地址，底部「确认选择」拉到详情后交给 [onAddressSelected]；
 * 删除先记下待删 id，确认弹窗里再真正删除。
 */
@Composable
fun AddressListScreen(
    viewModel: AddressViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToEdit: (String) -> Unit,
    onNavigateToLogin: () -> Unit,
    selectMode: Boolean = false,
    selectedAddressId: Long? = null,
    onAddressSelected: (ReceiverAddressData) -> Unit = {},
) {
    val context = LocalContext.current
    val uiState = viewModel.uiState.collectAsState()
    val isSetting = remember { mutableStateOf(false) }
    val pendingDeleteAddressId = remember { mutableStateOf<Long?>(null) }

    // Runs once on entry. The preselected id is sent only in select mode; browse mode always
    // passes null.
    LaunchedEffect(Unit) { viewModel.fetchAddresses(if (selectMode) selectedAddressId else null) }
    // Keyed on selectedAddress, so it reruns whenever a new pick is published. Clearing the pick
    // before calling onAddressSelected turns the key back to null, and the restarted effect then
    // returns early, so each pick is delivered once.
    LaunchedEffect(uiState.value.selectedAddress) {
        val picked = uiState.value.selectedAddress ?: return@LaunchedEffect
        viewModel.clearSelectedAddress()
        onAddressSelected(picked)
    }

    // Both bar lambdas are rebuilt only when selectMode changes, so their other arguments are
    // captured from the composition that built them. They are given the State holders uiState and
    // isSetting rather than snapshots.
    val topBar = remember(selectMode) { AddressListTopBarContent(onNavigateBack, selectMode, onNavigateToEdit, uiState, isSetting) }
    val bottomBar = remember(selectMode) { AddressListBody(isSetting, uiState, selectMode, viewModel, onNavigateToEdit) }
    Scaffold(topBar = { topBar() }, bottomBar = { bottomBar() }, containerColor = NcColors.pageBg) { innerPadding ->
        val state = uiState.value
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The order of checks matters. The spinner shows only while loading with no addresses
            // yet, so a refresh keeps the existing list visible. The login prompt comes next, then
            // the empty message.
            when {
                state.loading && state.addresses.isEmpty() -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = SocialDesignTokens.PRIMARY600
                )
                !state.isLoggedIn -> Text(
                    text = "登录后可查看和管理收货地址",
                    color = SocialDesignTokens.PRIMARY600,
                    modifier = Modifier.align(Alignment.Center).clickable(onClick = onNavigateToLogin).padding(16.dp)
                )
                state.addresses.isEmpty() -> Text(
                    text = "暂无地址，快去添加吧",
                    color = NcColors.textSecondary,
                    modifier = Modifier.align(Alignment.Center)
                )
                else -> {
                    // Rebuilt whenever this branch recomposes, then invoked once per index with
                    // the LazyItemScope as its receiver.
                    val itemContent = AddressItemContent(
                        state.addresses, selectMode, onNavigateToEdit, context, viewModel, isSetting, uiState, pendingDeleteAddressId
                    )
                    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 10.dp)) {
                        items(state.addresses.size) { index -> itemContent.invoke(this, index) }
                    }
                }
            }
        }
    }

    // The pending id is cleared before deleteAddress is called, so the dialog closes at once.
    // Dismissing or cancelling only clears the id and deletes nothing.
    pendingDeleteAddressId.value?.let { id ->
        AlertDialog(
            onDismissRequest = { pendingDeleteAddressId.value = null },
            title = { Text("删除地址") },
            text = { Text("确定删除该收货地址吗？") },
            confirmButton = {
                TextButton(onClick = {
                    pendingDeleteAddressId.value = null
                    viewModel.deleteAddress(id)
                }) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { pendingDeleteAddressId.value = null }) { Text("取消") } }
        )
    }
}

/**
 * 一张地址卡：姓名电话、完整地址、默认标记。管理模式下显示「设为默认 / 删除」，
 * 否则显示「复制 / 编辑」；选择模式下点卡片选中，选中时描边高亮。
 */
@Composable
internal fun AddressCard(
    address: ReceiverAddressData,
    selectMode: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    isSetting: Boolean = false,
    isSelected: Boolean = false,
    onClick: () -> Unit = {},
    onOpen: () -> Unit = {},
    onView: () -> Unit = {},
    onSelectForOrder: () -> Unit = {},
) {
    // The same shape is used for the background and the selection border, so the outline follows
    // the rounded corners.
    val shape = RoundedCornerShape(12.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(NcColors.white, shape)
            .then(if (isSelected) Modifier.border(1.dp, SocialDesignTokens.PRIMARY600, shape) else Modifier)
            .clickable(enabled = selectMode) {
                // Taps register only in select mode, and onSelectForOrder runs before onClick.
                onSelectForOrder()
                onClick()
            }
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(address.receiverName.orEmpty(), color = NcColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.width(12.dp))
            Text(address.phone.orEmpty(), color = NcColors.textSecondary, fontSize = 14.sp)
            // Only an isDefault of exactly 1 shows the default tag.
            if (address.isDefault == 1) {
                Spacer(Modifier.width(8.dp))
                Text("默认", color = SocialDesignTokens.PRIMARY600, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(6.dp))
        // A non-blank fullAddress wins. Otherwise the non-null parts are joined with no separator,
        // so province "A", city null, district "C", street "D" and address "E" give "ACDE". Blank
        // parts are kept; only nulls are dropped.
        val fullAddress = address.fullAddress?.takeIf { it.isNotBlank() }
            ?: listOfNotNull(address.provinceName, address.cityName, address.districtName, address.streetName, address.address).joinToString("")
        Text(fullAddress, color = NcColors.textPrimary, fontSize = 14.sp)
        Spacer(Modifier.height(10.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End)) {
            // In manage mode the set-default action, wired to onView, is hidden on the current
            // default, and delete is always offered. Otherwise copy calls onOpen and edit calls
            // onEdit.
            if (isSetting) {
                if (address.isDefault != 1) AddressCardAction("设为默认", onView)
                AddressCardAction("删除", onDelete)
            } else {
                AddressCardAction("复制", onOpen)
                AddressCardAction("编辑", onEdit)
            }
        }
    }
}

@Composable
private fun AddressCardAction(text: String, onClick: () -> Unit) {
    Text(text, color = NcColors.textSecondary, fontSize = 13.sp, modifier = Modifier.clickable(onClick = onClick))
}

/** 地址 id 可能是数字或字符串；数字取整，空白、"null" 与非数字得 null。 */
internal fun asAddressIdLong(id: Any?): Long? = when (id) {
    is Number -> id.toLong()
    is String -> id.trim().takeIf { it.isNotBlank() && it != "null" }?.toLongOrNull()
    else -> null
}

/**
 * Round-trips through asAddressIdLong, so " 042 " becomes "42" and the number 7.0 becomes "7". A
 * string such as "12.5" yields null, while the number 12.5 truncates to "12".
 */
internal fun asAddressIdString(id: Any?): String? = asAddressIdLong(id)?.toString()
