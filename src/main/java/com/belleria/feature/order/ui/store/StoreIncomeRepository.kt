/*
 * Loads a seller's earnings overview and paged earnings statements through the generated trade API
 * and turns them into display-ready UI models. Each fetch wraps the call in runCatching and treats
 * a thrown exception, an unsuccessful HTTP response or a body code other than 1000 as failure,
 * returning defaults instead of throwing. Response fields arrive loosely typed, so the file-level
 * helpers coerce them to BigDecimal or text before the private formatters build currency,
 * signed-amount, clock and date strings.
 */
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
import java.text.DecimalFormat
import java.time.format.DateTimeFormatter

class StoreIncomeRepository(
    private val apiService: AppSellerTradeControllerrollerApi
) {
    /**
     * On failure this returns the all-default overview; a successful body with null data still
     * shows ¥0.00 for each amount because null coerces to zero, and a blank cycle description
     * falls back to the default text.
     */
    suspend fun fetchOverview(): StoreIncomeOverviewUi {
        val response = runCatching {
            apiService.appSellerTradeControllerrollerGetEarningsOverview()
        }.getOrNull() ?: return StoreIncomeOverviewUi()

        val body = response.body()
        if (!response.isSuccessful || body?.code != 1000) return StoreIncomeOverviewUi()

        val overview = body.data
        return StoreIncomeOverviewUi(
            withdrawableAmountText = formatCurrencyText(overview?.withdrawableAmount, alwaysShowDecimals = true),
            pendingSettlementAmountText = formatCurrencyText(overview?.pendingSettlementAmount, alwaysShowDecimals = true),
            cumulativeEarningsText = formatCurrencyText(overview?.cumulativeEarnings, alwaysShowDecimals = true),
            settlementCycleText = overview?.settlementCycleDesc?.takeIf { it.isNotBlank() }
                ?: "结算周期：T+1 到账，可按批次申请提现。"
        )
    }

    /**
     * On failure nextPage stays equal to page, so the caller's next load retries the same page
     * rather than skipping it.
     */
    suspend fun fetchStatements(
        tab: StoreIncomeTab,
        timeRange: StoreIncomeTimeRange,
        page: Int,
        pageSize: Int = STORE_INCOME_PAGE_SIZE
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
        }.getOrNull() ?: return StoreIncomeStatementsPage(nextPage = page)

        val body = response.body()
        if (!response.isSuccessful || body?.code != 1000) {
            return StoreIncomeStatementsPage(nextPage = page)
        }

        val pageResult = body.data
        // The index is passed so items without any id still get a key that is unique across pages.
        val incomeItems = pageResult?.data.orEmpty().mapIndexed { index, item ->
            mapIncomeItem(
                item = item,
                page = page,
                index = index
            )
        }
        // With a total, page 2 of size 20 against 45 gives 40 < 45, so more follow, while page 3
        // gives 60 and stops; a missing or zero total falls back to the page-fill check below.
        val total = pageResult?.totalCount?.toInt() ?: 0
        // Without a total count, a full page means more may follow.
        val hasMore = if (total > 0) page * pageSize < total else pageResult?.data.orEmpty().size >= pageSize

        // nextPage advances only when this page returned items.
        return StoreIncomeStatementsPage(
            items = incomeItems,
            nextPage = if (incomeItems.isNotEmpty()) page + 1 else page,
            hasMore = hasMore
        )
    }

    fun dateHeaderText(timeRange: StoreIncomeTimeRange, today: LocalDate = LocalDate.now()): String {
        return when (timeRange) {
            StoreIncomeTimeRange.Today -> formatDateLabel(today, includeYear = true)
            StoreIncomeTimeRange.Week -> {
                // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so a Thursday (4) steps back
                // 3 days to Monday and the week ends on the following Sunday; the end label omits
                // the year.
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
        // Prefers the detail id, then the order number unless it is the -- placeholder, else a
        // synthetic key such as income_3_7.
        val itemId = when {
            detailId.isNotBlank() -> detailId
            orderNo != "--" -> orderNo
            else -> "income_${page}_$index"
        }
        // A zero amount counts as positive, matching the + sign that formatSignedAmount gives it.
        return StoreIncomeItemUi(
            id = itemId,
            productName = item.productName?.takeIf { it.isNotBlank() } ?: "商品",
            amountText = formatSignedAmount(amountValue),
            timeText = formatClockText(item.tradeTime),
            orderNo = orderNo,
            detailText = buildDetailText(item, amountValue),
            isPositive = amountValue >= BigDecimal.ZERO
        )
    }

    private fun buildDetailText(
        item: AppEarningsStatementItemResp,
        amountValue: BigDecimal
    ): String {
        // A negative net income gets a fixed label instead of fee details; otherwise a positive
        // platform fee is shown, and a zero or missing fee leaves the text empty.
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
        // Rounds half-up to two places first, so 1234.565 becomes ¥1,234.57; every call here
        // passes alwaysShowDecimals as true, keeping trailing zeros.
        val value = rawValue.asBigDecimalValue().setScale(2, RoundingMode.HALF_UP)
        return "¥${decimalFormatter(alwaysShowDecimals).format(value)}"
    }

    private fun formatSignedAmount(rawValue: BigDecimal): String {
        val value = rawValue.setScale(2, RoundingMode.HALF_UP)
        // The sign comes from the rounded value, so -0.004 rounds to 0.00 and shows +0.00.
        val prefix = if (value >= BigDecimal.ZERO) "+" else "-"
        return prefix + value.abs().toPlainString()
    }

    /**
     * An OffsetDateTime keeps its own offset's clock time, while a Date is converted in the system
     * default zone.
     */
    private fun formatClockText(rawValue: Any?): String {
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
                        // Tries the first HH:mm-shaped substring (text ending in 09:30:15 yields
                        // 09:30), then an ISO offset date-time, then the yyyy-MM-dd HH:mm:ss
                        // pattern; if none succeeds the trimmed text is shown as is.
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

/**
 * Also the threshold for the page-fill check in fetchStatements.
 */
private const val STORE_INCOME_PAGE_SIZE = 20
private const val STORE_INCOME_DEFAULT_SETTLEMENT_CYCLE = "结算周期：T+1 到账，可按批次申请提现。"
private val storeIncomeClockFormatter = DateTimeFormatter.ofPattern("HH:mm")
private val storeIncomeDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/**
 * The first pattern always prints two decimals; the second drops trailing zeros.
 */
private fun decimalFormatter(alwaysShowDecimals: Boolean): DecimalFormat {
    return if (alwaysShowDecimals) DecimalFormat("#,##0.00") else DecimalFormat("#,##0.##")
}

/**
 * BigDecimal uses toPlainString, so 1E+3 reads as 1000 rather than in exponent form.
 */
private fun Any?.asText(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is BigDecimal -> toPlainString()
        is Number -> toString()
        else -> toString().trim()
    }
}

/**
 * Null, blank and unparseable text all become zero. A Double goes through valueOf, so 0.1 stays
 * 0.1 instead of its binary expansion; a Float is widened first and can carry extra digits.
 */
private fun Any?.asBigDecimalValue(): BigDecimal {
    return when (this) {
        null -> BigDecimal.ZERO
        is BigDecimal -> this
        is Int -> BigDecimal(this)
        is Long -> BigDecimal(this)
        is Double -> BigDecimal.valueOf(this)
        is Float -> BigDecimal.valueOf(toDouble())
        is Number -> BigDecimal.valueOf(toDouble())
        is String -> {
            // Stripping a leading ¥ lets text like ¥12.50 parse back to 12.50.
            val raw = trim().removePrefix("¥").ifBlank { null }
            raw?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        else -> {
            val raw = toString().trim().removePrefix("¥").ifBlank { null }
            raw?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
    }
}

/**
 * Numbers other than BigDecimal are truncated through toLong, so 12.9 becomes 12.
 */
private fun Any?.toIdText(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is BigDecimal -> toPlainString()
        is Number -> toLong().toString()
        else -> toString().trim()
    }
}
