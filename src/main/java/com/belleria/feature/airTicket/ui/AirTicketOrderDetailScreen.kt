/*
 * Renders the detail screen of one air ticket order from the state exposed by
 * AirTicketOrderDetailViewModel. The screen collects uiState, shows any pending message as a weak
 * prompt, and then picks one of three bodies: a spinner while loading, an empty view when no
 * detail exists, or a lazy list of status, passenger, flight and optional insurance cards. One
 * remembered flag controls the cancel-order dialog. The flag's state holder is handed to
 * BottomActionBarContent, and confirming the dialog calls viewModel.cancelOrder. The private
 * helpers SurfaceCard, SectionTitle and ActionChip give the cards and buttons a shared look, and
 * statusTexts turns status codes into display text.
 */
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.SocialDesignTokens
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.text.style.TextAlign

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
    // collectAsState makes the screen recompose whenever the ViewModel emits a new uiState.
    val uiState by viewModel.uiState.collectAsState()
    val context = androidx.compose.ui.platform.LocalContext.current
    // The holder is kept as its own object so it can be passed to the bottom bar. The delegated
    // var on the next line reads and writes the same value. Because this uses remember rather than
    // rememberSaveable, the open state is lost when the activity is recreated.
    val showCancelDialogState = remember { mutableStateOf(false) }
    var showCancelDialog by showCancelDialogState
    // Copying detail into a local val lets the else branch below use it as non-null once the
    // detail == null case has been ruled out.
    val detail = uiState.detail
    val message = uiState.message
    // The effect restarts only when message changes. Showing the same text twice in a row
    // therefore needs the message to change in between, which is why clearMessage is called right
    // after each prompt.
    LaunchedEffect(message) {
        uiState.message?.let {
            NcWeakPrompt.show(it)
            viewModel.clearMessage()
        }
    }

    // The confirm button hides the dialog before calling cancelOrder. Any result of the
    // cancellation comes back through uiState, for example as a new message.
    if (showCancelDialog) {
        AlertDialog(
            onDismissRequest = { showCancelDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showCancelDialog = false
                        viewModel.cancelOrder()
                    },
                ) { Text("确定") }
            },
            dismissButton = { TextButton(onClick = { showCancelDialog = false }) { Text("取消") } },
            title = { Text("取消订单") },
            text = { Text("确定要取消该订单吗？") },
        )
    }

    // The bottom bar is built outside the when below. It is composed during loading and in the
    // empty state too, with detail possibly still null.
    Scaffold(
        topBar = { NcTopBar(title = "订单详情", onBack = onNavigateBack) },
        bottomBar = { BottomActionBarContent(detail, context, onNavigateToPay, onNavigateToRefund, onNavigateToChangeSearch, showCancelDialogState)() },
        containerColor = Color(0xFFF4F6F8),
    ) { innerPadding ->
        when {
            // Loading is tested first, so the spinner wins even when a detail from an earlier load
            // is still present.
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
            // If the state carries an error, its text replaces the default empty message, and the
            // action button simply navigates back.
            detail == null -> {
                NcEmpty(
                    message = uiState.error ?: "暂无订单详情",
                    actionText = "返回",
                    onAction = onNavigateBack,
                )
            }
            else -> {
                // innerPadding keeps the list clear of the top bar and the bottom bar. The extra
                // horizontal padding insets the cards from the screen edges.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 12.dp),
                    contentPadding = PaddingValues(top = 6.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { StatusCard(detail) }
                    item { PassengerCard(detail) }
                    item { FlightInfoCard(detail) }
                    // A null insuranceOrderDetail, a null productInfos and an empty list all count
                    // as empty, so the card appears only when at least one product exists.
                    if (detail.insuranceOrderDetail?.productInfos.orEmpty().isNotEmpty()) {
                        item { InsuranceCard(detail) }
                    }
                    // In BottomActionBar neither ISSUE_FAIL nor COMPLETED yields any button, so
                    // these statuses get a short tail. Every other status gets a 72dp spacer to
                    // leave room for the action bar.
                    if (detail.orderStatus in listOf("ISSUE_FAIL", "COMPLETED")) {
                        item { Spacer(Modifier.height(16.dp)) }
                    } else {
                        item { Spacer(Modifier.height(72.dp)) }
                    }
                }
            }
        }
    }
}

// Status lines, order number and extra notes on the left; total and refund amount on the right.
@Composable
internal fun StatusCard(detail: AirTicketOrderDetail) {
    // statusTexts returns one line for every code except FLIGHT_CANCEL, which returns two, so the
    // list is never empty.
    val statusLines = statusTexts(detail.orderStatus)
    SurfaceCard(PaddingValues(horizontal = 10.dp, vertical = 10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the left column all the width the price column does not need, so
            // long status text wraps instead of pushing the prices off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                statusLines.forEachIndexed { index, line ->
                    Text(line, color = statusColor(detail.orderStatus), fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 18.sp)
                    // Spacers go only between lines. FLIGHT_CANCEL's two lines get exactly one 2dp
                    // gap, and a single line gets none.
                    if (index != statusLines.lastIndex) Spacer(Modifier.height(2.dp))
                }
                Spacer(Modifier.height(6.dp))
                // Color(0x80000000) is black at roughly half opacity. The same muted colour is
                // used for secondary text throughout the screen.
                Text("订单编号：${detail.orderNo}", color = Color(0x80000000), fontSize = 11.sp)
                // Each extra line from statusExtraLines brings its own colour and underline flag,
                // and each is preceded by a 4dp gap.
                statusExtraLines(detail).forEach {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        it.text,
                        color = it.color,
                        fontSize = 11.sp,
                        textDecoration = if (it.underlined) TextDecoration.Underline else TextDecoration.None,
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                Row(verticalAlignment = Alignment.Top) {
                    Text("总价 ", color = Color(0xFF666666), fontSize = 12.sp)
                    // totalAmount is interpolated as it is, with no formatting or rounding applied
                    // here.
                    Text("¥${detail.totalAmount}", color = Color(0xFFFF480B), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
                // The refund row is drawn only when refundAmount returns non-null, so an order
                // without a refund shows the total alone.
                refundAmount(detail)?.let {
                    Spacer(Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.Top) {
                        Text("退款金额 ", color = Color(0xFF666666), fontSize = 12.sp)
                        Text("¥$it", color = Color(0xFFFF480B), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

// Flight information card: section title, departure and arrival times with route,
// cabin and fares, and the flight number with its duration.
@Composable
internal fun FlightInfoCard(detail: AirTicketOrderDetail) {
    SurfaceCard(
        PaddingValues(horizontal = 10.dp, vertical = 15.dp)
    ) {
        SectionTitle("航班信息")

        Text(
            formatDisplayDate(detail.departureTime),
            fontSize = 16.sp,
            color = Color.Black
        )

        Spacer(Modifier.height(6.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The departure and arrival times are extracted from the same timestamps passed to
            // formatDisplayDate above, so the date line and the time row stay consistent.
            Text(
                text = extractTime(detail.departureTime),
                fontSize = 20.sp,
                color = Color.Black,
                fontWeight = FontWeight.Medium
            )

            Text(
                text = "⇀",
                modifier = Modifier.padding(horizontal = 8.dp),
                color = Color.Black,
                fontSize = 15.sp
            )

            Text(
                text = extractTime(detail.arrivalTime),
                fontSize = 20.sp,
                color = Color.Black,
                fontWeight = FontWeight.Medium
            )

            // orEmpty drops a null terminal, so the route prints as the departure airport, its
            // terminal if any, a dash, then the arrival airport and its terminal if any.
            Text(
                text = "${detail.departureAirport}${detail.departureTerm.orEmpty()}-${detail.arrivalAirport}${detail.arrivalTerm.orEmpty()}",
                modifier = Modifier.padding(start = 22.dp),
                color = Color(0xFF494949),
                fontSize = 10.sp
            )
        }

        Spacer(Modifier.height(6.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(cabinText(detail.cabinSequence), fontSize = 12.sp, color = Color.Black)
            // The fare comes from the first passenger only. An order with no passengers shows "0".
            Text(
                "成人¥${detail.passengers.firstOrNull()?.flightAmount ?: "0"}",
                fontSize = 12.sp,
                color = Color.Black
            )
            Text("机建燃油¥${fuelAndAirportFee(detail)}", fontSize = 12.sp, color = Color.Black)
        }

        Spacer(Modifier.height(6.dp))

        Row(
            modifier = Modifier.padding(start = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The airline code and flight number are joined with no separator.
            Text(
                text = detail.airlineCode + detail.flightNo,
                color = Color(0xFF494949),
                fontSize = 9.sp
            )
            Text(
                " | ",
                color = Color(0xFF494949),
                fontSize = 9.sp
            )
            Text(
                text = flightDuration(detail.departureTime, detail.arrivalTime),
                color = Color(0xFF494949),
                fontSize = 9.sp
            )
        }
    }
}

// Passenger card of the order detail screen: lists each passenger with the
// ticket number and a copy action, then the contact mobile and a notice.
@Composable
internal fun PassengerCard(detail: AirTicketOrderDetail) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    SurfaceCard(PaddingValues(horizontal = 10.dp, vertical = 15.dp)) {
        SectionTitle("出行信息")
        Text("乘机人信息", color = Color(0x80000000), fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(6.dp))
        // Every passenger gets a row, including those no longer in NORMAL status. Those are only
        // greyed out.
        detail.passengers.forEach { passenger ->
            val muted = passenger.status != "NORMAL"
            // Any status other than "NORMAL", including an unexpected one, switches all of that
            // passenger's text to the muted grey.
            val primaryText = if (muted) Color(0x80000000) else Color.Black
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 29.dp, bottom = 15.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(passenger.passengerName, color = primaryText, fontSize = 13.sp)
                    Spacer(Modifier.width(12.dp))
                    // Only psgerType "CHD" gets the tinted child badge. Every other type value is
                    // labelled as adult.
                    if (passenger.psgerType == "CHD") {
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(SocialDesignTokens.PRIMARY600.copy(alpha = 0.1f))
                                .padding(horizontal = 6.dp),
                        ) {
                            Text("儿童", color = SocialDesignTokens.PRIMARY600, fontSize = 12.sp)
                        }
                    } else {
                        Text("成人", color = primaryText, fontSize = 13.sp)
                    }
                    // The orange status text appears only when passengerStatusText returns
                    // non-null for the passenger's status.
                    passengerStatusText(passenger.status)?.let { status ->
                        Spacer(Modifier.width(30.dp))
                        Text(status, color = Color(0xFFFF480B), fontSize = 13.sp)
                    }
                }
                Spacer(Modifier.height(3.dp))
                Text("身份证：${passenger.certificateNo ?: "-"}", color = primaryText, fontSize = 13.sp)
                // The ticket number and its copy action are hidden when the number is null or
                // blank, and also when the whole order is CANCELLED.
                val ticketNo = passenger.ticketNo?.takeIf { it.isNotBlank() && detail.orderStatus != "CANCELLED" }
                if (ticketNo != null) {
                    Spacer(Modifier.height(3.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("票号：$ticketNo", color = primaryText, fontSize = 13.sp)
                        Spacer(Modifier.width(18.dp))
                        // The clickable covers both the icon and the word next to it, so tapping
                        // either copies the ticket number and shows the prompt.
                        Row(
                            Modifier.clickable {
                                clipboard.setText(AnnotatedString(ticketNo))
                                NcWeakPrompt.show("复制成功")
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            NcImage(
                                "/static/airTicket/copy-img.png",
                                contentDescription = "复制票号",
                                modifier = Modifier.size(12.dp),
                                contentScale = ContentScale.Fit,
                            )
                            Spacer(Modifier.width(6.dp))
                            Text("复制", color = SocialDesignTokens.PRIMARY600, fontSize = 12.sp)
                        }
                    }
                }
                // The per-passenger mobile line is shown only for cancelled orders, in the place
                // where the ticket number would otherwise appear.
                if (detail.orderStatus == "CANCELLED") {
                    Spacer(Modifier.height(3.dp))
                    Text("联系手机：${passenger.mobile ?: "-"}", color = primaryText, fontSize = 13.sp)
                }
            }
        }
        Text("联系手机", color = Color(0x80000000), fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(6.dp))
        Column(Modifier.padding(horizontal = 22.dp)) {
            // The shared contact number is taken from the first passenger and falls back to "-"
            // when there are no passengers or the mobile is null.
            Text(detail.passengers.firstOrNull()?.mobile ?: "-", color = Color(0xFF333333), fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            Text(
                "请确保手机畅通，并随时关注邮件通知，以便卖家在航班变动时通知到您",
                color = Color(0xFF999999),
                fontSize = 11.sp,
            )
        }
    }
}

// Insurance card: one row per insurance product with its name and bought count.
@Composable
internal fun InsuranceCard(detail: AirTicketOrderDetail) {
    SurfaceCard(PaddingValues(horizontal = 10.dp, vertical = 15.dp)) {
        SectionTitle("出行保障")
        // The same null-safe product list that decides whether the card is shown drives its rows.
        // The 6dp spacer goes only between rows.
        detail.insuranceOrderDetail?.productInfos.orEmpty().forEachIndexed { index, product ->
            if (index > 0) Spacer(Modifier.height(6.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    NcImage("/static/airTicket/insurance-img.png", Modifier.size(20.dp), "出行保障", ContentScale.Fit)
                    Text(product.productName, color = Color.Black, fontSize = 11.sp)
                }
                Text("X${product.buyCount}份", color = Color.Black, fontSize = 13.sp)
            }
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    // The title and its faint divider are emitted straight into the caller's ColumnScope, so they
    // stack at the top of the SurfaceCard content.
    Text(title, color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    HorizontalDivider(Modifier.padding(top = 6.dp, bottom = 10.dp), color = Color(0x14000000))
}

@Composable
internal fun BottomActionBar(
    detail: AirTicketOrderDetail,
    onContact: () -> Unit,
    onCancelOrder: () -> Unit,
    onPay: () -> Unit,
    onRefund: () -> Unit,
    onChange: () -> Unit
) {
    // Statuses in which the ticket can still be changed or refunded
    val normalOperable = detail.orderStatus in listOf(
        "WAIT_TRAVEL",
        "PARTIAL_REFUND_CHANGE",
        "CHANGE_FAIL",
        "REFUND_FAIL",
        "TRAVELING"
    )
    // navigationBarsPadding is applied after background, so the white fill extends under the
    // system navigation bar while the buttons stay above it.
    Row(
        Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
            .padding(horizontal = 15.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Buttons are added left to right in the order of these checks, and Arrangement.End pushes
        // the whole group to the right edge. A CHANGING order shows only the contact button.
        if (detail.orderStatus == "CHANGING") SecondaryAction("联系客服", onContact)
        if (normalOperable) {
            SecondaryAction("改签", onChange)
            PrimaryAction("退票", onRefund)
        }
        // A WAIT_PAY order shows cancel plus continue-to-pay when sourceOrderId is null or blank.
        // When sourceOrderId is set, it shows only continue-to-pay.
        if (detail.orderStatus == "WAIT_PAY" && detail.sourceOrderId.isNullOrBlank()) SecondaryAction("取消订单", onCancelOrder)
        if (detail.orderStatus == "WAIT_PAY") PrimaryAction("继续支付", onPay)
    }
}

@Composable
private fun SecondaryAction(text: String, onClick: () -> Unit) {
    ActionChip(text, Color(0xFFF4F6F8), Color(0xFF333333), onClick)
}

@Composable
private fun PrimaryAction(text: String, onClick: () -> Unit) {
    ActionChip(text, SocialDesignTokens.PRIMARY100, SocialDesignTokens.PRIMARY600, onClick)
}

@Composable
private fun ActionChip(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    onClick: () -> Unit
) {
    // The start padding sits outside the clip and the click area, so it acts as a gap between
    // chips. The inner padding comes after clickable, so the whole chip, at least 92dp wide,
    // responds to taps.
    Box(
        modifier = Modifier
            .padding(start = 4.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .defaultMinSize(minWidth = 92.dp)
            .padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor, fontSize = 14.sp, textAlign = TextAlign.Center)
    }
}

@Composable
private fun SurfaceCard(
    values: PaddingValues = PaddingValues(10.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    // clip is applied before background so the white fill gets rounded corners. The caller's
    // padding comes after it, so the padding sits inside the white area. Every card in this file
    // passes its own padding instead of the 10dp default.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(values),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { content() }
}

// Maps an order status code to the texts shown for it; unknown codes show "待出票".
private fun statusTexts(status: String): List<String> {
    // FLIGHT_CHANGE and FLIGHT_CHANGE_NO_DETAIL map to the same text. FLIGHT_CANCEL is the only
    // code whose list has two entries, and StatusCard draws each entry as its own line.
    return when (status) {
        "WAIT_TRAVEL" -> listOf("待出行")
        "TRAVELING" -> listOf("待出行（已改签）")
        "COMPLETED" -> listOf("已完成")
        "PERSON_DEAL_REFUND" -> listOf("人工处理退票")
        "WAIT_PAY" -> listOf("待支付")
        "INVALIDATED" -> listOf("已作废")
        "FLIGHT_DELAY" -> listOf("航班延误")
        "ISSUE_FAIL" -> listOf("出票失败")
        "CHANGE_FAIL" -> listOf("改签失败，待出行")
        "REFUND_FAIL" -> listOf("退票失败，待出行")
        "CANCELLED" -> listOf("已取消")
        "REFUNDED" -> listOf("已退票")
        "CHANGING" -> listOf("改签审核中")
        "FLIGHT_CHANGE_NO_DETAIL" -> listOf("航班变更")
        "PARTIAL_REFUND_CHANGE" -> listOf("待出行（部分已退改签）")
        "ISSUING" -> listOf("出票中,请耐心等待")
        "FLIGHT_CHANGE" -> listOf("航班变更")
        "FLIGHT_CANCEL" -> listOf("待出行", "航班取消")
        else -> listOf("待出票")
    }
}
