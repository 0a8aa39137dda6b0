/*
 * Renders the itinerary section of a refund screen as one lazy-list item, taken from an order
 * detail supplied at construction. Calling the instance like a function places a numbered, titled
 * card holding the route line above the departure-time line.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.airTicket.AirTicketOrderDetail

internal class TripSectionItem(
    private val detail: AirTicketOrderDetail
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RefundSectionCard(title = "03 退票行程") {
            // Joins the two city names with 一 between them, so cities A and B read "A一B".
            Text(
                text = "${detail.departureCityName}一${detail.arrivalCityName}",
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Alpha 0x80 is 128 of 255, about half-transparent black, so the time reads as
            // secondary text; the time is shown as stored, followed by 起飞.
            Text(
                text = "${detail.departureTime}起飞",
                color = Color(0x80000000),
                fontSize = 11.sp
            )
        }
    }
}
