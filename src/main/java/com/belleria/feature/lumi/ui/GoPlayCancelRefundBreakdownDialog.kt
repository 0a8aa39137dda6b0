/*
 * Shows a modal that asks the user to confirm cancelling a signup or requesting a refund, with the
 * expected amounts laid out from a GoPlayCancelRefundBreakdown. The host shows the dialog only
 * while a breakdown is present. The dialog builds the title and the two buttons, and hands the
 * amount section to the body composable. The body uses the breakdown's flags to decide which rows
 * and notices appear, and each money row formats its fen value through the shared amount
 * formatter. The caller passes a submitting flag, which changes the confirm label and disables
 * both buttons while a request is running.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.belleria.core.ui.theme.NcColors

/**
 * Visibility is controlled only by whether breakdown is null: the caller opens the dialog by
 * supplying a breakdown and closes it by clearing it. onDismiss and onConfirm clear nothing on
 * their own.
 */
@Composable
fun GoPlayCancelRefundConfirmHost(
    breakdown: GoPlayCancelRefundBreakdown?,
    submitting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    breakdown?.let {
        GoPlayCancelRefundBreakdownDialog(
            breakdown = it,
            submitting = submitting,
            onDismiss = onDismiss,
            onConfirm = onConfirm,
        )
    }
}

@Composable
fun GoPlayCancelRefundBreakdownDialog(
    breakdown: GoPlayCancelRefundBreakdown,
    submitting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The when checks submitting first, so while a request runs the confirm button shows the
    // in-progress label for both refunds and cancellations.
    val title = if (breakdown.isRefund) "确认申请退款" else "确认取消报名"
    val confirmText = when {
        submitting -> "提交中…"
        breakdown.isRefund -> "确认退款"
        else -> "确认取消"
    }
    val cardShape = RoundedCornerShape(14.dp)
    // A 999.dp radius is larger than any button height here, so the corners fully round into a
    // pill shape.
    val buttonShape = RoundedCornerShape(999.dp)
    val confirmPrimary = Color(0xFF535DFF)
    val confirmSecondaryBg = Color(0xFFF7FAFF)
    // Turning off the platform default width lets the Box below fill the whole window, so it can
    // draw its own dimmed scrim and set the card width itself.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        // The full-window Box is the dimmed backdrop, and a tap anywhere on it calls onDismiss.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.28f))
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // The empty clickable, with no ripple, consumes taps on the card so they do not fall
            // through to the backdrop's dismiss handler. Clipping comes before it so the hit area
            // follows the rounded shape. The width is 320.dp at most, and on narrower screens it
            // is the window width minus 48.dp of side padding.
            Surface(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .widthIn(max = 320.dp)
                    .fillMaxWidth()
                    .clip(cardShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { },
                shape = cardShape,
                color = NcColors.white,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = title,
                        color = NcColors.gray900,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    GoPlayCancelRefundBreakdownBody(
                        breakdown = breakdown,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Both buttons take weight(1f), so they split the row equally. Both are
                        // disabled while submitting, which blocks dismissing through the buttons
                        // and blocks a second confirm during the request.
                        TextButton(
                            onClick = onDismiss,
                            enabled = !submitting,
                            modifier = Modifier
                                .weight(1f)
                                .background(confirmSecondaryBg, buttonShape),
                            shape = buttonShape,
                            colors = ButtonDefaults.textButtonColors(contentColor = confirmPrimary),
                        ) {
                            Text(
                                text = "取消",
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        Button(
                            onClick = onConfirm,
                            enabled = !submitting,
                            modifier = Modifier.weight(1f),
                            shape = buttonShape,
                            contentPadding = PaddingValues(vertical = 12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = confirmPrimary,
                                contentColor = NcColors.white,
                            ),
                        ) {
                            Text(
                                text = confirmText,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out the amount breakdown with no buttons, using the caller's modifier. The dialog places it
 * between the title and the button row.
 */
@Composable
internal fun GoPlayCancelRefundBreakdownBody(
    breakdown: GoPlayCancelRefundBreakdown,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The warning needs three things: minutesUntilStart is known, the insurance rule is shown,
        // and the remaining minutes are strictly below the policy threshold. For example, with a
        // threshold of 60, 45 minutes shows the warning and 60 minutes does not.
        breakdown.minutesUntilStart?.let { minutes ->
            if (breakdown.showInsuranceRule && minutes < breakdown.insurancePolicy.nonRefundMinutesBeforeStart) {
                Text(
                    text = "距活动开始还有 $minutes 分钟",
                    color = Color(0xFFB45309),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color(0xFFF8FAFC),
                    shape = RoundedCornerShape(12.dp),
                )
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = if (breakdown.isRefund) "预计退款明细" else "取消后处理",
                color = Color(0xFF64748B),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // For a refund this row always appears, even when the fee is 0. For a cancellation it
            // appears only when there was a positive activity fee. In both cases it shows the
            // refundable part of the fee, not the fee that was paid.
            if (breakdown.activityFeeFen > 0L || breakdown.isRefund) {
                GoPlayBreakdownRow(
                    label = "活动费用",
                    value = formatGoPlayBreakdownAmount(breakdown.activityFeeRefundableFen),
                    color = Color(0xFF0F172A),
                )
            }
            // The row needs both a positive insurance fee and the insurance rule turned on. When
            // the insurance is refundable it shows the refundable amount. Otherwise it shows the
            // full paid fee behind a not-refunded prefix, in the muted label colour.
            if (breakdown.insuranceFeeFen > 0L && breakdown.showInsuranceRule) {
                GoPlayBreakdownRow(
                    label = "活动保险",
                    value = if (breakdown.insuranceRefundable) {
                        formatGoPlayBreakdownAmount(breakdown.insuranceRefundableFen)
                    } else {
                        "不退 ${formatGoPlayBreakdownAmount(breakdown.insuranceFeeFen)}"
                    },
                    color = if (breakdown.insuranceRefundable) Color(0xFF0F172A) else Color(0xFF64748B),
                )
            }
            // The total row is always shown, in the accent colour and bold. Only its label changes
            // between refund and cancellation.
            GoPlayBreakdownRow(
                label = if (breakdown.isRefund) "预计退回" else "预计退还",
                value = formatGoPlayBreakdownAmount(breakdown.estimatedTotalRefundFen),
                color = NcColors.socialPrimary600,
                weight = FontWeight.Bold,
            )
        }

        // The notice appears when the insurance rule is shown and the insurance cannot be
        // refunded. The policy text is trimmed, and null or blank text (for example "  ", which
        // trims to "") falls back to the built-in sentence.
        if (breakdown.showInsuranceRule && !breakdown.insuranceRefundable) {
            Text(
                text = breakdown.insurancePolicy.refundDesc?.trim().orEmpty().ifEmpty {
                    "保险费已进入承保流程，取消后不予退还。"
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color(0xFFFFFBEB),
                        shape = RoundedCornerShape(10.dp),
                    )
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                color = Color(0xFFB45309),
                fontSize = 12.sp,
                lineHeight = 18.sp,
            )
        }
    }
}

/**
 * Puts the grey label at the left edge and the value at the right edge. Callers set the value's
 * colour, and its weight is Medium unless a caller passes another, as the total row does with
 * Bold.
 */
@Composable
private fun GoPlayBreakdownRow(
    label: String,
    value: String,
    color: Color,
    weight: FontWeight = FontWeight.Medium,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = Color(0xFF64748B),
            fontSize = 13.sp,
        )
        Text(
            text = value,
            color = color,
            fontSize = 13.sp,
            fontWeight = weight,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * formatGoPlayActivityDetailAmountYuan turns the fen amount into yuan text, and this function only
 * adds the ¥ sign in front.
 */
private fun formatGoPlayBreakdownAmount(fen: Long): String =
    "¥${formatGoPlayActivityDetailAmountYuan(fen)}"
