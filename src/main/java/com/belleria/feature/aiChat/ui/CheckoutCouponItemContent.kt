/*
 * Builds the item renderer for a lazy list of checkout coupon options: the returned lambda takes
 * an index and draws that option's row. Selection is shared through one MutableState holding the
 * pending id. Each row reads it to show its selection mark and writes its own id when tapped, so
 * the state change recomposes the rows and moves the mark. The row layout depends on whether a
 * face-value label is present. The three colour constants below style the row background, the face
 * value and the scope tag.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcSelectionMark
import com.belleria.feature.aiChat.AiChatCheckoutCouponOption

/**
 * The index goes straight into items, so it must lie in 0 until items.size or the lookup throws.
 * The click lambda is remembered with option as its key, so it is rebuilt only when the option at
 * that index changes.
 */
fun CheckoutCouponItemContent(
    items: List<AiChatCheckoutCouponOption>,
    pendingIdDelegate: MutableState<Long?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // 券列表单项：有面额时展示面额、适用范围、标题和有效期，否则展示标题、副标题和金额；点击时把该券 id 写回底部 sheet 的待选状态。
    val option = items[index]
    val noFaceValue = option.faceValueLabel.isNullOrBlank()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(AiChatCoCouponItemBg)
            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
            .clickable(onClick = remember(option) { { pendingIdDelegate.value = option.id } })
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Because this reads pendingIdDelegate.value during composition, each click recomposes the
        // rows. The mark is on only for the row whose id matches.
        NcSelectionMark(pendingIdDelegate.value == option.id)
        Spacer(Modifier.width(4.dp))
        // The weight gives the column all the width left after the mark and the spacer, so the
        // text wraps or is cut inside the row.
        Column(Modifier.weight(1f)) {
            // A null, empty or whitespace-only label takes the else branch. For example, "  " is
            // treated as no face value.
            if (!noFaceValue) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The elvis fallback only satisfies the type checker. In this branch the label
                    // is already known to be non-blank.
                    Text(
                        option.faceValueLabel ?: "",
                        color = AiChatCoBrandRed,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    val effectiveScope = option.effectiveScope
                    // The tag shows only when the trimmed scope matches ALL in any letter case.
                    // For example, " all " shows it and "ALL_SHOP" does not.
                    if (effectiveScope != null && effectiveScope.trim().equals("ALL", ignoreCase = true)) {
                        Text(
                            "\u5e73\u53f0\u901a\u7528",
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .background(AiChatCoScopeTagBlue, RoundedCornerShape(4.dp))
                                .padding(horizontal = 4.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 10.sp
                        )
                    }
                }
                // In this layout the title is kept to one line and ends with an ellipsis when too
                // long.
                Text(
                    option.title,
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color(0xFFE8E8E8),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Null or blank validity text is skipped, so no empty padded line is left.
                option.validUntilText?.takeIf { it.isNotBlank() }?.let { validUntilText ->
                    Text(
                        validUntilText,
                        modifier = Modifier.padding(top = 4.dp),
                        color = Color(0xFF808080),
                        fontSize = 11.sp
                    )
                }
            } else {
                // Unlike the face-value layout, this title has no line limit and may wrap.
                Text(
                    option.title,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                // A blank subtitle is dropped the same way as the validity text.
                option.subtitle?.takeIf { it.isNotBlank() }?.let { subtitle ->
                    Text(
                        subtitle,
                        modifier = Modifier.padding(top = 4.dp),
                        color = Color.White.copy(alpha = 0.64f),
                        fontSize = 12.sp
                    )
                }
                // Amount text is optional, and a null or blank value draws nothing.
                option.amountText?.takeIf { it.isNotBlank() }?.let { amountText ->
                    Text(
                        amountText,
                        modifier = Modifier.padding(top = 4.dp),
                        color = Color(0xFF808080),
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}

/** Background of one coupon row in the checkout coupon sheet. */
internal val AiChatCoCouponItemBg = Color(0xFF1F2430)

/** The coupon face value colour. */
internal val AiChatCoBrandRed = Color(0xFFFF4D4F)

/** Background of the "platform-wide" scope tag. */
internal val AiChatCoScopeTagBlue = Color(0xFF3B82F6)
