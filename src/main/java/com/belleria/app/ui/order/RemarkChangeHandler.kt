/*
 * Forwards each edited remark, with the vendor's member id, to the view model if one is set.
 */
package com.belleria.app.ui.order

/**
 * 商家备注变更回调：把备注写回对应商家。
 */
internal class RemarkChangeHandler(
    private val viewModel: OrderConfirmViewModel?,
    private val vendor: OrderConfirmVendorUi,
) : (String) -> Unit {
    override fun invoke(remark: String) {
        viewModel?.updateRemark(vendor.vendorMemberId, remark)
    }
}
