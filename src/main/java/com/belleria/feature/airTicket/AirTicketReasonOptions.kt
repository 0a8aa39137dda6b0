/*
 * Holds two fixed, read-only reason lists, one for refunds and one for flight changes, built once
 * as a singleton.
 */
package com.belleria.feature.airTicket

/** 退改原因（first 为提交的原因代码，second 为展示文案） */
object AirTicketReasonOptions {

    /**
     * Six refund reasons, each code prefixed REFUND_, in this order.
     */
    val refundReasons: List<Pair<String, String>> = listOf(
        "REFUND_VOLUNTARY_NORMAL" to "我要改变行程计划，我不想飞了",
        "REFUND_FORCE_REJECT" to "已在航司/机场等申请过退票",
        "REFUND_AUDIT_FLIGHT" to "航班取消/变动申请退票",
        "REFUND_NAME_ERROR" to "买错了",
        "REFUND_REBUY" to "买重了",
        "REFUND_SICK" to "本人或陪同人因伤病无法出行",
    )

    /**
     * Two change reasons, each code prefixed CHANGE_.
     */
    val changeReasons: List<Pair<String, String>> = listOf(
        "CHANGE_SAME_CLASS" to "我要改变行程计划，我要改航班",
        "CHANGE_DELAY_FREE" to "航班延误或取消，航班时刻变更",
    )
}
