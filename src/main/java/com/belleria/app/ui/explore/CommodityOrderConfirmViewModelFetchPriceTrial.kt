/*
 * Unwraps a coupon id list held in a Ref.ObjectRef and hands it to syncAvailableCoupons, which
 * ignores it unless requestId still names the newest trial.
 */
package com.belleria.app.ui.explore

import kotlin.jvm.internal.Ref

internal suspend fun CommodityOrderConfirmViewModel.syncPriceTrialCoupons(
    couponIds: Ref.ObjectRef<List<Long>>,
    requestId: Int,
) {
    syncAvailableCoupons(couponIds.element, requestId)
}
