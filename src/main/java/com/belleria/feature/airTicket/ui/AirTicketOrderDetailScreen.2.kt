package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.airTicket.AirTicketOrderDetail

// Status lines, order number and extra notes on the left; total and refund amount on the right.
@Composable
private fun StatusCard(detail: AirTicketOrderDetail) {
    val statusLines = statusTexts(detail.orderStatus)
    SurfaceCard(PaddingValues(horizontal = 10.dp, vertical = 10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) lets the amount column take its natural width first, so long status or
            // note text wraps here instead of pushing the prices off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                statusLines.forEachIndexed { index, line ->
                    Text(line, color = statusColor(detail.orderStatus), fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 18.sp)
                    // Spacing goes only between status lines, so the gap above the order number is
                    // always exactly 6dp.
                    if (index != statusLines.lastIndex) Spacer(Modifier.height(2.dp))
                }
                Spacer(Modifier.height(6.dp))
                // 0x80000000 is ARGB black at about 50% opacity.
                Text("订单编号：${detail.orderNo}", color = Color(0x80000000), fontSize = 11.sp)
                statusExtraLines(detail).forEach {
                    // The spacer sits inside the loop, so when there are no extra lines nothing is
                    // added below the order number.
                    Spacer(Modifier.height(4.dp))
                    Text(
                        it.text,
                        color = it.color,
                        fontSize = 11.sp,
                        textDecoration = if (it.underlined) TextDecoration.Underline else TextDecoration.None,
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                Row(verticalAlignment = Alignment.Top) {
                    Text("总价 ", color = Color(0xFF666666), fontSize = 12.sp)
                    Text("¥${detail.totalAmount}", color = Color(0xFFFF480B), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
                // The refund row is shown only when refundAmount returns non-null.
                refundAmount(detail)?.let {
                    Spacer(Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.Top) {
                        Text("退款金额 ", color = Color(0xFF666666), fontSize = 12.sp)
                        Text("¥$it", color = Color(0xFFFF480B), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
