/*
 * Holds at most one pending activity order payment. Peek reads it and leaves it in place, consume
 * returns it and empties the slot, and clear discards it.
 */
package com.belleria.app.goplay

import com.belleria.feature.lumi.ui.GoPlayPendingActivityOrderPay

/** 待执行的活动保险确认会话。 */
class GoPlayInsuranceConfirmSession {
    /**
     * Volatile makes a write from one thread visible to later reads on other threads.
     */
    @Volatile
    private var pending: GoPlayPendingActivityOrderPay? = null

    fun setPending(pay: GoPlayPendingActivityOrderPay) {
        pending = pay
    }

    fun peekPending(): GoPlayPendingActivityOrderPay? = pending

    fun consumePending(): GoPlayPendingActivityOrderPay? = pending.also { pending = null }

    fun clear() {
        pending = null
    }
}
