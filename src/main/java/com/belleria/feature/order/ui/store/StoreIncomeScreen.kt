/*
 * Shows a store's income from a StoreIncomeViewModel's state and runs a withdrawal dialog whose
 * network work goes through suspending callbacks from the caller. The list reads the overview
 * figures, the tab and time-range choices, and the paged income items from the view model. It
 * calls back into the view model to switch tab or range, consume toasts and page further. The
 * dialog's open flag, the fetched payout account and a submitting flag live in local state, and a
 * successful withdrawal closes the dialog and asks the view model to refresh everything.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.launch

/**
 * 门店收入：余额概览、待结算/已结算流水（按时间范围分页）与提现申请。
 */
@Composable
fun StoreIncomeScreen(
    vm: StoreIncomeViewModel,
    onBack: () -> Unit,
    onSearchBranches: suspend (String, Int) -> List<BranchOptionUi>,
    onFetchWithdrawDetail: suspend () -> StoreWithdrawAccountDetailUi,
    onUpdateWithdrawAccount: suspend (String, String, Long, String) -> String?,
    onSubmitWithdraw: suspend (Double, String) -> String?,
) {
    val state by vm.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    var showWithdraw by remember { mutableStateOf(false) }
    var submitting by remember { mutableStateOf(false) }
    var account by remember { mutableStateOf<StoreWithdrawAccountDetailUi?>(null) }

    // Runs whenever toastMessage changes; a non-null message is shown and then passed to
    // consumeToast.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            NcWeakPrompt.show(it)
            vm.consumeToast()
        }
    }
    LaunchedEffect(showWithdraw) {
        // The payout account is fetched each time the dialog opens; a failure sets account to
        // null, so the dialog omits the account line.
        if (showWithdraw) account = runCatching { onFetchWithdrawDetail() }.getOrNull()
    }
    if (showWithdraw) {
        // Remembered inside the if, so the amount and password leave composition with the dialog
        // and start empty each time it opens.
        var amount by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showWithdraw = false },
            title = { Text("申请提现") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    account?.let { Text("到账账户：${it.bankName} ${it.bankCardMasked}", fontSize = 13.sp) }
                    OutlinedTextField(value = amount, onValueChange = { amount = it }, label = { Text("提现金额") })
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = { Text("交易密码") },
                        visualTransformation = PasswordVisualTransformation(),
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (submitting) return@TextButton
                    val value = amount.toDoubleOrNull()
                    if (value == null || value <= 0.0 || password.isBlank()) {
                        // The amount must parse as a number above zero and the password must be
                        // non-blank; for example, "0", "-5" and "abc" all get this prompt. A tap
                        // while submitting is true is ignored before these checks.
                        NcWeakPrompt.show("请输入提现金额和交易密码")
                        return@TextButton
                    }
                    submitting = true
                    scope.launch {
                        // The callback returns null on success or an error text; a thrown
                        // exception is mapped to its message or a fixed fallback, so every outcome
                        // ends in one prompt.
                        val error = runCatching { onSubmitWithdraw(value, password) }.getOrElse { it.message ?: "提现失败" }
                        submitting = false
                        // When there is no error, the fixed confirmation text is shown instead.
                        NcWeakPrompt.show(error ?: "提现申请已提交")
                        if (error == null) {
                            showWithdraw = false
                            // Only after success does the dialog close and the view model reload
                            // the overview and the list.
                            vm.refreshAll()
                        }
                    }
                }) { Text("提交") }
            },
            dismissButton = { TextButton(onClick = { showWithdraw = false }) { Text("取消") } },
        )
    }

    Scaffold(
        topBar = { NcTopBar(title = "门店收入", onBack = onBack) },
        containerColor = Color(0xFFF4F6F8),
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Overview card showing the withdrawable balance, pending and cumulative amounts, and
            // the settlement cycle, all as preformatted strings from the view model; the 提现 button
            // only opens the dialog.
            item {
                Column(
                    Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text("可提现", fontSize = 12.sp, color = Color.Gray)
                    Text(state.overview.withdrawableAmountText, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    Text("待结算 ${state.overview.pendingSettlementAmountText} · 累计收入 ${state.overview.cumulativeEarningsText}", fontSize = 12.sp)
                    Text(state.overview.settlementCycleText, fontSize = 11.sp, color = Color.Gray)
                    Button(onClick = { showWithdraw = true }) { Text("提现") }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // One clickable label per StoreIncomeTab entry, bold for the selected tab;
                    // switching is left to selectTab.
                    StoreIncomeTab.entries.forEach { tab ->
                        Text(
                            tab.title,
                            fontWeight = if (tab == state.selectedTab) FontWeight.Bold else FontWeight.Normal,
                            modifier = Modifier.clickable { vm.selectTab(tab) },
                        )
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    StoreIncomeTimeRange.entries.forEach { range ->
                        Text(
                            range.title,
                            fontSize = 13.sp,
                            color = if (range == state.selectedTimeRange) Color(0xFF2563EB) else Color.Gray,
                            modifier = Modifier.clickable { vm.selectTimeRange(range) },
                        )
                    }
                    // The date header is read by calling the view model during composition, not
                    // from the state object.
                    Text(vm.dateHeaderText(), fontSize = 12.sp, color = Color.Gray)
                }
            }
            // Rows are keyed by id, so each row's LaunchedEffect runs once when that id first
            // enters composition, letting the view model decide whether to fetch the next page.
            items(state.items, key = { it.id }) { item ->
                LaunchedEffect(item.id) { vm.loadMoreIfNeeded(item.id) }
                Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(14.dp)) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(item.productName, fontSize = 14.sp)
                        // The colour comes from isPositive, not from parsing amountText: green for
                        // positive amounts, red otherwise.
                        Text(item.amountText, color = if (item.isPositive) Color(0xFF16A34A) else Color(0xFFDC2626))
                    }
                    Text("${item.timeText}  ${item.orderNo}", fontSize = 12.sp, color = Color.Gray)
                    Text(item.detailText, fontSize = 12.sp, color = Color.Gray)
                }
            }
        }
    }
}
