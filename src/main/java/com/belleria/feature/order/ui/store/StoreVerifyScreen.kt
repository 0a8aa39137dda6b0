/*
 * Drives the write-off screen from a StoreVerifyViewModel: the code field, submit button, today's
 * figures and the recent list all read its uiState, and edits and submission go back through its
 * methods. On entering composition the screen asks the view model to refresh the dashboard. Any
 * toast message in the state is shown and then handed to consumeToast. The record button leaves
 * the screen through onOpenOrderList.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.background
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
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * 门店核销：输入核销码提交，展示今日核销统计与最近核销记录。
 */
@Composable
fun StoreVerifyScreen(
    viewModel: StoreVerifyViewModel,
    onBack: () -> Unit,
    onOpenOrderList: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, so the refresh runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.refreshDashboard() }
    // Runs whenever toastMessage changes; a non-null message is shown and then consumed.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            NcWeakPrompt.show(it)
            viewModel.consumeToast()
        }
    }
    Scaffold(
        topBar = { NcTopBar(title = "核销", onBack = onBack) },
        containerColor = Color(0xFFF4F6F8),
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Column(
                    Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Every edit goes straight to onVerifyCodeChange, and the field displays
                    // whatever the state then holds.
                    OutlinedTextField(
                        value = state.verifyCode,
                        onValueChange = viewModel::onVerifyCodeChange,
                        label = { Text("核销码") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Disabled while a submission is running or when the code is blank, so neither
                    // an empty code nor a second concurrent submit can start from here.
                    Button(
                        onClick = viewModel::submitVerification,
                        enabled = !state.isSubmitting && state.verifyCode.isNotBlank(),
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("核销") }
                }
            }
            item {
                Row(
                    Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                ) {
                    Column {
                        // The count and the amount are raw state values, formatted for display by
                        // formatStatisticCount and formatStatisticAmount.
                        Text(formatStatisticCount(state.todayWriteOffCount), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Text("今日核销", fontSize = 12.sp, color = Color.Gray)
                    }
                    Column {
                        Text(formatStatisticAmount(state.todayWriteOffAmount), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Text("今日金额", fontSize = 12.sp, color = Color.Gray)
                    }
                }
            }
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("最近核销", fontWeight = FontWeight.Medium)
                    TextButton(onClick = onOpenOrderList) { Text("核销记录") }
                }
            }
            // Keyed by id, so ids must be unique within recentItems; a lazy list does not accept
            // duplicate keys.
            items(state.recentItems, key = { it.id }) { item ->
                Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(14.dp)) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(item.productName, fontSize = 14.sp)
                        Text(item.amountText, fontSize = 14.sp)
                    }
                    Text("${item.userInfo}  ${item.timeText}", fontSize = 12.sp, color = Color.Gray)
                }
            }
        }
    }
}
