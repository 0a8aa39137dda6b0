/*
 * Lets the sheet's dismiss call be passed as a plain no-argument function.
 */
package com.belleria.app.ui.explore

/**
 * 关闭优惠券底部弹层，转交 [CommodityOrderConfirmViewModel.dismissCouponSheet]。
 */
internal class DismissCouponSheetAction(
    private val receiver: CommodityOrderConfirmViewModel,
) : () -> Unit {
    override fun invoke() = receiver.dismissCouponSheet()
}
