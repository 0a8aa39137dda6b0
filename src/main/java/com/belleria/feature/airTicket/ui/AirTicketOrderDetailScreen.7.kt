package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun ActionChip(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    onClick: () -> Unit
) {
    // Modifier order matters here. The 4dp start padding comes before clip and background, so it
    // is an uncoloured, non-clickable gap. Clicks and ripple are clipped to the rounded shape. The
    // 92dp minimum width counts the 18dp side padding too.
    Box(
        modifier = Modifier
            .padding(start = 4.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .defaultMinSize(minWidth = 92.dp)
            .padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor, fontSize = 14.sp, textAlign = TextAlign.Center)
    }
}

@Composable
private fun SurfaceCard(
    values: PaddingValues = PaddingValues(10.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    // Padding comes after background, so the white area includes it. By default the content sits
    // 10dp in from every edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(values),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { content() }
}

// Maps an order status code to the texts shown for it; unknown codes show "待出票".
private fun statusTexts(status: String): List<String> {
    // Matching is exact and case-sensitive. FLIGHT_CANCEL is the only code that yields two texts.
    return when (status) {
        "WAIT_TRAVEL" -> listOf("待出行")
        "TRAVELING" -> listOf("待出行（已改签）")
        "COMPLETED" -> listOf("已完成")
        "PERSON_DEAL_REFUND" -> listOf("人工处理退票")
        "WAIT_PAY" -> listOf("待支付")
        "INVALIDATED" -> listOf("已作废")
        "FLIGHT_DELAY" -> listOf("航班延误")
        "ISSUE_FAIL" -> listOf("出票失败")
        "CHANGE_FAIL" -> listOf("改签失败，待出行")
        "REFUND_FAIL" -> listOf("退票失败，待出行")
        "CANCELLED" -> listOf("已取消")
        "REFUNDED" -> listOf("已退票")
        "CHANGING" -> listOf("改签审核中")
        "FLIGHT_CHANGE_NO_DETAIL" -> listOf("航班变更")
        "PARTIAL_REFUND_CHANGE" -> listOf("待出行（部分已退改签）")
        "ISSUING" -> listOf("出票中,请耐心等待")
        "FLIGHT_CHANGE" -> listOf("航班变更")
        "FLIGHT_CANCEL" -> listOf("待出行", "航班取消")
        else -> listOf("待出票")
    }
}
