/*
 * Draws a small outlined coupon tag: a fixed "券" label, a faint vertical divider, then the
 * caller's coupon text, all in one orange at 10sp. One Row centers the pieces vertically, and the
 * caller's modifier comes first in the chain, so its size and placement wrap the clip, border and
 * padding.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun NcCouponChip(
    couponText: String,
    modifier: Modifier = Modifier,
) {
    // Border, divider and both texts share this color so they stay matched; the divider uses it at
    // 45% alpha.
    val couponOrange = Color(0xFFF47553)
    // Clip and border use the same 3dp shape so the outline follows the rounded corners, and zero
    // vertical padding keeps the chip only as tall as its content.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(3.dp))
            .border(1.dp, couponOrange, RoundedCornerShape(3.dp))
            .padding(horizontal = 4.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "券",
            color = couponOrange,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.width(2.dp))
        // A 1dp by 10dp bar, as tall as the 10sp text's font size.
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(10.dp)
                .background(couponOrange.copy(alpha = 0.45f)),
        )
        Spacer(modifier = Modifier.width(2.dp))
        // With one line and ellipsis, long coupon text ends in "…" instead of wrapping when the
        // chip's width is limited.
        Text(
            text = couponText,
            color = couponOrange,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
