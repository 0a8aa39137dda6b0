/*
 * Shows the payment result held by OrderPayResultViewModel: a spinner while checking, then a
 * success or unconfirmed message plus any error. Navigation is left to the caller: one button
 * passes the order number, the other goes home.
 */
package com.belleria.feature.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun OrderPayResultScreen(
    viewModel: OrderPayResultViewModel,
    onBackHome: () -> Unit,
    onGoOrder: (String) -> Unit
) {
    // Collecting the StateFlow recomposes this screen on every state the view model publishes.
    val uiState by viewModel.uiState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("支付结果")
        Text("tradeNo: ${uiState.tradeNo}")

        if (uiState.checking) {
            CircularProgressIndicator()
            Text("正在查询交易结果，请耐心等待...")
        } else {
            Text(if (uiState.paySuccess) "支付成功" else "支付结果未确认")
            uiState.error?.let { Text(it) }
        }

        // orderNo is read at click time, so this button works even while checking is still
        // running.
        Button(onClick = { onGoOrder(uiState.orderNo) }) { Text("查看订单") }
        Button(onClick = onBackHome) { Text("返回首页") }
    }
}
