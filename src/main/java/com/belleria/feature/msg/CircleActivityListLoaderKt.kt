/*
 * Turns one activity row into the label and tap state of its apply button. The button text comes
 * from the price in fen, and the state comes from a fixed order of checks on status, time and
 * capacity. Each check returns as soon as it matches, so earlier checks win over later ones.
 */
package com.belleria.feature.msg

import com.belleria.core.common.time.isSenseNetActivityTimeInstantBefore
import java.time.Instant

/**
 * A null or non-positive price means free. Otherwise fen are split into yuan and two-digit fen, so
 * 1999 gives "19.99" and 5 gives "0.05", prefixed by the escaped currency sign.
 */
internal fun circleActivityApplyButtonText(priceFen: Long?): String {
    val v = priceFen ?: 0L
    return when {
        v <= 0L -> "免费报名"
        else -> {
            val y = v / 100
            val c = "%02d".format(v % 100)
            "\uFFE5$y.$c 报名"
        }
    }
}

internal fun resolveCircleActivityApplyButtonState(
    item: CircleDetailActivityListItem,
    nowMillis: Long = System.currentTimeMillis(),
): CircleActivityApplyButtonState {
    val isPaid = (item.priceFen ?: 0L) > 0L
    // The status is trimmed and upper-cased, so " end " matches "END".
    val s = item.rawActivityStatus.trim().uppercase()

    when (s) {
        "CANCEL" -> return CircleActivityApplyButtonState("已取消", false)
        "END" -> return CircleActivityApplyButtonState("已结束", false)
        "REJECT" -> return CircleActivityApplyButtonState("已驳回", false)
        "AUDITING" -> return CircleActivityApplyButtonState("审核中", false)
        else -> Unit
    }

    val now = Instant.ofEpochMilli(nowMillis)
    val endPassed = isSenseNetActivityTimeInstantBefore(item.endTime, now)
    if (endPassed) return CircleActivityApplyButtonState("已结束", false)

    // A capacity of 0 or less means unlimited, so the row is never full.
    val soldOutRemain = item.capacity > 0 && item.joined >= item.capacity
    // A remainCount from the list wins over counting joined places. With capacity 20 and joined
    // 20, a remainCount of 3 is not full, while a null remainCount is full. The result is only
    // used at the last check, after the deadline.
    val listSaysFull = when {
        item.capacity > 0 -> item.remainCount?.let { it <= 0 } ?: soldOutRemain
        else -> false
    }

    // A RUNNING status or a start time already passed both end in the in-progress label, even if
    // the user has applied.
    val engaged = s == "RUNNING" ||
        isSenseNetActivityTimeInstantBefore(item.startTime, now)
    if (engaged) return CircleActivityApplyButtonState("进行中", false)

    when (item.myApplyStatus) {
        1 -> return CircleActivityApplyButtonState("已报名", false)
        2 -> return CircleActivityApplyButtonState("退款中", false)
        // Status 0 (unpaid) stays tappable only for paid rows, so the user can pay. A free row
        // with status 0 shows as applied.
        0 -> {
            if (isPaid) return CircleActivityApplyButtonState("待支付", true)
            return CircleActivityApplyButtonState("已报名", false)
        }
        else -> Unit
    }

    // This flag is only checked when myApplyStatus is null or outside 0 to 2.
    if (item.isApplyJoined) return CircleActivityApplyButtonState("已报名", false)

    val applyClosed = isSenseNetActivityTimeInstantBefore(item.deadline, now)
    if (applyClosed) return CircleActivityApplyButtonState("报名截止", false)

    if (listSaysFull) return CircleActivityApplyButtonState("已满员", false)

    return CircleActivityApplyButtonState(circleActivityApplyButtonText(item.priceFen), true)
}
