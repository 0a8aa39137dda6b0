package com.belleria.feature.order.ui.store

import com.belleria.core.network.generated.mall.api.AppSellerTradeControllerrollerApi
import com.belleria.core.network.generated.mall.model.AppEarningsStatementItemResp
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Date

class StoreIncomeRepository(
    private val apiService: AppSellerTradeControllerrollerApi
) {
    /**
     * Never throws on network or API failure; any exception, HTTP error or code other than 1000
     * yields zero amounts.
     */
    suspend fun fetchOverview(): StoreIncomeOverviewUi {
        val response = runCatching {
            apiService.appSellerTradeControllerrollerGetEarningsOverview()
        }.getOrNull() ?: return StoreIncomeOverviewUi()

        val body = response.body()
        if (!response.isSuccessful || body?.code != 1000) return StoreIncomeOverviewUi()

        val overview = body.data
        // A blank cycle description falls back to the same text as the UI default.
        return StoreIncomeOverviewUi(
            withdrawableAmountText = formatCurrencyText(overview?.withdrawableAmount, alwaysShowDecimals = true),
            pendingSettlementAmountText = formatCurrencyText(overview?.pendingSettlementAmount, alwaysShowDecimals = true),
            cumulativeEarningsText = formatCurrencyText(overview?.cumulativeEarnings, alwaysShowDecimals = true),
            settlementCycleText = overview?.settlementCycleDesc?.takeIf { it.isNotBlank() }
                ?: "结算周期：T+1 到账，可按批次申请提现。"
        )
    }

    suspend fun fetchStatements(
        tab: StoreIncomeTab,
        timeRange: StoreIncomeTimeRange,
        page: Int,
        pageSize: Int = 20
    ): StoreIncomeStatementsPage {
        val response = runCatching {
            apiService.appSellerTradeControllerrollerPageEarningsStatements(
                page,
                pageSize,
                tab.settlementStatus,
                timeRange.apiValue,
                null,
                null
            )
        }.getOrNull() ?: return StoreIncomeStatementsPage(page = page)

        val body = response.body()
        if (!response.isSuccessful || body?.code != 1000) {
            return StoreIncomeStatementsPage(page = page)
        }

        val pageResult = body.data
        val incomeItems = pageResult?.data.orEmpty().mapIndexed { index, item ->
            mapIncomeItem(
                item = item,
                page = page,
                index = index
            )
        }
        // With a total, page is treated as 1-based: page 2 of 20 against 45 gives 40 < 45, so more
        // remain.
        val total = pageResult?.totalCount?.toInt() ?: 0
        // Without a total count, a full page means more may follow.
        val hasMore = if (total > 0) page * pageSize < total else pageResult?.data.orEmpty().size >= pageSize

        return StoreIncomeStatementsPage(
            items = incomeItems,
            page = if (incomeItems.isNotEmpty()) page + 1 else page,
            hasMore = hasMore
        )
    }

    fun dateHeaderText(timeRange: StoreIncomeTimeRange, today: LocalDate = LocalDate.now()): String {
        return when (timeRange) {
            StoreIncomeTimeRange.Today -> formatDateLabel(today, includeYear = true)
            StoreIncomeTimeRange.Week -> {
                // dayOfWeek runs Monday=1 to Sunday=7, so a Wednesday steps back 2 days to Monday
                // and the range ends on Sunday.
                val weekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
                val weekEnd = weekStart.plusDays(6)
                "${formatDateLabel(weekStart, includeYear = true)} - ${formatDateLabel(weekEnd, includeYear = false)}"
            }

            StoreIncomeTimeRange.Month -> "${today.year}年${today.monthValue}月"
        }
    }

    private fun mapIncomeItem(
        item: AppEarningsStatementItemResp,
        page: Int,
        index: Int
    ): StoreIncomeItemUi {
        val detailId = item.detailId.toIdText()
        val orderNo = item.orderNo.orEmpty().ifBlank { "--" }
        val amountValue = item.sellerNetIncome.asBigDecimalValue()
        // Id falls back from detailId to order number to page and index; "--" is the blank order
        // placeholder, so it is skipped.
        val itemId = when {
            detailId.isNotBlank() -> detailId
            orderNo != "--" -> orderNo
            else -> "income_${page}_$index"
        }
        // Zero amounts count as income and render as "+0.00".
        return StoreIncomeItemUi(
            id = itemId,
            productNameText = item.productName?.takeIf { it.isNotBlank() } ?: "商品",
            amountText = formatSignedAmount(amountValue),
            timeText = formatClockText(item.tradeTime),
            orderSnText = orderNo,
            detailText = buildDetailText(item, amountValue),
            isIncome = amountValue >= BigDecimal.ZERO
        )
    }

    private fun buildDetailText(
        item: AppEarningsStatementItemResp,
        amountValue: BigDecimal
    ): String {
        // Reversals show a fixed label and never the service fee.
        if (amountValue < BigDecimal.ZERO) {
            return "收益冲减"
        }

        val serviceFee = item.platformServiceFee.asBigDecimalValue()
        return if (serviceFee > BigDecimal.ZERO) {
            "平台服务费 ${formatCurrencyText(serviceFee, alwaysShowDecimals = true)}"
        } else {
            ""
        }
    }

    private fun formatDateLabel(date: LocalDate, includeYear: Boolean): String {
        return if (includeYear) {
            "${date.year}年${date.monthValue}月${date.dayOfMonth}日"
        } else {
            "${date.monthValue}月${date.dayOfMonth}日"
        }
    }

    private fun formatCurrencyText(rawValue: Any?, alwaysShowDecimals: Boolean): String {
        // Rounding happens here, before formatting: 1.005 becomes 1.01 under HALF_UP.
        val value = rawValue.asBigDecimalValue().setScale(2, RoundingMode.HALF_UP)
        return "¥${decimalFormatter(alwaysShowDecimals).format(value)}"
    }

    private fun formatSignedAmount(rawValue: BigDecimal): String {
        val value = rawValue.setScale(2, RoundingMode.HALF_UP)
        // Sign comes from the rounded value, so -0.004 rounds to 0.00 and shows "+0.00".
        val prefix = if (value >= BigDecimal.ZERO) "+" else "-"
        return prefix + value.abs().toPlainString()
    }

    private fun formatClockText(rawValue: Any?): String {
        // OffsetDateTime keeps its own offset, while Date is shown in the device's default zone.
        return when (rawValue) {
            is OffsetDateTime -> rawValue.toLocalTime().format(storeIncomeClockFormatter)
            is Date -> rawValue.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalTime()
                .format(storeIncomeClockFormatter)
            else -> {
                val text = rawValue.asText().trim()
                when {
                    text.isBlank() -> "--:--"
                    else -> {
                        // Any hh:mm substring wins before full parsing, so "x 09:30 y" gives
                        // "09:30"; unparseable text is returned as is.
                        val hhMm = Regex("(\\d{2}:\\d{2})").find(text)?.value
                        hhMm ?: runCatching {
                            OffsetDateTime.parse(text).format(storeIncomeClockFormatter)
                        }.getOrElse {
                            runCatching {
                                LocalDateTime.parse(text, storeIncomeDateTimeFormatter)
                                    .format(storeIncomeClockFormatter)
                            }.getOrElse { text }
                        }
                    }
                }
            }
        }
    }
}
