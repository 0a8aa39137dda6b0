/*
 * Maps a refund preset to its API type plus hours, dropping zero or negative hours.
 */
package com.belleria.app.ui.goplaypublish

/** 退款时限不大于 0 时不传小时数 */
fun GoPlayRefundPolicyPreset.toApiParams(): Pair<String, Int?> {
    val hoursBefore = refundHoursBeforeStart.takeIf { it > 0 }
    return refundPolicyTypeApi to hoursBefore
}
