/*
 * Renders one coupon row in a lazy list and turns a per-coupon content-type function into the
 * index-based form that lazy lists expect. CouponItemContentType looks up the coupon at an index
 * in the list it was given, so that list must be the same one whose size the lazy list uses. Every
 * row shares one MutableState holding the pending coupon id. Tapping a row writes its id there,
 * and each row compares that id with its own to draw its selection mark, so picking one coupon
 * clears the mark on the one picked before.
 */
package com.belleria.app.ui.explore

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcSelectionMark

/**
 * An index outside the stored list makes the list lookup throw, so the stored list must match the
 * count given to the lazy list.
 */
internal class CouponItemContentType(
    private val contentType: (CommodityConfirmCouponUi) -> Any?,
    private val items: List<CommodityConfirmCouponUi>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}

/** 优惠券列表中的一行；点击后将该券记为待选中。 */
@Composable
internal fun LazyItemScope.CouponItemContent(
    c: CommodityConfirmCouponUi,
    pendingIdState: MutableState<String>,
) {
    // Reading and writing through the shared state makes a tap recompose every row that reads the
    // pending id.
    var pendingId by pendingIdState
    // The clip comes before the background, border and click ripple so they all follow the rounded
    // corners, and the padding comes last so it sits inside the tappable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF1A1A22))
            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
            .clickable(onClick = remember(c) { { pendingId = c.id } })
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcSelectionMark(pendingId == c.id)
        Spacer(Modifier.width(4.dp))
        // A weight of one gives the text column all the width left after the mark and the spacer.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    c.faceText,
                    color = CoBrandRed,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The badge appears only for the exact, case-sensitive scope value "ALL".
                if (c.effectiveScope == "ALL") {
                    Text(
                        "\u5e73\u53f0\u901a\u7528",
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .background(Color(0xFF2323FF), RoundedCornerShape(4.dp))
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                }
            }
            Text(
                c.name,
                modifier = Modifier.padding(top = 4.dp),
                color = Color(0xFFE8E8E8),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The expiry line is skipped when validEndAt is empty or only whitespace; otherwise
            // the raw string is added after a fixed prefix.
            if (c.validEndAt.isNotBlank()) {
                Text(
                    "\u6709\u6548\u671f\u81f3 " + c.validEndAt,
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color(0xFF808080),
                    fontSize = 11.sp,
                )
            }
        }
    }
}
