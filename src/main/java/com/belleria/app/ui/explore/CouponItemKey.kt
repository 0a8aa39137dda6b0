/*
 * Turns a per-coupon key function into lookups by index over the given coupon list.
 */
package com.belleria.app.ui.explore

internal class CouponItemKey(
    private val key: (CommodityConfirmCouponUi) -> Any,
    private val items: List<CommodityConfirmCouponUi>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
