/*
 * Shows the signed-in user's saved invoice titles as a list of cards, with a bottom bar for adding
 * one and, in choose mode, for issuing an invoice against an order or opening the chosen title's
 * details. The screen reads everything from the view model's uiState flow, turns each item into an
 * InvoiceItem, and reacts to error and applySuccess flags through effects that clear the flag
 * after handling it. The selection, and the id awaiting delete confirmation, are local Compose
 * state. Cards report selection, edit and delete back to the screen through callbacks, and the
 * screen turns them into navigation or view model calls.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcSelectionMark
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.InvoiceUiState
import com.belleria.feature.profile.InvoiceViewModel

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The top bar, bottom bar and Scaffold container all use this one colour, so the page reads as one
 * surface with only the divider below the title breaking it.
 */
private val PageBg = NcColors.messagePageBg
private val TopDivider = Color(0xFFF1F5F9)

/**
 * pendingOrderId of "0" means there is no order waiting to be invoiced. isChooseMode switches the
 * cards from edit/delete mode to single selection.
 */
@Composable
fun InvoiceListScreen(
    viewModel: InvoiceViewModel? = null,
    isChooseMode: Boolean = false,
    pendingOrderId: String = "0",
    onNavigateBack: () -> Unit,
    onNavigateToEdit: (Long?) -> Unit,
    onNavigateToLogin: () -> Unit = {},
    onNavigateToDetail: (Long) -> Unit = {},
) {
    // Only set in choose mode by tapping a card. It holds a mapped id, not an index, so it stays
    // on the same item if the list is reordered. With plain remember it is lost on configuration
    // change.
    var selectedId by remember { mutableStateOf<Long?>(null) }
    // A non-null value is the id whose delete confirmation is open. It is cleared on confirm and
    // on dismiss.
    var pendingDeleteId by remember { mutableStateOf<Long?>(null) }

    // 无 ViewModel（如预览）时使用空状态
    val fallbackState = remember { MutableStateFlow(InvoiceUiState()) }
    // When viewModel is null, the screen collects a flow that never changes. Every viewModel?.
    // call below then does nothing, so the screen stays on its default state.
    val state by (viewModel?.uiState ?: fallbackState).collectAsState()

    // Keyed on Unit, so the list is fetched once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel?.fetchInvoices()
    }

    // Runs whenever the error value changes. Clearing it after showing lets the same message fire
    // again later. A blank error is neither shown nor cleared.
    LaunchedEffect(state.error) {
        state.error?.takeIf { it.isNotBlank() }?.let {
            NcWeakPrompt.show(it)
            viewModel?.clearError()
        }
    }

    // The flag is cleared before leaving, so a later composition with the same view model does not
    // show the prompt and navigate back a second time.
    LaunchedEffect(state.applySuccess) {
        if (state.applySuccess) {
            NcWeakPrompt.show("开票成功")
            viewModel?.clearApplySuccess()
            onNavigateBack()
        }
    }

    // id 可能是数字或字符串，无法解析时为 0
    val invoiceList =
        state.items.map { dto ->
            InvoiceItem(
                id = (dto.id as? Number)?.toLong() ?: dto.id?.toString()?.toLongOrNull() ?: 0L,
                type = dto.type ?: 1,
                kind = dto.kind ?: 1,
                title = dto.title ?: "",
                taxNo = dto.taxNo ?: "",
                isDefault = dto.isDefault == 1,
            )
        }

    // The bottom bar depends on login state, and the body picks one of four states in the when
    // below.
    Scaffold(
        topBar = {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(PageBg),
            ) {
                NcTopBar(
                    title = "发票抬头",
                    onNavigateBack = onNavigateBack,
                    backgroundColor = PageBg,
                    contentColor = NcColors.messageTitle,
                )
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = TopDivider,
                )
            }
        },
        bottomBar = {
            if (state.isLoggedIn) {
                // navigationBarsPadding keeps the buttons above the system navigation bar, and the
                // page colour extends behind it.
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(PageBg)
                            .navigationBarsPadding()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                ) {
                    if (isChooseMode) {
                        // Both buttons take weight 1f, so they split the width evenly with a 12dp
                        // gap.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            NcPrimaryActionButton(
                                text = "新增发票",
                                onClick = { onNavigateToEdit(null) },
                                modifier = Modifier.weight(1f),
                                containerColor = SocialDesignTokens.PRIMARY600,
                            )
                            // The label checks only for "0", while the click also requires a
                            // non-blank id. With an empty pendingOrderId the label reads as
                            // issuing, but the tap opens the detail screen.
                            NcPrimaryActionButton(
                                text = if (pendingOrderId != "0") "去开票" else "查看详情",
                                onClick = {
                                    // 有待开票订单时直接开票，否则查看所选发票详情
                                    selectedId?.let { id ->
                                        if (pendingOrderId != "0" && pendingOrderId.isNotBlank()) {
                                            // The result comes back through state. Success sets
                                            // applySuccess, which the effect above turns into a
                                            // prompt and a back navigation. Failure sets error.
                                            viewModel?.issueInvoice(id, pendingOrderId)
                                        } else {
                                            onNavigateToDetail(id)
                                        }
                                    }
                                },
                                enabled = selectedId != null && !state.isSubmitting,
                                modifier = Modifier.weight(1f),
                                containerColor = SocialDesignTokens.PRIMARY600,
                                disabledContainerColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.38f),
                            )
                        }
                    } else {
                        NcPrimaryActionButton(
                            text = "新增发票",
                            onClick = { onNavigateToEdit(null) },
                            modifier = Modifier.fillMaxWidth(),
                            containerColor = SocialDesignTokens.PRIMARY600,
                        )
                    }
                }
            }
        },
        containerColor = PageBg,
    ) { innerPadding ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
        ) {
            // Branch order matters. The spinner shows only while loading with nothing mapped yet,
            // so a refresh keeps the existing cards on screen. A logged-out user whose load is
            // still running sees the spinner before the login prompt.
            when {
                state.loading && invoiceList.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
                    }
                }
                !state.isLoggedIn -> {
                    NcEmpty(
                        modifier = Modifier.fillMaxSize(),
                        title = "暂无开票信息",
                        subtitle = "登录后可查看和管理开票信息",
                        actionText = "去登录",
                        onAction = onNavigateToLogin,
                    )
                }
                // Reached only when logged in and not loading, so this means the account has no
                // saved titles.
                invoiceList.isEmpty() -> {
                    NcEmpty(
                        modifier = Modifier.fillMaxSize(),
                        title = "暂无发票，快去添加吧",
                        textColor = NcColors.messageSubtitle,
                    )
                }
                else -> {
                    LazyColumn(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .padding(horizontal = 16.dp),
                    ) {
                        // A 12dp spacer at the top gives the first card the same gap from the
                        // divider as the side padding. The footer line is always shown after the
                        // last card.
                        item { Spacer(modifier = Modifier.height(12.dp)) }
                        items(invoiceList) { item ->
                            InvoiceCard(
                                invoice = item,
                                isChooseMode = isChooseMode,
                                isSelected = item.id == selectedId,
                                onSelect = { selectedId = item.id },
                                onClick = { onNavigateToEdit(item.id) },
                                onDelete = { pendingDeleteId = item.id },
                            )
                        }
                        item {
                            Text(
                                text = "已显示全部发票",
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 16.dp),
                                fontSize = 13.sp,
                                color = Color(0xFF9CA3AF),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }
    }

    // The state passed is null whenever no delete is pending. Confirm reads the id before clearing
    // it, so the delete call gets the id that was shown.
    NcConfirmDialog(
        state =
            pendingDeleteId?.let {
                NcConfirmDialogState(
                    title = "确定要删除该发票吗?",
                    message = "",
                    confirmText = "删除",
                    isDanger = true,
                    cancelText = "取消",
                )
            },
        onConfirm = {
            pendingDeleteId?.let { viewModel?.deleteInvoice(it) }
            pendingDeleteId = null
        },
        onDismiss = { pendingDeleteId = null },
    )
}

/**
 * The whole card is one click target. In choose mode a tap selects the card and the edit/delete
 * buttons are hidden. Otherwise a tap calls onClick, the same callback as the edit button, so both
 * lead to the same edit navigation.
 */
@Composable
internal fun InvoiceCard(
    invoice: InvoiceItem,
    isChooseMode: Boolean,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable {
                    if (isChooseMode) {
                        onSelect()
                    } else {
                        onClick()
                    }
                },
        shape = RoundedCornerShape(10.dp),
        colors =
            CardDefaults.cardColors(
                containerColor = NcColors.white,
            ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The selection mark takes space only in choose mode, and the text column's weight
            // absorbs the difference.
            if (isChooseMode) {
                NcSelectionMark(
                    selected = isSelected,
                    modifier = Modifier.padding(end = 8.dp),
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = invoice.title,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = NcColors.messageTitle,
                    )
                    // The badge comes after the title on the same row and appears only when
                    // isDefault was mapped from the value 1.
                    if (invoice.isDefault) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Box(
                            modifier =
                                Modifier
                                    .background(SocialDesignTokens.PRIMARY600, RoundedCornerShape(2.dp))
                                    .padding(horizontal = 4.dp, vertical = 1.dp),
                        ) {
                            Text(
                                text = "默认",
                                fontSize = 10.sp,
                                color = NcColors.white,
                            )
                        }
                    }
                }
                // Any value other than 1 falls to the second label. For example, type 1 with kind
                // 2 shows the enterprise label followed by the special-invoice label, and type 2
                // with kind 1 shows personal followed by ordinary.
                Text(
                    text =
                        (if (invoice.type == 1) "企业发票" else "个人发票") +
                            " - " +
                            (if (invoice.kind == 1) "普通发票" else "专用发票"),
                    fontSize = 12.sp,
                    color = NcColors.messageSubtitle,
                )
                // The tax number line is left out when blank, which includes a missing taxNo
                // mapped to "".
                if (invoice.taxNo.isNotBlank()) {
                    Text(
                        text = invoice.taxNo,
                        fontSize = 12.sp,
                        color = NcColors.messageSubtitle,
                    )
                }
            }
            if (!isChooseMode) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    InvoiceActionButton(
                        icon = Icons.Outlined.Edit,
                        tint = SocialDesignTokens.PRIMARY600,
                        containerColor = SocialDesignTokens.PRIMARY50,
                        contentDescription = "编辑发票",
                        onClick = onClick,
                    )
                    InvoiceActionButton(
                        icon = Icons.Outlined.Delete,
                        tint = NcColors.error,
                        containerColor = Color(0xFFFFF1F2),
                        contentDescription = "删除发票",
                        onClick = onDelete,
                    )
                }
            }
        }
    }
}

/**
 * Used for the edit and delete buttons: a 28dp rounded tile with a 16dp tinted icon. Its own
 * clickable sits inside the card's, so a tap on the tile runs only this onClick and not the card's
 * select or edit.
 */
@Composable
private fun InvoiceActionButton(
    icon: ImageVector,
    tint: Color,
    containerColor: Color,
    contentDescription: String,
    onClick: () -> Unit,
) {
    Box(
        modifier =
            Modifier
                .size(28.dp)
                .background(containerColor, RoundedCornerShape(9.dp))
                .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(16.dp),
            tint = tint,
        )
    }
}

/**
 * Lays out a label and value pair. The label gets a fixed 76dp width so values line up across
 * rows, and the value takes the rest of the width.
 */
@Composable
private fun InvoiceRow(label: String, value: String) {
    Row(modifier = Modifier.padding(bottom = 6.dp)) {
        Text(
            text = label,
            modifier = Modifier.width(76.dp),
            color = NcColors.messageSubtitle,
            fontSize = 13.sp,
        )
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = NcColors.messageTitle,
            fontSize = 13.sp,
        )
    }
}
