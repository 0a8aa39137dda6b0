/*
 * Renders an air-ticket refund form in Jetpack Compose. The form has passenger selection, a refund
 * reason picked from a bottom sheet, an optional insurance card, and a bottom bar with the
 * estimated refund and a submit button. Data flows one way: the screen collects the view model's
 * uiState and sends taps to togglePassenger, selectReason and submit, while only the sheet's
 * visibility is held locally. The bottom-bar figures are recomputed on every composition by
 * refundAmountSummary from the loaded detail, the selected passenger ids and the per-passenger fee
 * trials. Reason codes and labels come from AirTicketReasonOptions.refundReasons, whose first
 * entry the sheet treats as its own group.
 */
package com.belleria.feature.airTicket.ui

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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.airTicket.AirTicketOrderDetail
import com.belleria.feature.airTicket.AirTicketPassenger
import com.belleria.feature.airTicket.AirTicketReasonOptions
import com.belleria.feature.airTicket.AirTicketRefundViewModel
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Entry composable for the refund form. onNavigateBack defaults to onBack, so the top bar uses
 * onBack unless a separate handler is passed. onSubmitted runs two seconds after
 * uiState.submitSuccess turns true.
 */
@Composable
fun AirTicketRefundScreen(
    viewModel: AirTicketRefundViewModel,
    onBack: () -> Unit = { },
    onSubmitted: () -> Unit,
    onNavigateBack: () -> Unit = onBack,
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Sheet visibility lives here, not in the view model, so only this composable opens and closes
    // it.
    var showReasonSheet by remember { mutableStateOf(false) }

    // Keyed on the message text. Calling clearMessage after showing the prompt resets it to null,
    // so a later identical message changes the key again and is shown again instead of being
    // skipped.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            NcWeakPrompt.show(it)
            viewModel.clearMessage()
        }
    }

    // If submitSuccess turns false or the screen leaves composition before the 2000 ms delay ends,
    // the effect is cancelled and onSubmitted is not called.
    LaunchedEffect(uiState.submitSuccess) {
        if (uiState.submitSuccess) {
            delay(2000)
            onSubmitted()
        }
    }

    // Picking a reason both updates the view model and closes the sheet; dismissing only closes it
    // and keeps the previous selection.
    if (showReasonSheet) {
        RefundReasonSheet(
            selectedReasonCode = uiState.selectedReasonCode,
            onSelectReason = {
                viewModel.selectReason(it)
                showReasonSheet = false
            },
            onDismiss = { showReasonSheet = false },
        )
    }

    Scaffold(
        topBar = {
            NcTopBar(title = "申请退票", onBack = onNavigateBack)
        },
        bottomBar = {
            uiState.detail?.let { detail ->
                val amount = refundAmountSummary(detail, uiState.selectedPassengerIds, uiState.feeTrials)
                RefundBottomBar(
                    refundAmount = amount.refundAmount,
                    originalAmount = amount.originalAmount,
                    feeAmount = amount.feeAmount,
                    submitting = uiState.submitting,
                    onSubmit = viewModel::submit,
                )
            }
        },
        containerColor = Color(0xFFF4F6F8),
    ) { innerPadding ->
        when {
            // Loading is checked first, so the spinner hides both the error text and stale content
            // while a load is running.
            uiState.loading -> Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Reached when loading has finished without a detail; the view model's error is shown,
            // or a generic failure text if it has none.
            uiState.detail == null -> Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                Text(uiState.error ?: "加载失败")
            }
            else -> {
                // The branch above already covers a null detail, so the non-null assertion holds
                // here.
                val detail = uiState.detail!!
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 12.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 180.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item {
                        RefundSectionCard("选择退票乘客") {
                            // Every passenger in the order gets a row; a row counts as selected
                            // when its passengerId is in selectedPassengerIds.
                            detail.passengers.forEach { passenger ->
                                RefundPassengerRow(
                                    passenger = passenger,
                                    selected = uiState.selectedPassengerIds.contains(passenger.passengerId),
                                    onClick = { viewModel.togglePassenger(passenger.passengerId) },
                                )
                            }
                        }
                    }
                    item {
                        RefundSectionCard("退票原因") {
                            // The label is null when no code is selected or the code matches no
                            // option, and the selector then shows its placeholder.
                            RefundReasonSelector(
                                reason = uiState.selectedReasonCode?.let { selectedRefundReasonText(it) },
                                onClick = { showReasonSheet = true },
                            )
                        }
                    }
                    item {
                        // The item stays in the list but draws nothing unless both
                        // insuranceOrderDetail and its personAmount are present.
                        detail.insuranceOrderDetail?.personAmount?.let { personAmount ->
                            RefundSectionCard("保险") {
                                // personAmount is printed as the raw string, not through
                                // formatRefundMoney, so its format can differ from the bottom
                                // bar's.
                                Text("¥$personAmount", color = Color.Black, fontSize = 14.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * White rounded card: a title, a faint divider, then the caller's content in a Column.
 */
@Composable
internal fun RefundSectionCard(
    title: String,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        Text(title, color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        HorizontalDivider(modifier = Modifier.padding(top = 10.dp, bottom = 2.dp), color = Color(0x14000000))
        content()
    }
}

/**
 * The whole row is the tap target, not just the indicator, and the tap only reports the click;
 * selection state comes from the caller.
 */
@Composable
internal fun RefundPassengerRow(
    passenger: AirTicketPassenger,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(passenger.passengerName, color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        SelectionIndicator(selected = selected)
    }
}

/**
 * Round radio-style mark: the ring is always drawn, and selection changes the ring colour and adds
 * a 10 dp filled dot.
 */
@Composable
private fun SelectionIndicator(selected: Boolean) {
    Box(
        modifier = Modifier
            .size(22.dp)
            .clip(CircleShape)
            .border(1.6.dp, if (selected) Color(0xFF2323FF) else Color(0xFF5E6D82), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF2323FF)),
            )
        }
    }
}

/**
 * A null reason shows the placeholder in half-transparent black; any reason text shows in solid
 * black.
 */
@Composable
internal fun RefundReasonSelector(
    reason: String?,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = reason ?: "请选择退票原因",
            color = if (reason == null) Color(0x80000000) else Color.Black,
            fontSize = 14.sp,
        )
        NcImage(
            url = "/static/airTicket/arrow-right.png",
            modifier = Modifier.size(16.dp),
            contentDescription = "选择退票原因",
            contentScale = ContentScale.Fit,
        )
    }
}

@Composable
private fun RefundReasonSheet(
    selectedReasonCode: String?,
    onSelectReason: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The first option forms the first group and all the rest form the second; with an empty list
    // both groups are empty, and with one option the second group is empty.
    val voluntaryReasons = AirTicketReasonOptions.refundReasons.take(1)
    val involuntaryReasons = AirTicketReasonOptions.refundReasons.drop(1)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            Text(
                "选择原因",
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            RefundReasonGroup(
                title = "自愿改签",
                subtitle = "（按航司规则收取手续费）",
                reasons = voluntaryReasons,
                selectedReasonCode = selectedReasonCode,
                onSelect = onSelectReason,
            )
            Spacer(modifier = Modifier.height(20.dp))
            RefundReasonGroup(
                title = "非自愿改签",
                reasons = involuntaryReasons,
                selectedReasonCode = selectedReasonCode,
                onSelect = onSelectReason,
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Each reason is a (code, label) pair. Tapping sends the code, and a row is marked selected when
 * its code equals selectedReasonCode.
 */
@Composable
private fun RefundReasonGroup(
    title: String,
    subtitle: String? = null,
    reasons: List<Pair<String, String>>,
    selectedReasonCode: String?,
    onSelect: (String) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
        Text(title, color = Color.Black, fontSize = 14.sp)
        if (subtitle != null) {
            Text(subtitle, modifier = Modifier.padding(start = 4.dp), color = Color(0x80000000), fontSize = 12.sp)
        }
    }
    Spacer(modifier = Modifier.height(8.dp))
    reasons.forEachIndexed { index, (code, label) ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSelect(code) }
                .padding(vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, color = Color.Black, fontSize = 14.sp)
            SelectionIndicator(selected = selectedReasonCode == code)
        }
        // Dividers go only between rows, so the last row of each group has none under it.
        if (index != reasons.lastIndex) {
            HorizontalDivider(color = Color(0x14000000))
        }
    }
}

/**
 * While submitting, the button turns lighter, shows a progress label and ignores taps, so submit
 * cannot be fired again until the state changes.
 */
@Composable
private fun RefundBottomBar(
    refundAmount: Double,
    originalAmount: Double,
    feeAmount: Double,
    submitting: Boolean,
    onSubmit: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // For a refund of 2100.0, an original of 2200.0 and a fee of 100.0, the three columns
            // read "¥2100", "= ¥2200" and "- ¥100".
            RefundAmountColumn("预计退还金额", "¥" + formatRefundMoney(refundAmount))
            RefundAmountColumn("退订产品", "= ¥" + formatRefundMoney(originalAmount))
            RefundAmountColumn("需扣款项", "- ¥" + formatRefundMoney(feeAmount))
        }
        Spacer(modifier = Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(if (submitting) Color(0xFF7D7DFF) else Color(0xFF2323FF))
                .clickable(enabled = !submitting, onClick = onSubmit),
            contentAlignment = Alignment.Center,
        ) {
            Text(if (submitting) "提交中..." else "提交退票", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        }
    }
}

@Composable
private fun RefundAmountColumn(
    title: String,
    amount: String,
) {
    Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, color = Color(0xFF494949), fontSize = 11.sp, fontWeight = FontWeight.Medium)
        Spacer(modifier = Modifier.height(4.dp))
        Text(amount, color = Color(0xFFFF480B), fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Only passengers that are both in the detail and selected count; selected ids with no matching
 * passenger are ignored. Any field that fails to parse counts as 0. For example, two selected
 * passengers, each with flight "1000", build "50", fuel "30" and insurance "20", give an original
 * of 2200. Fee trials of "100" and none give a fee of 100, so the refund is 2100. Nothing clamps
 * the result, so fees above the original give a negative refund.
 */
private fun refundAmountSummary(
    detail: AirTicketOrderDetail,
    selectedPassengerIds: Set<String>,
    feeTrials: Map<String, String>,
): RefundAmountSummary {
    val selectedPassengers = detail.passengers.filter { selectedPassengerIds.contains(it.passengerId) }
    // One insurance amount per person from the order is added for each selected passenger,
    // whatever that passenger's own data says.
    val insuranceUnit = detail.insuranceOrderDetail?.personAmount?.toDoubleOrNull() ?: 0.0
    val originalAmount = selectedPassengers.sumOf { passenger ->
        val flight = passenger.flightAmount.toDoubleOrNull() ?: 0.0
        val build = passenger.airPortBuildAmount.toDoubleOrNull() ?: 0.0
        val fuel = passenger.fuelAmount.toDoubleOrNull() ?: 0.0
        flight + build + fuel + insuranceUnit
    }
    // Fees are looked up by passengerId; a passenger without a trial entry, or with an unparseable
    // one, adds 0.
    val feeAmount = selectedPassengers.sumOf { passenger ->
        feeTrials[passenger.passengerId]?.toDoubleOrNull() ?: 0.0
    }
    return RefundAmountSummary(
        originalAmount - feeAmount,
        originalAmount,
        feeAmount,
    )
}

/**
 * Returns the label of the first option whose code matches, or null for a null or unknown code.
 */
internal fun selectedRefundReasonText(reasonCode: String?): String? {
    return AirTicketReasonOptions.refundReasons.firstOrNull { it.first == reasonCode }?.second
}

private fun formatRefundMoney(amount: Double): String {
    // toLong() truncates toward zero, so whole amounts print without decimals and any fraction
    // prints with two: 120.0 gives "120", 120.5 gives "120.50". Locale.US keeps the decimal
    // separator a dot.
    val rounded = amount.toLong()
    // Amounts beyond the Long range clamp in toLong, fail the equality check and fall through to
    // the two-decimal format. Negative fractions keep their sign, so -5.5 gives "-5.50".
    return if (rounded.toDouble() == amount) rounded.toString() else "%.2f".format(Locale.US, amount)
}
