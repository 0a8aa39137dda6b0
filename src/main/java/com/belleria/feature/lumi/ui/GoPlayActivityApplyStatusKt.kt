/*
 * Turns the integer apply status codes and the detail's joined flag into joined and
 * pending-payment answers for list and detail screens. It also builds the detail bottom button's
 * text, enabled flag and action, and routes a click on that action to callbacks. Statuses from a
 * detail pass through myApplyStatusOrNull first, which turns a free activity's pending status into
 * confirmed. When no status is given, it infers pending for a joined paid activity that has an
 * order hint. goPlayEffectiveHasJoined then lets that status override the raw hasJoined flag. The
 * button resolver checks its cases in a fixed order, and handleGoPlayJoinButtonClick acts only on
 * the action it returns.
 */
@file:JvmName("GoPlayActivityApplyStatusKt")

package com.belleria.feature.lumi.ui

import com.belleria.core.common.time.isSenseNetActivityTimeInstantBefore
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import java.time.Instant

/** 报名关闭时加入按钮的文案。 */
const val GO_PLAY_JOIN_LIFECYCLE_ENDED_LABEL = "已结束"
/**
 * Shown only when the deadline has passed but the end time has not, because the end time is
 * checked first.
 */
const val GO_PLAY_JOIN_LIFECYCLE_DEADLINE_LABEL = "报名截止"

/** 列表项是否视为已参与：有报名状态时仅已确认 / 退款中算参与，否则看 [applyJoined]。 */
fun resolveGoPlayListApplyJoined(applyJoined: Boolean?, myApplyStatus: Int?): Boolean =
    when {
        // Any present status overrides applyJoined, so applyJoined = true with status
        // PENDING_PAYMENT or REFUND_SUCCESS gives false.
        myApplyStatus != null ->
            myApplyStatus == GoPlayActivityApplyStatus.CONFIRMED ||
                myApplyStatus == GoPlayActivityApplyStatus.REFUNDING
        else -> applyJoined == true
    }

/** 列表项是否处于待支付：仅报名状态为待支付时成立。 */
fun resolveGoPlayListApplyPendingPayment(myApplyStatus: Int?): Boolean =
    when (myApplyStatus) {
        // A null status or any other code gives false.
        GoPlayActivityApplyStatus.PENDING_PAYMENT -> true
        else -> false
    }

/** 按报名状态修正是否已参与：已退款 / 待支付为否，已确认 / 退款中为是，其余沿用 [hasJoined]。 */
fun goPlayEffectiveHasJoined(
    hasJoined: Boolean,
    applyStatus: Int?,
): Boolean =
    when (applyStatus) {
        // These two codes force false even when hasJoined is true; null or an unknown code keeps
        // hasJoined as given.
        GoPlayActivityApplyStatus.REFUND_SUCCESS -> false
        GoPlayActivityApplyStatus.PENDING_PAYMENT -> false
        GoPlayActivityApplyStatus.CONFIRMED,
        GoPlayActivityApplyStatus.REFUNDING,
        -> true
        else -> hasJoined
    }

/**
 * A null hasJoined counts as false. Because the status is normalized, a free activity that reports
 * PENDING_PAYMENT arrives as CONFIRMED and counts as joined.
 */
fun GoPlayActivityDetailDto.effectiveHasJoined(): Boolean =
    goPlayEffectiveHasJoined(hasJoined == true, myApplyStatusOrNull())

/** 活动已结束或报名已截止时返回对应文案，否则为 null。 */
fun resolveGoPlayJoinLifecycleClosedLabel(
    endTime: String?,
    deadline: String?,
    nowMillis: Long = System.currentTimeMillis(),
): String? {
    val now = Instant.ofEpochMilli(nowMillis)
    return when {
        // The end time is tested before the deadline, so an activity past both shows the ended
        // label.
        isSenseNetActivityTimeInstantBefore(endTime, now) -> GO_PLAY_JOIN_LIFECYCLE_ENDED_LABEL
        isSenseNetActivityTimeInstantBefore(deadline, now) ->
            GO_PLAY_JOIN_LIFECYCLE_DEADLINE_LABEL
        else -> null
    }
}

/**
 * 根据报名状态与交互上下文，得到玩一玩详情底栏加入按钮的展示语义（与 [handleGoPlayJoinButtonClick] 配套）。
 * 付费活动的未参与文案改为带价格的支付文案。
 */
@Suppress("CyclomaticComplexMethod")
fun resolveGoPlayJoinButtonUiState(
    hasJoined: Boolean,
    applyStatus: Int?,
    isJoining: Boolean,
    isSelfHosted: Boolean,
    isFull: Boolean,
    detailReady: Boolean = true,
    notJoinedLabel: String = "免费报名",
    isPaidActivity: Boolean = false,
    priceFen: Long? = null,
    startTime: String? = null,
    endTime: String? = null,
    deadline: String? = null,
    nowMillis: Long = System.currentTimeMillis(),
): GoPlayJoinButtonUiState {
    // Built before any early return and used only by the JOIN and PAY branches; a paid activity's
    // label comes from the price, which may be null.
    val payCtaLabel =
        when {
            isPaidActivity -> formatGoPlayPayJoinButtonLabel(priceFen)
            else -> notJoinedLabel
        }
    val effectiveHasJoined =
        goPlayEffectiveHasJoined(hasJoined = hasJoined, applyStatus = applyStatus)
    // Not-ready wins over every other input, including an operation in progress.
    if (!detailReady) {
        return GoPlayJoinButtonUiState(
            text = "加载中",
            enabled = false,
            action = GoPlayJoinButtonAction.NONE,
        )
    }
    // 1. 操作进行中：优先于活动已结束等判断。
    if (isJoining) {
        // A pending status shows "paying" even when the user is not joined. For example, hasJoined
        // = false with CONFIRMED is still joined in effect, so it shows "leaving".
        return GoPlayJoinButtonUiState(
            text = when {
                applyStatus == GoPlayActivityApplyStatus.PENDING_PAYMENT -> "支付中"
                effectiveHasJoined && applyStatus == GoPlayActivityApplyStatus.REFUNDING -> "退款中"
                effectiveHasJoined -> "退出中"
                else -> "加入中"
            },
            enabled = false,
            action = GoPlayJoinButtonAction.NONE,
        )
    }
    // Checked after isJoining, so a host still sees progress text; otherwise the host gets an
    // empty disabled button.
    if (isSelfHosted) {
        return GoPlayJoinButtonUiState("", enabled = false, action = GoPlayJoinButtonAction.NONE)
    }
    // 2. 非待支付：已参与时按报名状态给出退款提示或退出，未参与时依次判断截止、满员与报名。
    if (applyStatus != GoPlayActivityApplyStatus.PENDING_PAYMENT) {
        return when {
            effectiveHasJoined -> {
                when (applyStatus) {
                    // Enabled only so that a tap shows the refund toast; it never leads to
                    // leaving.
                    GoPlayActivityApplyStatus.REFUNDING,
                    -> GoPlayJoinButtonUiState(
                        "退款中",
                        enabled = true,
                        action = GoPlayJoinButtonAction.REFUNDING_TOAST,
                    )

                    // A confirmed paid entry gets an empty disabled button and no leave action; a
                    // free one can leave.
                    GoPlayActivityApplyStatus.CONFIRMED ->
                        if (isPaidActivity) {
                            GoPlayJoinButtonUiState(
                                "",
                                enabled = false,
                                action = GoPlayJoinButtonAction.NONE,
                            )
                        } else {
                            // Null or unknown statuses reach the else below because hasJoined is
                            // true, so they also get LEAVE.
                            GoPlayJoinButtonUiState(
                                "退出",
                                enabled = true,
                                action = GoPlayJoinButtonAction.LEAVE,
                            )
                        }

                    else ->
                        GoPlayJoinButtonUiState(
                            "退出",
                            enabled = true,
                            action = GoPlayJoinButtonAction.LEAVE,
                        )
                }
            }
            else -> {
                // Lifecycle limits apply only to users who are not joined, so a joined user can
                // still leave after the end or the deadline.
                val closed = resolveGoPlayJoinLifecycleClosedLabel(
                    endTime = endTime,
                    deadline = deadline,
                    nowMillis = nowMillis,
                )
                // A closed lifecycle takes priority over being full.
                if (closed != null) {
                    GoPlayJoinButtonUiState(
                        closed,
                        enabled = false,
                        action = GoPlayJoinButtonAction.CLOSED,
                    )
                } else if (isFull) {
                    GoPlayJoinButtonUiState(
                        "满员啦~",
                        enabled = false,
                        action = GoPlayJoinButtonAction.NONE,
                    )
                } else {
                    // For a paid activity this shows the pay label but uses action JOIN, which a
                    // click routes to onJoinActivity.
                    GoPlayJoinButtonUiState(
                        payCtaLabel,
                        enabled = true,
                        action = GoPlayJoinButtonAction.JOIN,
                    )
                }
            }
        }
    }
    // Only PENDING_PAYMENT reaches here, and end time, deadline and isFull are not checked. A raw
    // free pending status, passed without normalizing, yields LEAVE.
    return when {
        isPaidActivity ->
            GoPlayJoinButtonUiState(
                text = payCtaLabel,
                enabled = true,
                action = GoPlayJoinButtonAction.PAY,
            )
        else ->
            GoPlayJoinButtonUiState(
                text = "退出",
                enabled = true,
                action = GoPlayJoinButtonAction.LEAVE,
            )
    }
}

/**
 * 按按钮动作分发点击：待支付且有订单号时继续支付，否则重新报名。
 */
fun handleGoPlayJoinButtonClick(
    action: GoPlayJoinButtonAction,
    activityId: String,
    detail: GoPlayActivityDetailDto?,
    onJoinActivity: (String) -> Unit,
    onLeaveActivity: (String) -> Unit,
    onBeginPayPendingApply: (String, String, String) -> Unit,
    onPayPendingApply: (String, String, String) -> Unit,
    onRefundingToast: () -> Unit,
) {
    when (action) {
        GoPlayJoinButtonAction.JOIN -> onJoinActivity(activityId)
        GoPlayJoinButtonAction.LEAVE -> onLeaveActivity(activityId)
        GoPlayJoinButtonAction.PAY -> {
            // The pending order is read from the detail at click time; a null detail falls back to
            // joining.
            val orderNo = detail?.pendingPayOrderNo()
            if (!orderNo.isNullOrBlank()) {
                // A missing or non-positive order id is passed as an empty string.
                onBeginPayPendingApply(activityId, orderNo, detail?.pendingPayOrderId() ?: "")
            } else {
                onJoinActivity(activityId)
            }
        }
        GoPlayJoinButtonAction.REFUNDING_TOAST -> onRefundingToast()
        // The resolver pairs these actions with a disabled button, so they do nothing here.
        GoPlayJoinButtonAction.CLOSED,
        GoPlayJoinButtonAction.NONE,
        -> Unit
    }
}

/** 是否付费活动：总价大于 0，或保险为必选。 */
val GoPlayActivityDetailDto.isPaidActivity: Boolean
    get() = goPlayTotalPriceFen() > 0L || effectiveInsureType() == "MUST"

fun GoPlayActivityDetailDto.myApplyStatusOrNull(): Int? {
    // Computed once and used both to normalize a present status and to decide whether to infer
    // one.
    val paid = isPaidActivity
    if (myApplyStatus != null) {
        val s = myApplyStatus!!
        // Only PENDING_PAYMENT is rewritten, and only for free activities; every other code is
        // returned unchanged.
        if (!paid && s == GoPlayActivityApplyStatus.PENDING_PAYMENT) {
            return GoPlayActivityApplyStatus.CONFIRMED // 免费活动不存在待支付
        }
        return s
    }
    // 无报名状态时：已参与的付费活动若带有待支付订单线索，推断为待支付。
    if (hasJoined == true && paid && hasPendingPayOrderHint()) {
        // Inferred only when all three hold: joined, paid, and an order number or positive id is
        // present.
        return GoPlayActivityApplyStatus.PENDING_PAYMENT
    }
    // Null means no status, and callers then fall back to the hasJoined flag.
    return null
}

/**
 * An order id of 0 or less does not count, because pendingPayOrderId drops it; a blank order
 * number does not count either.
 */
private fun GoPlayActivityDetailDto.hasPendingPayOrderHint(): Boolean =
    !pendingPayOrderNo().isNullOrBlank() || !pendingPayOrderId().isNullOrBlank()

/** 去除首尾空白后的待支付订单号，为空时为 null。 */
fun GoPlayActivityDetailDto.pendingPayOrderNo(): String? =
    myApplyOrderNo?.trim()?.takeIf { it.isNotEmpty() }

/** 正数的待支付订单 id 字符串，否则为 null。 */
fun GoPlayActivityDetailDto.pendingPayOrderId(): String? =
    myApplyOrderId?.takeIf { it > 0L }?.toString()
