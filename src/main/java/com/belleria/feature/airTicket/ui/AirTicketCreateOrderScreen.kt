package com.belleria.feature.airTicket.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.airTicket.AirTicketCreateOrderUiState
import java.util.Locale

private val InsuranceRowCardHeight = 276.dp
private val InsuranceCardWidthCompact = 110.dp
private val InsuranceCardWidthFull = 180.dp

@Composable
fun AirTicketCreateOrderScreen(
    state: AirTicketCreateOrderUiState,
    onNavigateBack: () -> Unit,
    onNavigateToAddPassenger: () -> Unit,
    onNavigateToEditPassenger: (Long) -> Unit,
    onTogglePassenger: (Long) -> Unit,
    onSelectInsurance: (String?) -> Unit,
    onPay: () -> Unit,
) {
    // Locale.US keeps the decimal point a dot on every device locale, with two decimals, so 1234.5
    // shows as 1234.50.
    val totalDisplay = String.format(Locale.US, "%.2f", state.totalYuan)
    // Plain remember, not rememberSaveable, so the breakdown collapses again when the activity is
    // recreated.
    var priceBreakdownExpanded by remember { mutableStateOf(false) }
    // Held at screen level rather than inside AnimatedVisibility, so the breakdown keeps its
    // scroll position across collapse and expand.
    val breakdownScroll = rememberScrollState()

    // Scaffold's innerPadding includes the bottom bar's height, so the body's padding grows when
    // the breakdown expands.
    Scaffold(
        topBar = { NcTopBar(title = "创建订单", onNavigateBack = onNavigateBack) },
        bottomBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Takes all width left after the fixed 120dp pay button.
                    Column(modifier = Modifier.weight(1f)) {
                        val feeLinesAvailable = state.passengerFeeLines.isNotEmpty()
                        Row(
                            Modifier.clickable(enabled = feeLinesAvailable) {
                                priceBreakdownExpanded = !priceBreakdownExpanded
                            },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Bottom,
                        ) {
                            Column {
                                // Counts selected passengers only, not every passenger listed
                                // below.
                                Text(
                                    "共${state.selectedPassengerIds.size}人",
                                    fontSize = 12.sp,
                                    color = Color.Black,
                                )
                                Row(
                                    verticalAlignment = Alignment.Bottom,
                                    horizontalArrangement = Arrangement.Start,
                                ) {
                                    Text("总价: ", fontSize = 14.sp, color = Color.Gray)
                                    Text("¥", fontSize = 14.sp, color = Color(0xFFFF480B))
                                    Text(
                                        text = totalDisplay,
                                        fontSize = 22.sp,
                                        color = Color(0xFFFF480B),
                                        fontWeight = FontWeight.Bold,
                                    )
                                    // The estimate marker and arrow appear only when a breakdown
                                    // exists to open.
                                    if (feeLinesAvailable) {
                                        Spacer(modifier = Modifier.width(6.dp))
                                        Text(
                                            "预估",
                                            fontSize = 12.sp,
                                            color = Color(0xFFFF480B),
                                            modifier = Modifier.padding(bottom = 2.dp),
                                        )
                                        Spacer(modifier = Modifier.width(2.dp))
                                        Icon(
                                            imageVector = if (priceBreakdownExpanded) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
                                            contentDescription = if (priceBreakdownExpanded) "收起费用明细" else "展开费用明细",
                                            modifier = Modifier
                                                .size(20.dp)
                                                .padding(bottom = 2.dp),
                                            tint = Color(0xFFFF480B),
                                        )
                                    }
                                }
                            }
                        }
                        // Both conditions are checked because the expanded flag can stay true
                        // after the fee lines become empty; this keeps an empty panel from
                        // showing.
                        AnimatedVisibility(
                            visible = priceBreakdownExpanded && state.passengerFeeLines.isNotEmpty(),
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .verticalScroll(breakdownScroll),
                            ) {
                                // Each fee line is shown through its toString, so changing that
                                // type's toString changes the on-screen text.
                                state.passengerFeeLines.forEach { line ->
                                    Text(line.toString(), fontSize = 12.sp, color = Color.Gray)
                                }
                            }
                        }
                    }
                    // Disabled while a submission is in flight, so repeated taps cannot call onPay
                    // again until isSubmitting clears.
                    NcButton(
                        text = if (state.isSubmitting) "提交中…" else "去支付",
                        onClick = onPay,
                        modifier = Modifier
                            .width(120.dp)
                            .height(48.dp)
                            .padding(top = 4.dp),
                        enabled = !state.isSubmitting,
                    )
                }
            }
        },
        containerColor = Color(0xFFF4F6F8),
    ) { innerPadding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .padding(16.dp),
            ) {
                // Each blank field falls back to a placeholder, so an empty state still renders
                // the card layout.
                Text(
                    text = state.flightTitle.ifBlank { "航班信息" },
                    fontSize = 14.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column {
                        Text(
                            text = state.depTime.ifBlank { "--:--" },
                            fontSize = 20.sp,
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = state.depTerm.ifBlank { "-" },
                            fontSize = 12.sp,
                            color = Color.Gray,
                        )
                    }
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = state.flightDurationText.ifBlank { "--" },
                            fontSize = 10.sp,
                            color = Color.Gray,
                        )
                        Box(
                            modifier = Modifier
                                .width(40.dp)
                                .height(1.dp)
                                .background(Color.LightGray),
                        )
                    }
                    Column(
                        horizontalAlignment = Alignment.End,
                    ) {
                        Text(
                            text = state.arrTime.ifBlank { "--:--" },
                            fontSize = 20.sp,
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = state.arrTerm.ifBlank { "-" },
                            fontSize = 12.sp,
                            color = Color.Gray,
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .padding(16.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "乘机人",
                        fontSize = 16.sp,
                        color = Color.Black,
                        fontWeight = FontWeight.Bold,
                    )
                    TextButton(
                        onClick = onNavigateToAddPassenger,
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        Text("添加常用乘机人", color = Color(0xFF4A90E2))
                    }
                }
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = Color(0xFFEEEEEE),
                )
                // With no passengers, a hint replaces the list.
                if (state.passengers.isEmpty()) {
                    Text("请添加乘机人后再支付", fontSize = 14.sp, color = Color.Gray)
                } else {
                    state.passengers.forEachIndexed { index, item ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Selection is by id membership, so order in selectedPassengerIds
                                // does not matter.
                                val selected = state.selectedPassengerIds.contains(item.id)
                                Checkbox(
                                    checked = selected,
                                    onCheckedChange = { onTogglePassenger(item.id) },
                                )
                                Column {
                                    Text(item.name, fontSize = 16.sp, color = Color.Black)
                                    Spacer(modifier = Modifier.height(4.dp))
                                    // The ID is always masked as its first 6 characters, exactly
                                    // eight asterisks and its last 4, whatever its length; an
                                    // 18-character number shows 6 + 8 + 4. take and takeLast never
                                    // throw on short strings.
                                    Text(
                                        text = "${item.idType} ${item.idNumber.take(6)}********${item.idNumber.takeLast(4)}",
                                        fontSize = 12.sp,
                                        color = Color.Gray,
                                    )
                                }
                            }
                            TextButton(
                                onClick = { onNavigateToEditPassenger(item.id) },
                                contentPadding = PaddingValues(0.dp),
                            ) {
                                Text("编辑", color = Color(0xFF4A90E2))
                            }
                        }
                        // Dividers go only between rows, never after the last one.
                        if (index < state.passengers.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = Color(0xFFEEEEEE),
                            )
                        }
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .padding(16.dp),
            ) {
                Text(
                    text = "出行保障",
                    fontSize = 16.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The progress bar replaces the whole card row while loading, including the
                // no-insurance card.
                if (state.isLoadingInsuranceProducts) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(2.dp),
                        color = Color(0xFF5E62F5),
                        trackColor = Color(0xFFEEEEEE),
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                } else {
                    // Remembered inside the non-loading branch, so the scroll position is dropped
                    // while products load and starts at zero each time loading ends.
                    val insScroll = rememberScrollState()
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(insScroll),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Selected exactly when no insurance code is set; tapping it clears the
                        // selection by passing null.
                        InsuranceOptionCard(
                            title = "无保障",
                            unitPriceLine = null,
                            policyRegionNote = null,
                            benefitLines = emptyList(),
                            selected = state.selectedInsuranceCode == null,
                            onClick = { onSelectInsurance(null) },
                            isNoneCard = true,
                        )
                        state.insuranceProducts.forEach { ins ->
                            val codeHit = ins.insuranceCompany ?: ins.productName
                            val (headline, noteAfterRmb) = splitInsuranceTitleAtYuan(codeHit)
                            // The first three arguments are positional and bind in
                            // InsuranceOptionCard's declared parameter order, so reordering those
                            // parameters changes which text lands in which slot.
                            InsuranceOptionCard(
                                headline,
                                noteAfterRmb,
                                "¥${ins.unitPrice}/份",
                                benefitLines = splitInsuranceDescription(ins.description),
                                selected = state.selectedInsuranceCode == ins.productCode,
                                onClick = { onSelectInsurance(ins.productCode) },
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(60.dp))
        }
    }
}
