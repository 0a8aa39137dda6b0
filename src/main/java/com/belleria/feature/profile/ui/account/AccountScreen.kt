/*
 * Renders an account page: a Scaffold with a top bar around a lazy list. The list's first row is a
 * gradient balance header, followed by bill cards, or by a single placeholder line when there are
 * none. State comes from an optional AccountViewModel: AccountContent collects its uiState flow
 * and asks it once to fetch the overview, and without a model it shows a default AccountUiState.
 * Each bill card derives a status label, a title and a billing period from its BillRecordDto, and
 * maps its fee-typed amounts into DistributionBillFeeTypeItem rows that are filtered and labelled
 * by fee type. Amounts arrive as untyped values and become text by parsing their toString(), with
 * zero as the fallback. Navigation is only reported outward through callbacks.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.api.AccountDetailDto
import com.belleria.core.network.api.BillFeeTypeAmountDto
import com.belleria.core.network.api.BillRecordDto
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountUiState
import com.belleria.feature.profile.AccountViewModel
import com.belleria.feature.profile.DistributionBillFeeTypeItem
import com.belleria.feature.profile.DistributionBillSummary
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale

/**
 * Wraps AccountContent in a Scaffold with a white top bar. The Scaffold's inner padding is passed
 * down as a modifier so the list starts below the bar. Every navigation callback is forwarded
 * unchanged, and all except back default to doing nothing.
 */
@Composable
fun AccountScreen(
    model: AccountViewModel? = null,
    onNavigateBack: () -> Unit,
    onNavigateToWithdrawal: () -> Unit = {},
    onNavigateToSettlementPending: () -> Unit = {},
    onNavigateToWithdrawnDetails: () -> Unit = {},
    onNavigateToRepayment: () -> Unit = {},
    onNavigateToDetails: (
        billId: String,
        billName: String?,
        startTime: String?,
        endTime: String?,
    ) -> Unit = { _, _, _, _ -> },
) {
    Scaffold(
        topBar = {
            NcTopBar(
                title = "账户",
                onBackClick = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        AccountContent(
            model = model,
            modifier = Modifier.padding(innerPadding),
            onNavigateToWithdrawal = onNavigateToWithdrawal,
            onNavigateToSettlementPending = onNavigateToSettlementPending,
            onNavigateToWithdrawnDetails = onNavigateToWithdrawnDetails,
            onNavigateToRepayment = onNavigateToRepayment,
            onNavigateToDetails = onNavigateToDetails,
        )
    }
}

/**
 * Builds the scrolling list from uiState in a fixed order: the header, then one card per bill
 * item, then a footer line. When there are no bill items, a single empty-state line follows the
 * header instead. With a null model the screen still renders, but nothing is fetched.
 */
@Composable
fun AccountContent(
    model: AccountViewModel? = null,
    modifier: Modifier = Modifier,
    onNavigateToWithdrawal: () -> Unit = {},
    onNavigateToSettlementPending: () -> Unit = {},
    onNavigateToWithdrawnDetails: () -> Unit = {},
    onNavigateToRepayment: () -> Unit = {},
    onNavigateToDetails: (
        billId: String,
        billName: String?,
        startTime: String?,
        endTime: String?,
    ) -> Unit = { _, _, _, _ -> },
) {
    // Without a model, the fallback flow only ever holds AccountUiState(), so the header and list
    // show that state's defaults.
    val uiState by (model?.uiState ?: MutableStateFlow(AccountUiState())).collectAsState()

    // Keyed on Unit, the fetch runs when this content enters composition, not on each
    // recomposition. It runs again only if the content leaves and re-enters composition.
    LaunchedEffect(Unit) {
        model?.fetchAccountOverview()
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header is always the first item, even before detail has loaded. Every amount in it
        // is null-safe, so a null detail shows zeros.
        item {
            AccountHeader(
                detail = uiState.detail,
                onNavigateToWithdrawal = onNavigateToWithdrawal,
                onNavigateToSettlementPending = onNavigateToSettlementPending,
                onNavigateToWithdrawnDetails = onNavigateToWithdrawnDetails,
                onNavigateToRepayment = onNavigateToRepayment,
            )
        }

        // Only the first pending settlement is used, and it is placed ahead of all regular bills.
        // For example, two pending settlements and three bills give four cards: pending[0], then
        // bills[0], bills[1] and bills[2].
        val billItems = buildList {
            uiState.pendingSettlements.firstOrNull()?.let(::add)
            addAll(uiState.bills)
        }

        if (billItems.isNotEmpty()) {
            // A card whose commissionBillId is null or blank navigates with the literal id
            // "__settlement__". Missing name and times are sent as empty strings rather than null,
            // even though the callback's parameters accept null.
            items(billItems) { item ->
                BillCard(
                    dto = item,
                    onNavigateToDetails = {
                        onNavigateToDetails(
                            item.commissionBillId?.takeIf { it.isNotBlank() } ?: "__settlement__",
                            item.billName.orEmpty(),
                            item.startTime.orEmpty(),
                            item.endTime.orEmpty(),
                        )
                    },
                )
            }
            // This line is appended after the last card whenever at least one card is shown.
            item {
                Text(
                    text = "加载更多账单中...",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    fontSize = 11.sp,
                    color = NcColors.textSecondary,
                )
            }
        } else {
            // This line appears only when there is neither a pending settlement nor any bill.
            item {
                Text(
                    text = "暂无账单数据",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    fontSize = 12.sp,
                    color = NcColors.textSecondary,
                )
            }
        }
    }
}

/**
 * Lays out the balance card from top to bottom: a withdrawable amount with a withdraw button, a
 * row of two stats, then a light panel with two tappable rows. Each value is read from detail
 * through safe calls and formatted, so a null detail or a null field shows zero rather than
 * failing.
 */
@Composable
internal fun AccountHeader(
    detail: AccountDetailDto?,
    onNavigateToWithdrawal: () -> Unit,
    onNavigateToSettlementPending: () -> Unit,
    onNavigateToWithdrawnDetails: () -> Unit,
    onNavigateToRepayment: () -> Unit,
) {
    // The card's container is transparent so the gradient drawn by the inner Box fills it, clipped
    // to the card's 18dp rounded shape.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
    ) {
        Box(
            modifier = Modifier
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(Color(0xFF3E37BA), Color(0xFF829CE3)),
                    ),
                )
                .padding(14.dp),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(
                    text = "可提现余额(元)",
                    color = Color.White.copy(alpha = 0.92f),
                    fontSize = 12.sp,
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text(text = "￥", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // formatMoney always gives two decimals here. For example, a
                        // withdrawableAmount of 1200 shows as 1200.00.
                        Text(
                            text = formatMoney(detail?.withdrawableAmount),
                            color = Color.White,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Button(
                        onClick = onNavigateToWithdrawal,
                        modifier = Modifier.height(34.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White,
                        ),
                        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 0.dp),
                    ) {
                        Text("提现>>>", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(18.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The pending value prefers settlementAmount and falls back to pendingAmount
                    // only when settlementAmount is null. For example, a settlementAmount of "0"
                    // still wins over a pendingAmount of 120 and shows 0.00. This is the only
                    // tappable stat in the row.
                    HeaderStatItem(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onNavigateToSettlementPending() },
                        label = "待结算",
                        value = formatMoney(detail?.settlementAmount ?: detail?.pendingAmount),
                    )
                    // Unlike the pending stat, this one has no click handler.
                    HeaderStatItem(
                        modifier = Modifier.weight(1f),
                        label = "已结算",
                        value = formatMoney(detail?.settledAmount),
                    )
                }

                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = Color(0xFFF9F9FD),
                ) {
                    Column(modifier = Modifier.padding(vertical = 10.dp)) {
                        // These rows use formatCompactMoney, which supplies the ￥ sign itself. A
                        // whole amount drops its decimals (50.0 shows ￥50), while 12.5 shows
                        // ￥12.50.
                        HeaderFooterItem(
                            modifier = Modifier.fillMaxWidth(),
                            title = "已提现",
                            amount = formatCompactMoney(detail?.withdrawnAmount),
                            onClick = onNavigateToWithdrawnDetails,
                        )
                        HeaderFooterItem(
                            modifier = Modifier.fillMaxWidth(),
                            title = "需偿还",
                            amount = formatCompactMoney(detail?.repaidAmount),
                            onClick = onNavigateToRepayment,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Places a label beside an amount. The ￥ sign is prepended here, so callers pass only the
 * formatted number.
 */
@Composable
private fun HeaderStatItem(
    modifier: Modifier,
    label: String,
    value: String,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = label, color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
        Text(
            text = "￥$value",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Shows a tappable row with a title and amount on the left and an arrow on the right.
 */
@Composable
internal fun HeaderFooterItem(
    modifier: Modifier,
    title: String,
    amount: String,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the touch area spans the whole width, including the 14dp
    // side insets.
    Row(
        modifier = modifier
            .clickable { onClick() }
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = title, color = NcColors.textSecondary, fontSize = 12.sp)
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = amount, color = NcColors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = NcColors.textSecondary,
        )
    }
}

/**
 * Shows one bill as a card: a header with title, status, period and a details link, then the
 * headline total, then one breakdown section per kept fee item. All values are derived from dto on
 * each composition, and nothing here is remembered.
 */
@Composable
internal fun BillCard(
    dto: BillRecordDto,
    onNavigateToDetails: () -> Unit,
) {
    // The id check uses isNullOrEmpty, so a blank id counts as present here, while the details
    // callback treats a blank id as missing. No id gives 待生成 whatever confirmAt holds. An id with
    // a non-empty confirmAt gives 已确认, and an id without one gives 待确认.
    val statusText = if (!dto.commissionBillId.isNullOrEmpty()) {
        if (!dto.confirmAt.isNullOrEmpty()) "已确认" else "待确认"
    } else {
        "待生成"
    }
    val billFeeItems = dto.feeTypedAmounts.orEmpty().map(::toDistributionBillFeeTypeItem)
    // The bill counts as a city-partner bill when any fee item has type 17. That flag only decides
    // whether zero-valued type 5 items may be hidden.
    val isCityPartnerBill = billFeeItems.any { it.feeType == 17 }
    val breakdownItems = billFeeItems.filter { item ->
        shouldDisplayInBillSummary(item, isCityPartnerBill)
    }
    // The headline total reads only predictAmount. A null or unparsable value shows 0.00.
    val totalCommission = formatMoney(dto.predictAmount)
    // A null or blank billName falls back to a month title inferred from the bill's times.
    val title = dto.billName?.takeIf { it.isNotBlank() } ?: inferBillTitle(dto)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white),
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = title, color = NcColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = "($statusText)", color = Color(0xFF5167F6), fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    // The title is passed along so the period can fall back to the digits in the
                    // title when either time is missing.
                    Text(
                        text = "结算周期: ${formatBillingPeriod(dto.startTime, dto.endTime, title)}",
                        color = NcColors.textSecondary,
                        fontSize = 12.sp,
                    )
                }
                // Only this link row triggers navigation to the details; the rest of the card is
                // not clickable.
                Row(
                    modifier = Modifier.clickable { onNavigateToDetails() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = "查看明细", color = Color(0xFF5167F6), fontSize = 12.sp)
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF5167F6),
                    )
                }
            }

            HorizontalDivider(color = NcColors.border1)

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(text = "当月订单总佣金", color = NcColors.textSecondary, fontSize = 14.sp)
                Text(text = "￥$totalCommission", color = NcColors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }

            // Sections keep the order of feeTypedAmounts after filtering.
            breakdownItems.forEach { item ->
                BreakdownSection(item = item)
            }
        }
    }
}

/**
 * Draws a rounded block with a tinted header strip holding the title and an optional subtitle.
 * Below it sits a row of three metrics: actual, total and tax.
 */
@Composable
private fun BreakdownSection(item: DistributionBillFeeTypeItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF7F7FC), RoundedCornerShape(12.dp)),
    ) {
        // Only the top corners are rounded, so the strip sits flush inside the section's 12dp
        // rounded background.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFEDEBFF), RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = billFeeTitle(item),
                color = NcColors.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            billFeeSubtitle(item)?.let {
                Text(text = it, color = NcColors.textSecondary, fontSize = 12.sp)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each of the three metrics has weight 1f, so each takes an equal third of the row.
            BreakdownMetric(
                label = "实际结算",
                value = "￥${formatMoney(item.actualAmount)}",
                valueColor = Color(0xFF4A57F3),
                modifier = Modifier.weight(1f),
            )
            BreakdownMetric(
                label = "总额",
                value = "￥${formatMoney(item.amount)}",
                modifier = Modifier.weight(1f),
            )
            BreakdownMetric(
                label = "个税分摊",
                value = "￥${formatMoney(item.taxAmount)}",
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Stacks a label above its value. Only the actual-settlement metric overrides the default value
 * colour.
 */
@Composable
private fun BreakdownMetric(
    modifier: Modifier,
    label: String,
    value: String,
    valueColor: Color = NcColors.textPrimary,
) {
    Column(
        modifier = modifier,
    ) {
        Text(text = label, color = NcColors.textSecondary, fontSize = 12.sp)
        Spacer(modifier = Modifier.height(6.dp))
        Text(text = value, color = valueColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Uses startTime, or endTime only when startTime is null, so a blank startTime is still used. It
 * splits the value on -, / or . and reads the second piece as the month. For example, "2024/11/05
 * 10:00" splits into 2024, 11 and "05 10:00", giving "11月账单". A value with no parsable second
 * piece gives "账单".
 */
internal fun inferBillTitle(bill: BillRecordDto): String {
    val time = bill.startTime ?: bill.endTime
    val month = time
        ?.split("-", "/", ".")
        ?.getOrNull(1)
        ?.toIntOrNull()
    return if (month != null) {
        "${month}月账单"
    } else {
        "账单"
    }
}

/**
 * When both times are present, each is shown as month and day. Otherwise the digits in the title
 * are taken as the month: "3月账单" yields 3 and "3月1日 - 3月31日". A title without digits, such as
 * "账单", gives "--".
 */
private fun formatBillingPeriod(startTime: String?, endTime: String?, fallbackTitle: String): String {
    return if (!startTime.isNullOrBlank() && !endTime.isNullOrBlank()) {
        "${formatMonthDay(startTime)} - ${formatMonthDay(endTime)}"
    } else {
        val month = fallbackTitle.filter { it.isDigit() }.takeIf { it.isNotBlank() }
        if (month != null) "${month}月1日 - ${month}月31日" else "--"
    }
}

/**
 * For example, "2024-03-05 08:00:00" reduces to "2024-03-05" and shows "3月5日". If the month or day
 * cannot be parsed, the original string is returned unchanged.
 */
private fun formatMonthDay(value: String): String {
    val parts = extractDatePart(value).split("-", "/", ".")
    val month = parts.getOrNull(1)?.toIntOrNull()
    val day = parts.getOrNull(2)?.toIntOrNull()
    return if (month != null && day != null) {
        "${month}月${day}日"
    } else {
        value
    }
}

/**
 * The regex finds the first year-month-day group with any of the three separators anywhere in the
 * text, ignoring a time or surrounding words. Without a match, the text before the first space,
 * then before any T, is kept. For example, "3/5 10:00" becomes "3/5", whose second piece is the 5
 * and which has no third piece, so formatMonthDay returns the input as it was.
 */
private fun extractDatePart(value: String): String {
    val normalized = value.trim()
    return Regex("""(\d{4})[-/.](\d{1,2})[-/.](\d{1,2})""").find(normalized)?.value
        ?: normalized.substringBefore(" ").substringBefore("T")
}

/**
 * Accepts any value and parses its toString(), so both numbers and numeric strings work. Null or
 * unparsable input shows "0.00", and 3 shows "3.00". Locale.US keeps the decimal separator a dot.
 */
private fun formatMoney(value: Any?): String {
    val number = value?.toString()?.toDoubleOrNull() ?: 0.0
    return "%.2f".format(Locale.US, number)
}

/**
 * Parses like formatMoney, with null or unparsable input giving 0. It compares the number with its
 * Int truncation to decide whether to drop the decimals: 7.0 gives "￥7" and 7.25 gives "￥7.25".
 */
internal fun formatCompactMoney(value: Any?): String {
    val number = value?.toString()?.toDoubleOrNull() ?: 0.0
    val intPart = number.toInt()
    return if (number == intPart.toDouble()) {
        "￥$intPart"
    } else {
        "￥${"%.2f".format(Locale.US, number)}"
    }
}

/**
 * Picks the total from settlementCommissionAmount, then predictAmount, then pendingAmount, using
 * the first that parses as a number; an unparsable value falls through just like null. The result
 * is null only when both times are blank, there are no fee items and the total is exactly 0.0. A
 * record with only a non-zero pending amount still yields a summary.
 */
internal fun toDistributionBillSummary(src: BillRecordDto): DistributionBillSummary? {
    val feeTypedAmounts = src.feeTypedAmounts.orEmpty().map(::toDistributionBillFeeTypeItem)
    val predictAmount = src.settlementCommissionAmount?.toString()?.toDoubleOrNull()
        ?: src.predictAmount?.toString()?.toDoubleOrNull()
        ?: src.pendingAmount?.toString()?.toDoubleOrNull()
        ?: 0.0
    if (
        src.startTime.isNullOrBlank() &&
        src.endTime.isNullOrBlank() &&
        feeTypedAmounts.isEmpty() &&
        predictAmount == 0.0
    ) {
        return null
    }
    // Missing strings become empty and a missing status becomes 0. isCityPartner applies the same
    // type-17 test as BillCard.
    return DistributionBillSummary(
        commissionBillId = src.commissionBillId.orEmpty(),
        title = src.billName.orEmpty(),
        periodStart = src.startTime.orEmpty(),
        periodEnd = src.endTime.orEmpty(),
        totalCommissionAmount = predictAmount,
        feeTypeItems = feeTypedAmounts,
        status = src.status ?: 0,
        confirmAt = src.confirmAt.orEmpty(),
        isCityPartner = feeTypedAmounts.any { it.feeType == 17 },
    )
}

/**
 * Each amount is parsed from its toString(), so a number or a numeric string both work, and a null
 * or unparsable amount becomes 0.0. A missing feeType becomes 0, which no title or subtitle case
 * matches.
 */
private fun toDistributionBillFeeTypeItem(src: BillFeeTypeAmountDto): DistributionBillFeeTypeItem {
    return DistributionBillFeeTypeItem(
        feeType = src.feeType ?: 0,
        feeAmount = src.feeAmount?.toString()?.toDoubleOrNull() ?: 0.0,
        actualAmount = src.actualAmount?.toString()?.toDoubleOrNull() ?: 0.0,
        amount = src.amount?.toString()?.toDoubleOrNull() ?: 0.0,
        taxAmount = src.taxAmount?.toString()?.toDoubleOrNull() ?: 0.0,
    )
}

// On city-partner bills, a fee type 5 entry is hidden when all of its amounts are zero.
private fun shouldDisplayInBillSummary(
    item: DistributionBillFeeTypeItem,
    isCityPartnerBill: Boolean,
): Boolean {
    // Every item is kept unless the bill is a city-partner bill and the item is type 5. For
    // example, a type 5 item with all zeros still shows on a bill without any type 17 item.
    if (!isCityPartnerBill || item.feeType != 5) {
        return true
    }
    return item.actualAmount != 0.0 || item.amount != 0.0 || item.feeAmount != 0.0 || item.taxAmount != 0.0
}

/**
 * Types not listed here, including the 0 that a missing feeType becomes, get the generic 金额明细
 * title.
 */
private fun billFeeTitle(item: DistributionBillFeeTypeItem): String {
    return when (item.feeType) {
        4 -> "提现佣金"
        5 -> "还款金"
        17 -> "平台补贴"
        else -> "金额明细"
    }
}

/**
 * Only types 5 and 17 have a subtitle, and null makes BreakdownSection omit the text. The type 5
 * subtitle is the only place a card shows feeAmount, since the metrics row shows just the actual,
 * total and tax amounts.
 */
private fun billFeeSubtitle(item: DistributionBillFeeTypeItem): String? {
    return when (item.feeType) {
        5 -> "银行手续费 ￥${formatMoney(item.feeAmount)}"
        17 -> "(进入还款金，不能提现)"
        else -> null
    }
}
