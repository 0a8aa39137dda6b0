package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.airTicket.AirTicketOrderDetail
import com.belleria.feature.airTicket.AirTicketOrderDetailViewModel

/**
 * 订单详情页：加载中显示进度，无详情时显示空态，否则以列表展示订单内容；
 * 可弹出取消订单确认框。
 */
@Composable
fun AirTicketOrderDetailScreen(
    viewModel: AirTicketOrderDetailViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToRefund: (String) -> Unit,
    onNavigateToChangeSearch: (String) -> Unit,
    onNavigateToPay: (AirTicketOrderDetail) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = androidx.compose.ui.platform.LocalContext.current
    // Plain remember, so an open dialog is lost when the activity is recreated.
    var showCancelDialog by remember { mutableStateOf(false) }
    val detail = uiState.detail
    val message = uiState.message
    // Keyed on message, so this runs once per new message value. Clearing it after the prompt
    // keeps the same message from showing again on recomposition.
    LaunchedEffect(message) {
        uiState.message?.let {
            NcWeakPrompt.show(it)
            viewModel.clearMessage()
        }
    }

    if (showCancelDialog) {
        AlertDialog(
            onDismissRequest = { showCancelDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showCancelDialog = false
                        viewModel.cancelOrder()
                    },
                ) { cancelConfirmLabel() }
            },
            dismissButton = { TextButton(onClick = { showCancelDialog = false }) { cancelDismissLabel() } },
            title = { cancelDialogTitle() },
            text = { cancelDialogText() },
        )
    }

    Scaffold(
        topBar = { NcTopBar(title = "订单详情", onBack = onNavigateBack) },
        bottomBar = { airTicketOrderDetailBottomBar(detail, context, onNavigateToPay, onNavigateToRefund, onNavigateToChangeSearch, { showCancelDialog = true }) },
        containerColor = Color(0xFFF4F6F8),
    ) { innerPadding ->
        when {
            // Loading is checked first, so the spinner replaces both the empty state and any
            // detail already loaded.
            uiState.loading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
            // The error text takes priority. The default empty message shows only when no error
            // was reported.
            detail == null -> {
                NcEmpty(
                    message = uiState.error ?: "暂无订单详情",
                    actionText = "返回",
                    onAction = onNavigateBack,
                )
            }
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 12.dp),
                    contentPadding = PaddingValues(top = 6.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { airTicketOrderDetailHeader(detail) }
                    item { airTicketOrderDetailPassengers(detail) }
                    item { airTicketOrderDetailFlight(detail) }
                    // orEmpty() treats a missing insurance detail and a null product list the same
                    // as an empty list, so the insurance item appears only when at least one
                    // product exists.
                    if (detail.insuranceOrderDetail?.productInfos.orEmpty().isNotEmpty()) {
                        item { airTicketOrderDetailInsurance(detail) }
                    }
                    // Only these two statuses get the finished footer. Every other status,
                    // including unrecognised ones, falls through to the unfinished footer.
                    if (detail.orderStatus in listOf("ISSUE_FAIL", "COMPLETED")) {
                        item { finishedOrderFooter() }
                    } else {
                        item { unfinishedOrderFooter() }
                    }
                }
            }
        }
    }
}
