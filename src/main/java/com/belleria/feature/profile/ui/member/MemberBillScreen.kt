/*
 * Renders a bill detail screen in Jetpack Compose: a summary header and summary card, followed by
 * a lazily listed set of order cards. MemberBillScreen picks the summary from a stored snapshot or
 * from the view model's state. It asks the view model to load orders whenever its identifying
 * arguments change. It then passes the summary to BillSummaryHeader and BillSummaryCard and each
 * order to BillOrderCard, which draws either product rows or subsidy rows depending on the order's
 * source value. The private extension functions at the end turn amounts, timestamp strings and
 * numeric type codes into the display text used by these composables.
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.DistributionBillFeeTypeItem
import com.belleria.feature.profile.DistributionBillOrderItem
import com.belleria.feature.profile.DistributionBillProductItem
import com.belleria.feature.profile.DistributionBillSummary
import com.belleria.feature.profile.DistributionUiState
import com.belleria.feature.profile.DistributionViewModel
import com.belleria.feature.profile.SelectedBillSummaryStore

import java.math.BigDecimal

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Every parameter except onNavigateBack is optional. With no view model nothing is loaded, so the
 * screen can show only a matching snapshot summary and the empty-list placeholder.
 */
@Composable
fun MemberBillScreen(
    viewModel: DistributionViewModel? = null,
    buyerMemberId: String? = null,
    commissionBillId: String? = null,
    settlementOnly: Boolean = false,
    fallbackTitle: String? = null,
    fallbackPeriodStart: String? = null,
    fallbackPeriodEnd: String? = null,
    onNavigateBack: () -> Unit
) {
    // When viewModel is null, a new default flow is collected, so uiState holds
    // DistributionUiState defaults: no bill summary and whatever billOrders defaults to.
    val uiState by (viewModel?.uiState ?: MutableStateFlow(DistributionUiState())).collectAsState()
    // The stored snapshot is used only if its settlementOnly flag equals this screen's flag.
    // Outside settlement-only mode, its commissionBillId must also equal the one passed in. In
    // settlement-only mode the bill id is not compared at all.
    val selectedSnapshot = SelectedBillSummaryStore.snapshot?.takeIf {
        it.settlementOnly == settlementOnly && (settlementOnly || it.commissionBillId == commissionBillId)
    }
    val snapshotSummary = selectedSnapshot?.summary
    // A matching snapshot takes priority over the loaded uiState.billSummary. In bill mode (blank
    // buyerMemberId), blank title and period fields are filled from the fallback arguments.
    // isDebtorOfficer prefers the loaded summary's value and falls back to the selected one's only
    // when nothing is loaded yet.
    val summary = (snapshotSummary ?: uiState.billSummary)?.let { selectedSummary ->
        if (buyerMemberId.isNullOrBlank()) {
            selectedSummary.copy(
                title = selectedSummary.title.ifBlank { fallbackTitle.orEmpty() },
                periodStart = selectedSummary.periodStart.ifBlank { fallbackPeriodStart.orEmpty() },
                periodEnd = selectedSummary.periodEnd.ifBlank { fallbackPeriodEnd.orEmpty() },
                isDebtorOfficer = uiState.billSummary?.isDebtorOfficer ?: selectedSummary.isDebtorOfficer
            )
        } else {
            // In earnings mode (non-blank buyerMemberId), the selected summary is shown exactly as
            // received, with no fallbacks applied.
            selectedSummary
        }
    }

    // Keyed on all three identifying arguments, so a change to any of them cancels the running
    // effect and reloads the orders.
    LaunchedEffect(buyerMemberId, commissionBillId, settlementOnly) {
        // Blank ids are converted to null before the call, so the view model never receives an
        // empty or whitespace-only id.
        viewModel?.loadBillOrders(buyerMemberId?.takeIf { it.isNotBlank() }, commissionBillId?.takeIf { it.isNotBlank() }, settlementOnly)
    }

    // The top bar title uses the same buyerMemberId blank test as the fallback logic above. The
    // two therefore always agree on which mode the screen is in.
    Scaffold(
        topBar = {
            NcTopBar(
                title = if (buyerMemberId.isNullOrBlank()) "账单明细" else "收益明细",
                onBackClick = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The header, summary card and section label appear only when a summary exists. The
            // order list below is emitted either way.
            if (summary != null) {
                item { BillSummaryHeader(summary) }
                item { BillSummaryCard(summary) }
                item {
                    Text(
                        text = "账单明细",
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = NcColors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // The placeholder is driven only by the list being empty; this composable does not
            // check any separate loading state.
            if (uiState.billOrders.isEmpty()) {
                item { BillOrderEmpty() }
            } else {
                val billOrders = uiState.billOrders
                // LazyColumn requires unique keys. Two orders sharing both orderId and orderNo
                // would produce the same key and make the list throw.
                items(
                    items = billOrders,
                    key = { item -> "${item.orderId}-${item.orderNo}" }
                ) { item ->
                    BillOrderCard(item)
                }
                // The end marker is appended only when orders exist and billHasMore is false. An
                // empty list shows the placeholder instead.
                if (!uiState.billHasMore) {
                    item { BillEnd() }
                }
            }
        }
    }
}

@Composable
internal fun BillSummaryHeader(summary: DistributionBillSummary) {
    // The title comes from the month of periodStart when that parses. If periodStart is non-blank
    // but has no numeric month, toBillHeaderTitle returns periodStart itself rather than
    // summary.title. summary.title, or the default text, is used only when periodStart is blank.
    val title = summary.periodStart.takeIf { it.isNotBlank() }
        ?.toBillHeaderTitle()
        ?: summary.title.ifBlank { "账单明细" }
    // The prefix and the start label are always appended, even when periodStart is blank. In that
    // case toMonthDayLabel returns an empty string. The separator and end label are added only for
    // a non-blank periodEnd.
    val periodText = buildString {
        append("结算周期 ")
        append(summary.periodStart.toMonthDayLabel())
        if (summary.periodEnd.isNotBlank()) {
            append(" - ")
            append(summary.periodEnd.toMonthDayLabel())
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = title,
            color = NcColors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = periodText,
            color = Color(0xFFAAAAAA),
            fontSize = 12.sp
        )
    }
}

@Composable
internal fun BillSummaryCard(summary: DistributionBillSummary) {
    Card(
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Column(
                modifier = Modifier.padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 2.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = "当月订单总佣金",
                    color = Color(0xFF999999),
                    fontSize = 14.sp
                )
                Text(
                    text = "¥${summary.totalCommissionAmount.toAmountText()}",
                    color = NcColors.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Fee type items keep their incoming order. Only city-partner entries that are
            // entirely zero, as decided by shouldDisplayInBillSummary, are dropped.
            summary.feeTypeItems
                .filter { it.shouldDisplayInBillSummary(summary.isCityPartner) }
                .forEach { item ->
                    FeeTypeCard(item, summary.isDebtorOfficer)
                }
            // The confirmation time line needs both status equal to 2 and a non-blank confirmAt.
            // Any other status hides it, even if a timestamp is present.
            if (summary.status == 2 && summary.confirmAt.isNotBlank()) {
                Text(
                    text = "确认时间：${summary.confirmAt.toDisplayDateTime()}",
                    modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    color = Color(0xFFAAAAAA),
                    fontSize = 12.sp
                )
            }
        }
    }
}

@Composable
private fun FeeTypeCard(item: DistributionBillFeeTypeItem, isDebtorOfficer: Boolean) {
    Card(
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF7F7FC))
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF1EEFF))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(item.titleText(), color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                item.noteText(isDebtorOfficer)?.let {
                    Text(it, color = Color(0xFF999999), fontSize = 12.sp, textAlign = TextAlign.End)
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Only this first amount is passed NcColors.primary, which is the signal
                // SummaryAmountItem uses to accent its label as well.
                SummaryAmountItem("实际结算", "¥${item.actualAmount.toAmountText()}", NcColors.primary)
                SummaryAmountItem("总额", "¥${item.amount.toAmountText()}")
                SummaryAmountItem("个税分摊", "¥${item.taxAmount.toAmountText()}")
            }
        }
    }
}

@Composable
private fun SummaryAmountItem(label: String, value: String, valueColor: Color = NcColors.textPrimary) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The label colour and weight are chosen by comparing valueColor with NcColors.primary by
        // value. Any other colour gets the grey, normal-weight label.
        Text(
            text = label,
            color = if (valueColor == NcColors.primary) NcColors.primary else Color(0xFF999999),
            fontSize = 12.sp,
            fontWeight = if (valueColor == NcColors.primary) FontWeight.Medium else FontWeight.Normal
        )
        Text(
            text = value,
            color = valueColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
internal fun BillOrderCard(item: DistributionBillOrderItem) {
    Card(
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // Orders with source 1 skip the header row entirely and render every product as a
            // SubsidyRow. All other sources get the tag, order number and time header followed by
            // product rows.
            if (item.source != 1) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // sourceTagText returns null for sources other than 2 and 3, so no tag box
                        // is drawn and the order number starts the row.
                        sourceTagText(item.source)?.let { tag ->
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(2.dp))
                                    .background(NcColors.primary)
                                    .padding(horizontal = 8.dp, vertical = 2.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(tag, color = NcColors.white, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                            }
                        }
                        Text("订单号", color = Color(0x80000000), fontSize = 11.sp)
                        Text(item.orderNo, color = Color(0x80000000), fontSize = 11.sp)
                    }
                    Text(item.orderAt.toDisplayDateTime(), color = Color(0x80000000), fontSize = 11.sp)
                }

                // A divider and a 12dp spacer go before every product except the first, so a
                // single-product order has no separators.
                item.products.forEachIndexed { index, product ->
                    if (index > 0) HorizontalDivider(color = NcColors.border1)
                    if (index > 0) Spacer(Modifier.height(12.dp))
                    BillProductRow(product)
                }
            } else {
                item.products.forEachIndexed { index, product ->
                    if (index > 0) HorizontalDivider(color = NcColors.border1)
                    if (index > 0) Spacer(Modifier.height(12.dp))
                    // Every subsidy row in the order repeats the same order timestamp, because the
                    // date comes from the order and not from the product.
                    SubsidyRow(item.orderAt.toDisplayDateTime(), product)
                }
            }
        }
    }
}

@Composable
private fun BillProductRow(item: DistributionBillProductItem) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NcImage(
            url = item.imageUrl.orEmpty(),
            modifier = Modifier
                .size(70.dp)
                .clip(RoundedCornerShape(6.dp))
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    item.productName,
                    modifier = Modifier.weight(1f),
                    color = NcColors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Only transactionType 1 gets the plain label and accent colour. Every other
                // value, including unknown ones, is shown as the refund variant.
                Text(
                    if (item.transactionType == 1) "佣金" else "佣金(退款)",
                    color = Color(0xFFAAAAAA),
                    fontSize = 12.sp
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("数量：${item.quantity}", color = Color(0xFFAAAAAA), fontSize = 12.sp)
                Text(
                    item.commissionText(),
                    color = if (item.transactionType == 1) NcColors.primary else NcColors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )

            }
        }
    }
}

@Composable
private fun SubsidyRow(date: String, item: DistributionBillProductItem) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(NcColors.primary),
            contentAlignment = Alignment.Center
        ) {
            Text("补贴", color = NcColors.white, fontSize = 11.sp, fontWeight = FontWeight.Medium)
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.End
        ) {
            Text(date, color = Color(0xFFAAAAAA), fontSize = 12.sp)
            Text(
                item.commissionText(),
                color = if (item.transactionType == 1) NcColors.primary else NcColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
private fun BillOrderEmpty() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Text("暂无数据", color = Color(0xFF9B9B9A), fontSize = 12.sp)
    }
}

@Composable
private fun BillEnd() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text("显示全部", color = NcColors.textPlaceholder, fontSize = 12.sp)
    }
}

/**
 * Any source value other than 2 or 3, including 1, maps to null, which means no tag is shown.
 */
private fun sourceTagText(source: Int): String? = when (source) {
    2 -> "团员"
    3 -> "自购"
    else -> null
}

/**
 * Fee types 17, 4 and 5 have their own titles; every other fee type shares the generic title.
 */
private fun DistributionBillFeeTypeItem.titleText(): String = when (feeType) {
    17 -> "平台补贴"
    4 -> "提现佣金"
    5 -> "还款金"
    else -> "金额明细"
}

// City partner bills hide an all-zero repayment (fee type 5) entry.
private fun DistributionBillFeeTypeItem.shouldDisplayInBillSummary(isCityPartnerBill: Boolean): Boolean {
    // An entry is hidden only for a city partner bill with fee type 5 whose four amounts all equal
    // exactly 0.0. A single non-zero amount keeps it, and bills that are not city partner bills
    // show every entry.
    if (isCityPartnerBill && feeType == 5 &&
        actualAmount == 0.0 &&
        amount == 0.0 &&
        feeAmount == 0.0 &&
        taxAmount == 0.0
    ) return false
    return true
}

/**
 * Fee type 5 always shows its feeAmount as a note. Fee type 17 shows its note only for debtor
 * officers. All other types return null, so no note Text is emitted.
 */
private fun DistributionBillFeeTypeItem.noteText(isDebtorOfficer: Boolean): String? = when (feeType) {
    5 -> "银行手续费 ¥${feeAmount.toAmountText()}"
    17 -> if (isDebtorOfficer) "(进入还款金，不能提现)" else null
    else -> null
}

/**
 * The sign comes only from transactionType, and the amount is formatted as stored. For example,
 * type 1 with 8.50 yields "+¥8.5", and type 2 with 3.0 yields "-¥3".
 */
private fun DistributionBillProductItem.commissionText(): String {
    val sign = if (transactionType == 1) "+" else "-"
    return "${sign}¥${commissionAmount.toAmountText()}"
}

/**
 * A value like "YYYY-MM-DDT10:20:30.123" becomes "YYYY-MM-DD 10:20:30": "T" is turned into a
 * space, and everything from the first dot onward is cut.
 */
private fun String.toDisplayDateTime(): String = replace("T", " ").substringBefore(".").trim().ifBlank { "" }

/**
 * The date part is taken before the first space or dot and split on dashes. A value like
 * "YYYY-03-05T08:00" yields month 3 and day 5, with leading zeros dropped by toIntOrNull. If
 * either part is missing or not numeric, the raw date part is returned unchanged.
 */
private fun String.toMonthDayLabel(): String {
    val datePart = replace("T", " ").substringBefore(' ').substringBefore(".")
    val parts = datePart.split("-")
    val month = parts.getOrNull(1)?.toIntOrNull()
    val day = parts.getOrNull(2)?.toIntOrNull()
    return if (month != null && day != null) "${month}月${day}日" else datePart
}

/**
 * Only the second dash-separated field is parsed, so "YYYY-03-..." gives month 3. If parsing
 * fails, the whole original string is returned, including any time part.
 */
private fun String.toBillHeaderTitle(): String {
    val datePart = replace("T", " ").substringBefore(' ').substringBefore(".")
    val month = datePart.split("-").getOrNull(1)?.toIntOrNull()
    return month?.let { "${it}月账单" } ?: this
}

/**
 * BigDecimal.valueOf uses the double's shortest decimal form, and stripping zeros trims it. For
 * example, 12.50 becomes "12.5". 100.0 becomes 1E+2, which toPlainString turns back into "100"
 * rather than scientific notation.
 */
private fun Double.toAmountText(): String {
    return BigDecimal.valueOf(this).stripTrailingZeros().toPlainString().ifBlank { "0" }
}
