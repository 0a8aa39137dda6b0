/*
 * Renders the cart's amount summary card: goods total, total reduction, coupon and platform
 * discount lines that can expand into per-item details, and then the final amount below a divider.
 * All values come from uiState. The two expand callbacks only report taps, and the caller flips
 * couponDetailsExpanded or promotionDetailsExpanded.
 */
package com.belleria.feature.order.ui.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.AmountDetailSummaryItem(
    uiState: ShoppingCartUiState,
    onToggleCouponExpanded: () -> Unit,
    onTogglePromotionExpanded: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        AmountDetailRow(
            label = "商品总价",
            amount = uiState.summary.totalGoodsPrice
        )
        // negative = true flags this row as a reduction. The stored amount is passed as is, not
        // negated.
        AmountDetailRow(
            label = "共减",
            amount = uiState.summary.totalDiscountAmount,
            negative = true
        )
        // expandable depends only on whether couponDetails has entries. The expanded state is
        // passed separately.
        ExpandableAmountDetailRow(
            label = "优惠券",
            amount = uiState.summary.totalCouponDiscount,
            expanded = uiState.couponDetailsExpanded,
            expandable = uiState.couponDetails.isNotEmpty(),
            onToggleExpanded = onToggleCouponExpanded
        )
        if (uiState.couponDetailsExpanded) {
            // The list shows whenever the expanded flag is set, whatever expandable is. Meta text
            // appears only for a positive minAmount: 100.0 gives 满, then formatPrice(100.0), then
            // 可用, while null or 0.0 gives no meta.
            uiState.couponDetails.forEach { coupon ->
                AmountDetailDescription(
                    name = coupon.name,
                    meta = coupon.minAmount?.takeIf { it > 0.0 }?.let { "满${formatPrice(it)}可用" },
                    amount = coupon.deductionAmount
                )
            }
        }
        ExpandableAmountDetailRow(
            label = "平台优惠",
            amount = uiState.summary.totalPromotionDiscount,
            expanded = uiState.promotionDetailsExpanded,
            expandable = uiState.promotionDetails.isNotEmpty(),
            onToggleExpanded = onTogglePromotionExpanded
        )
        if (uiState.promotionDetailsExpanded) {
            // Promotion entries pass only a name and a deduction amount, with no threshold text.
            uiState.promotionDetails.forEach { promotion ->
                AmountDetailDescription(
                    name = promotion.name,
                    amount = promotion.deductionAmount
                )
            }
        }
        HorizontalDivider(color = Color(0xFFF0F0F0))
        // This is the only row that passes highlight = true.
        AmountDetailRow(
            label = "合计",
            amount = uiState.summary.finalAmount,
            highlight = true
        )
    }
}
