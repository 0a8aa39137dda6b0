/*
 * Maps each buyer in-store order tab to an optional order status and to the request parameter sets
 * used to query that tab.
 */
package com.belleria.app.ui.order

enum class BuyerInStoreOrderTabFilter {
    All,
    WaitPay,
    WaitVerify,
    Verified,
    Cancelled;

    /**
     * Only All yields null; every other tab maps to the like-named status.
     */
    val status: BuyerInStoreOrderStatus?
        get() = when (this) {
            All -> null
            WaitPay -> BuyerInStoreOrderStatus.WaitPay
            WaitVerify -> BuyerInStoreOrderStatus.WaitVerify
            Verified -> BuyerInStoreOrderStatus.Verified
            Cancelled -> BuyerInStoreOrderStatus.Cancelled
        }

    /**
     * WaitPay sets status while the others set outerStatus; only Cancelled yields several
     * candidates, one per outerStatus value.
     */
    val requestCandidates: List<BuyerInStoreOrderRequest>
        get() = when (this) {
            // Built entirely from default arguments.
            All -> listOf(BuyerInStoreOrderRequest())
            WaitPay -> listOf(BuyerInStoreOrderRequest(status = 6))
            WaitVerify -> listOf(BuyerInStoreOrderRequest(outerStatus = 200))
            Verified -> listOf(BuyerInStoreOrderRequest(outerStatus = 1000))
            Cancelled -> listOf(
                BuyerInStoreOrderRequest(outerStatus = 1002),
                BuyerInStoreOrderRequest(outerStatus = 1001),
                BuyerInStoreOrderRequest(outerStatus = 101)
            )
        }
}
