/*
 * Renders one passenger's fee breakdown as a column: a header row with the passenger title and
 * subtotal, then small gray rows for fare, build fee, fuel surcharge and, when positive,
 * insurance, each amount going through one shared two-decimal formatter.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.airTicket.AirTicketPassengerFeeLine
import java.util.Locale

@Composable
internal fun FeePassengerBlock(line: AirTicketPassengerFeeLine) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // 乘机人 + 本人小计
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                line.passengerTitle,
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            // The total comes from subtotalYuan as given and is not summed from the rows below.
            Text(
                "¥" + formatFeeYuan(line.subtotalYuan),
                color = Color(0xFFFF480B),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        FeeSubRow("票价", line.adultFareYuan)
        FeeSubRow("民航发展基金/机建", line.buildFeeYuan)
        FeeSubRow("燃油附加", line.oilFeeYuan)
        // The test is strictly greater than zero, so a zero, negative or NaN insurance value hides
        // the row entirely.
        if (line.insuranceYuan > 0.0) {
            FeeSubRow("保险", line.insuranceYuan)
        }
    }
}

@Composable
private fun FeeSubRow(l: String, y: Double) {
    // SpaceBetween pins the label to the left edge and the amount to the right, so amounts line up
    // across rows.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(l, color = Color(0xFF666666), fontSize = 12.sp)
        Text("¥" + formatFeeYuan(y), color = Color(0xFF666666), fontSize = 12.sp)
    }
}

/**
 * Locale.US keeps a dot as the decimal separator whatever the device locale, with no grouping, so
 * 1234.5 becomes "1234.50".
 */
private fun formatFeeYuan(y: Double): String = String.format(Locale.US, "%.2f", y)
