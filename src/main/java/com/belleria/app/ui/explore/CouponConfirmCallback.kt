/*
 * Wraps onCouponConfirm as a plain (String) -> Unit, so the incoming string is treated as the
 * coupon id and an empty one clears the selection.
 */
package com.belleria.app.ui.explore

private class CouponConfirmCallback(
    private val viewModel: CommodityOrderConfirmViewModel,
) : (String) -> Unit {
    override fun invoke(couponSummary: String) =
        viewModel.onCouponConfirm(couponSummary)
}
