/*
 * Shows the user's coupons under three status tabs and pages more coupons in as the list is
 * scrolled. MyCouponScreen turns the selected tab into a status key and reads that status's list
 * and total from the view model's uiState. It then asks the view model for more data in three
 * cases: once on entry, when the tab changes, and when the list nears its end. The page counter
 * and loading flag are keyed on the status, so they restart with each tab. CouponList and
 * CouponCard only render. The two String helpers format amounts and discounts for display.
 */
package com.belleria.feature.profile.ui.coupon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AssetsUiState
import com.belleria.feature.profile.AssetsViewModel
import com.belleria.feature.profile.CouponAssetItem

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * 我的优惠券；进入时拉取各 tab 优惠券数据，切换 tab 时重新拉取第一页，列表滑动接近底部时加载下一页。
 */
@Composable
fun MyCouponScreen(
    model: AssetsViewModel? = null,
    onNavigateBack: () -> Unit,
) {
    var selectedTabIndex by remember { mutableStateOf(0) }
    // Stays null until the tab effect first runs, so the first run does no fetch and leaves the
    // entry load to loadCouponTabsInitial.
    var prevSelectedTab by remember { mutableStateOf<Int?>(null) }
    // Any index other than 0 or 1 maps to EXPIRED.
    val statusKey = when (selectedTabIndex) {
        0 -> "PENDING_USE"
        1 -> "USED"
        else -> "EXPIRED"
    }
    val listState = rememberLazyListState()
    /** 当前 tab 列表页码，从 1 起；切换 tab 后重置。 */
    var pageByStatus by remember(statusKey) { mutableStateOf(1) }
    /** 分页拉取中标记，防止重复触发 next page。 */
    var isLoadingMore by remember(statusKey) { mutableStateOf(false) }
    // With no model, the screen collects a flow holding a default AssetsUiState, so it renders
    // empty lists and zero counts.
    val ui by (model?.uiState ?: MutableStateFlow(AssetsUiState())).collectAsState()
    // A status missing from the map gives an empty list, not null.
    val coupons = ui.couponListByStatus[statusKey].orEmpty()
    // 接口 total 与本地已加载条数取大值。
    val countNotUsed = maxOf(
        ui.couponTotalByStatus["PENDING_USE"] ?: 0,
        ui.couponListByStatus["PENDING_USE"]?.size ?: 0,
    )
    // Same rule as for pending coupons: with a reported total of 3 and 5 items already loaded, the
    // tab shows 5.
    val countUsed = maxOf(
        ui.couponTotalByStatus["USED"] ?: 0,
        ui.couponListByStatus["USED"]?.size ?: 0,
    )
    val countExpired = maxOf(
        ui.couponTotalByStatus["EXPIRED"] ?: 0,
        ui.couponListByStatus["EXPIRED"]?.size ?: 0,
    )

    // Keyed on Unit, so this runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        model?.loadCouponTabsInitial()
    }
    // Also runs on first composition, where it only resets the counters and records the tab. A
    // fetch of page 1 that replaces the list happens only when the index really changed from a
    // recorded one.
    LaunchedEffect(selectedTabIndex) {
        pageByStatus = 1
        isLoadingMore = false
        val prev = prevSelectedTab
        prevSelectedTab = selectedTabIndex
        if (prev != null && prev != selectedTabIndex) {
            model?.fetchCoupons(status = statusKey, page = 1, append = false)
        }
    }
    // Restarting on these keys gives the collector fresh values of ui and coupons. Otherwise the
    // guards below would test stale captured state.
    LaunchedEffect(listState, statusKey, coupons.size, ui.loading) {
        snapshotFlow {
            val info = listState.layoutInfo
            // The value is -1 when nothing is laid out, so the condition stays false.
            val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            val total = info.totalItemsCount
            // The list holds one blank trailing item, so with n coupons the total is n+1, and this
            // turns true once index n-1 (the last card) is visible. Example: 10 cards give a total
            // of 11, which needs index 9 or higher.
            lastVisible >= total - 2 && total > 0
        }
            .distinctUntilChanged()
            .filter { it }
            .collect {
                // Skips paging during a load, while a page request is in flight, or when the tab
                // has no coupons yet.
                if (ui.loading || isLoadingMore || coupons.isEmpty()) return@collect
                val total = ui.couponTotalByStatus[statusKey] ?: 0
                // Stops once all reported coupons are loaded, for example 20 of 20. A total of 0
                // is treated as unknown, and paging goes on.
                if (coupons.size >= total && total != 0) return@collect
                // The flag is set before the request and cleared after the call returns.
                isLoadingMore = true
                // The page is bumped before the request, so the first scroll-triggered fetch asks
                // for page 2.
                pageByStatus += 1
                model?.fetchCoupons(statusKey, pageByStatus, append = true)
                isLoadingMore = false
            }
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "优惠券",
                onBackClick = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // The tab badges come from the derived counts, which means loaded items and the API
            // total.
            val tabs = listOf(
                NcContentTabItem(title = "未使用", count = countNotUsed.toString()),
                NcContentTabItem(title = "已使用", count = countUsed.toString()),
                NcContentTabItem(title = "已过期", count = countExpired.toString()),
            )
            NcContentTabs(
                items = tabs,
                selectedIndex = selectedTabIndex,
                onTabSelected = { selectedTabIndex = it },
            )
            CouponList(
                items = coupons,
                status = statusKey,
                listState = listState,
            )
        }
    }
}

@Composable
private fun CouponList(
    items: List<CouponAssetItem>,
    status: String,
    listState: LazyListState,
) {
    // Shares listState with the paging effect, which reads its layout info.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
    ) {
        if (items.isEmpty()) {
            // An empty list still emits one blank item, so totalItemsCount is 1. The
            // coupons.isEmpty guard then stops paging.
            item { }
        } else {
            items(items.size) { index ->
                CouponCard(item = items[index], status = status)
                Spacer(modifier = Modifier.height(12.dp))
            }
            // A trailing blank item after the cards. The near-end threshold of total - 2 is tuned
            // to this extra item.
            item { }
        }
    }
}

@Composable
private fun CouponCard(item: CouponAssetItem, status: String) {
    val isExpired = status == "EXPIRED"
    val isUsed = status == "USED"
    // Any status other than EXPIRED or USED renders as usable.
    val isAvailable = !isExpired && !isUsed
    // Used and expired coupons share one grey for every left-side text and the status badge.
    val leftTextColor = if (isAvailable) Color(0xFFD32F2F) else Color(0xFFCCCCCC)
    val leftSecondaryColor = if (isAvailable) Color(0xFF252D37) else Color(0xFFCCCCCC)
    val statusColor = if (isAvailable) NcColors.primary else Color(0xFFCCCCCC)
    val cardBg = NcColors.white
    val isDiscount = item.isDiscountCoupon
    // Null when the coupon is not a discount type, or when its denomination does not parse to a
    // positive number. Null falls back to the currency layout below.
    val discount = if (isDiscount) item.denomination.toDiscountFaceTextOrNull() else null
    val minAmountText = item.minAmount.toPlainNumberText()
    // Blank or zero minimum amounts normalize to "0" and read as no threshold. Example: "100.00"
    // becomes "满100可用" for discount coupons and "满100立减" otherwise.
    val conditionText = if (isDiscount) {
        if (minAmountText == "0") "无门槛可用" else "满${minAmountText}可用"
    } else {
        if (minAmountText == "0") "无门槛" else "满${minAmountText}立减"
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = cardBg),
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp, vertical = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.width(80.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                if (discount != null) {
                    Text(
                        text = discount,
                        color = leftTextColor,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                } else {
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text(
                            text = "¥ ",
                            color = leftTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(bottom = 2.dp),
                        )
                        Text(
                            text = item.denomination.toPlainNumberText(),
                            color = leftTextColor,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = conditionText,
                    color = leftSecondaryColor,
                    fontSize = 10.sp,
                )
            }
            Spacer(modifier = Modifier.width(18.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Box(
                    modifier = Modifier
                        .background(statusColor, RoundedCornerShape(8.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                ) {
                    Text(
                        text = if (item.effectiveScope.contains("PLATFORM", ignoreCase = true)) "平台通用" else "店铺券",
                        color = NcColors.white,
                        fontSize = 10.sp,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = item.name,
                    color = Color(0xFF91959B),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = if (item.validEndAt.isNotBlank()) "有效期至${item.validEndAt}" else "有效期见详情",
                    color = leftSecondaryColor,
                    fontSize = 10.sp,
                )
            }
        }
    }
}

private fun String.toPlainNumberText(): String {
    // Non-numeric text is returned unchanged, blank text becomes "0", and " 50.00 " becomes "50".
    val value = trim().toBigDecimalOrNull() ?: return ifBlank { "0" }
    return value.stripTrailingZeros().toPlainString()
}

/**
 * Returns null for non-numeric, zero or negative input, which tells the caller to show a currency
 * amount.
 */
private fun String.toDiscountFaceTextOrNull(): String? {
    val discount = trim().toBigDecimalOrNull() ?: return null
    if (discount <= BigDecimal.ZERO) return null
    // The value is scaled by 10 and rounded half-up to one decimal. Examples: "0.85" becomes
    // "8.5", "0.8" becomes "8", and "1" becomes "10", because toPlainString avoids the exponent
    // form of stripped 10.0.
    val display = discount
        .multiply(BigDecimal(10))
        .setScale(1, RoundingMode.HALF_UP)
        .stripTrailingZeros()
        .toPlainString()
    return "${display}折"
}
