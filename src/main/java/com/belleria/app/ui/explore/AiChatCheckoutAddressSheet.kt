/*
 * Shows a bottom sheet where the user picks a receiver address during an AI-chat checkout, manages
 * saved addresses, or edits one inside the same sheet. The main composable keeps a page state that
 * switches between the list and a full-height edit screen. An AddressViewModel supplies loading,
 * login, address and message state, and is also passed to the edit screen. Each showing resets the
 * sheet to the list, leaves manage mode and refetches. Cards report select, edit, delete, copy and
 * default actions; the two id extensions convert raw ids before they reach the view model or the
 * edit page.
 */
package com.belleria.app.ui.explore

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.AppGraph
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcSelectionMark
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AddressViewModel
import com.belleria.feature.profile.AddressViewModelFactory
import com.belleria.feature.profile.ui.address.AddressEditScreen

/**
 * 列表页管理、详情整页切换。
 */
@Composable
fun AiChatCheckoutAddressSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    onAddressApplied: (ReceiverAddressData) -> Unit,
    onNeedsLogin: () -> Unit,
) {
    // Returning here drops all remembered state below, so each showing starts with fresh page and
    // manage-mode values; the view model from viewModel() is scoped to the surrounding owner and
    // survives between showings.
    if (!visible) return

    // The factory is only used when the owner has no AddressViewModel yet; it wires the address
    // repository, profile repository and session flow from AppGraph.
    val vm: AddressViewModel = viewModel(
        factory = AddressViewModelFactory(
            repository = AppGraph.addressRepository,
            profileRepository = AppGraph.profileRepository,
            sessionFlow = AppGraph.sessionFlow,
        ),
    )
    // Recomposes on every uiState change while the lifecycle is at least started; loading,
    // isLoggedIn, addresses, error and message are read from it.
    val ui by vm.uiState.collectAsStateWithLifecycle()
    // Decides what the sheet body shows: the list, or the edit screen for the address id carried
    // by Edit.
    var page by remember { mutableStateOf<AiChatCheckoutAddressPage>(AiChatCheckoutAddressPage.List) }
    // Manage mode: while true, tapping a card does not apply the address and each card shows the
    // default, delete and copy row.
    var isSetting by remember { mutableStateOf(false) }

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val context = LocalContext.current
    val config = LocalConfiguration.current
    // Fixed height for the edit page, e.g. on an 800dp-tall screen 800 × 0.92 = 736dp; the list is
    // only capped, at 0.85 × 800 = 680dp.
    val maxEditHeight = (config.screenHeightDp * 0.92f).dp

    // Because of the early return, visible is always true here, so this runs once each time the
    // sheet enters composition.
    LaunchedEffect(visible) {
        if (visible) {
            page = AiChatCheckoutAddressPage.List
            isSetting = false
            vm.fetchAddresses()
        }
    }

    // Keyed on both values, so a new error or message relaunches it; if both are set in one state,
    // both prompts are shown and clearMessage is called twice.
    LaunchedEffect(ui.error, ui.message) {
        ui.error?.let {
            NcWeakPrompt.show(it)
            vm.clearMessage()
        }
        ui.message?.let {
            NcWeakPrompt.show(it)
            vm.clearMessage()
        }
    }

    // Swiping down or tapping outside only calls onDismiss; the sheet stays until the caller
    // passes visible = false.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = NcColors.pageBg,
    ) {
        // Binding page to p lets the Edit branch smart-cast and read p.addressId.
        when (val p = page) {
            AiChatCheckoutAddressPage.List -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = (config.screenHeightDp * 0.85f).dp),
                ) {
                    // Adding from the top bar also leaves manage mode, so the list is back in
                    // select mode when the edit page returns.
                    SheetListTopBar(
                        isSetting = isSetting,
                        onClose = onDismiss,
                        onToggleManage = { isSetting = !isSetting },
                        onAddNew = {
                            page = AiChatCheckoutAddressPage.Edit("new")
                            isSetting = false
                        },
                    )
                    // Also see the top bar below for the add entry that passes the id "new".
                    HorizontalDivider(color = Color(0xFFE8E8E8))
                    // Branch order sets priority: loading first, then the logged-out state, then
                    // the empty list, and only then the cards.
                    when {
                        ui.loading -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(200.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                        // When logged out, the action hands control to the caller through
                        // onNeedsLogin instead of navigating inside the sheet.
                        !ui.isLoggedIn -> {
                            NcEmpty(
                                title = "暂无地址数据",
                                subtitle = "登录后可查看和管理收货地址",
                                actionLabel = "去登录",
                                onAction = onNeedsLogin,
                            )
                            Spacer(Modifier.height(24.dp))
                        }
                        ui.addresses.isEmpty() -> {
                            NcEmpty(
                                title = "暂无收货地址",
                                actionLabel = "新增地址",
                                onAction = {
                                    page = AiChatCheckoutAddressPage.Edit("new")
                                },
                            )
                            Spacer(Modifier.height(24.dp))
                        }
                        else -> {
                            // Delete and default actions below pass the id through
                            // asPickerAddressIdLong, so an id that cannot become a Long makes them
                            // do nothing.
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Each row is keyed by its id as text, e.g. 42 → "42", falling
                                // back to the item's hashCode when id is null.
                                itemsIndexed(
                                    ui.addresses,
                                    key = { _, item -> item.id?.toString() ?: item.hashCode().toString() },
                                ) { _, address ->
                                    AiChatAddressPickerCard(
                                        address = address,
                                        isSetting = isSetting,
                                        onSelect = {
                                            if (!isSetting) {
                                                // The caller receives the address before the sheet
                                                // is dismissed.
                                                onAddressApplied(address)
                                                onDismiss()
                                            }
                                        },
                                        onEdit = {
                                            address.id.asPickerAddressIdString()?.let {
                                                // Opens editing only for ids that convert to a
                                                // numeric string, e.g. 42.0 → "42" or " 17 " → "17";
                                                // "abc" leaves the page unchanged.
                                                page = AiChatCheckoutAddressPage.Edit(it)
                                            }
                                        },
                                        onDelete = {
                                            address.id.asPickerAddressIdLong()?.let { vm.deleteAddress(it) }
                                        },
                                        onCopy = {
                                            copyPickerAddressToClipboard(context, address)
                                        },
                                        onDefaultChange = {
                                            address.id.asPickerAddressIdLong()?.let { vm.setDefaultAddress(it) }
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
            }
            is AiChatCheckoutAddressPage.Edit -> {
                // Fixed height keeps the sheet the same size while the edit screen lays out its
                // own content.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(maxEditHeight),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The edit screen shares this view model; going back returns to the list and
                    // refetches so saved changes show up.
                    AddressEditScreen(
                        model = vm,
                        addressId = p.addressId,
                        onNavigateBack = {
                            page = AiChatCheckoutAddressPage.List
                            vm.fetchAddresses()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Renders the list header: a close text, a title that fills the remaining width through
 * weight(1f), the manage toggle and the add action.
 */
@Composable
private fun SheetListTopBar(
    isSetting: Boolean,
    onClose: () -> Unit,
    onToggleManage: () -> Unit,
    onAddNew: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "关闭",
            modifier = Modifier
                .clickable(onClick = onClose)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = NcColors.textSecondary,
            fontSize = 14.sp,
        )
        Text(
            text = "收货地址",
            modifier = Modifier.weight(1f),
            color = NcColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The label and colour follow isSetting, so the same control enters and leaves manage
        // mode.
        Text(
            text = if (isSetting) "退出管理" else "管理",
            modifier = Modifier
                .clickable(onClick = onToggleManage)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = if (isSetting) NcColors.primary else NcColors.textPrimary,
            fontSize = 14.sp,
        )
        Text(
            text = "+新增",
            modifier = Modifier
                .clickable(onClick = onAddNew)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = NcColors.primary,
            fontSize = 14.sp,
        )
    }
}

/**
 * Renders one address card. It shows a region line, the street detail, and the name, phone and
 * default badge, with an edit icon on the right. In manage mode it adds a row with the default
 * toggle, delete and copy.
 */
@Composable
internal fun AiChatAddressPickerCard(
    address: ReceiverAddressData,
    isSetting: Boolean,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onCopy: () -> Unit,
    onDefaultChange: () -> Unit,
) {
    // The click handler is attached only outside manage mode, so in manage mode a tap on the card
    // body does nothing.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (!isSetting) Modifier.clickable(onClick = onSelect) else Modifier),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // Joins the four region parts with single spaces and turns nulls into empty
                    // text, e.g. "A", null, "C", null → "A  C ".
                    Text(
                        text = buildString {
                            append(address.provinceName ?: "")
                            append(" ")
                            append(address.cityName ?: "")
                            append(" ")
                            append(address.districtName ?: "")
                            append(" ")
                            append(address.streetName ?: "")
                        },
                        color = Color(0x80000000.toInt()),
                        fontSize = 11.sp,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = address.address ?: "",
                        color = NcColors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(Modifier.height(6.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = address.receiverName ?: "",
                            color = Color(0x80000000.toInt()),
                            fontSize = 13.sp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = address.phone ?: "",
                            color = Color(0x80000000.toInt()),
                            fontSize = 13.sp,
                        )
                        // Only the value 1 counts as default; any other value, including null,
                        // hides the badge.
                        if (address.isDefault == 1) {
                            Spacer(Modifier.width(8.dp))
                            Box(
                                modifier = Modifier
                                    .background(NcColors.primary, RoundedCornerShape(2.dp))
                                    .padding(horizontal = 4.dp, vertical = 2.dp),
                            ) {
                                Text(
                                    text = "默认",
                                    color = Color.White,
                                    fontSize = 10.sp,
                                )
                            }
                        }
                    }
                }
                // The edit icon stays clickable in both modes.
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = onEdit)
                        .border(1.dp, Color(0xFFBDBDBD), RoundedCornerShape(6.dp))
                        .padding(4.dp),
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Edit,
                        contentDescription = "编辑地址",
                        modifier = Modifier.fillMaxSize(),
                        tint = Color(0xFF999999),
                    )
                }
            }
            // The management row exists only in manage mode; its callbacks decide what each action
            // does.
            if (isSetting) {
                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Tapping calls onDefaultChange whatever the current state is; the list screen
                    // sends it to setDefaultAddress.
                    Row(
                        modifier = Modifier.clickable(onClick = onDefaultChange),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The mark reflects isDefault == 1, the same test as the badge above.
                        NcSelectionMark(selected = address.isDefault == 1)
                        Text(
                            text = "默认",
                            color = NcColors.textPrimary,
                            fontSize = 13.sp,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        OutlinedButton(
                            onClick = onDelete,
                            modifier = Modifier.height(28.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp),
                        ) {
                            Text("删除")
                        }
                        OutlinedButton(
                            onClick = onCopy,
                            modifier = Modifier.height(28.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp),
                        ) {
                            Text("复制")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Copies an address as three labelled lines: address, name and phone.
 */
internal fun copyPickerAddressToClipboard(context: Context, address: ReceiverAddressData) {
    // The service lookup can return null; the safe call at the end then skips copying without any
    // message.
    val clipboard = context.getSystemService(ClipboardManager::class.java)
    val text = buildString {
        append("地址:")
        // Skips null parts and joins the rest with no separator, e.g. "P", null, "D", null, "X" →
        // "PDX".
        append(
            listOfNotNull(
                address.provinceName,
                address.cityName,
                address.districtName,
                address.streetName,
                address.address,
            ).joinToString(""),
        )
        // Missing name or phone gives an empty value after its label.
        append("\n姓名:")
        append(address.receiverName ?: "")
        append("\n手机号:")
        append(address.phone ?: "")
    }
    // The clip is plain text with the label "address".
    clipboard?.setPrimaryClip(ClipData.newPlainText("address", text))
}

/**
 * Returns a numeric id as text, or null. Numbers are truncated through toLong, e.g. 3.9 → "3".
 * Strings are trimmed and must be non-blank, not the text "null", and parse as a Long. The trimmed
 * text is returned unchanged, so "007" stays "007". Any other type gives null.
 */
internal fun Any?.asPickerAddressIdString(): String? = when (this) {
    is Number -> toLong().toString()
    is String -> trim().takeIf { it.isNotBlank() && it != "null" && it.toLongOrNull() != null }
    else -> null
}

/**
 * Same string rules as the String version, but returns the parsed value, so "007" → 7 and " 12 " →
 * 12. Numbers are truncated, e.g. 3.9 → 3; other types and unparsable text give null.
 */
internal fun Any?.asPickerAddressIdLong(): Long? = when (this) {
    is Number -> toLong()
    is String -> trim().takeIf { it.isNotBlank() && it != "null" }?.toLongOrNull()
    else -> null
}
