package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.airTicket.AirTicketOrderDetail

// Flight information card: section title, departure and arrival times with route,
// cabin and fares, and the flight number with its duration.
@Composable
private fun FlightInfoCard(detail: AirTicketOrderDetail) {
    SurfaceCard(
        PaddingValues(horizontal = 10.dp, vertical = 15.dp)
    ) {
        SectionTitle("航班信息")

        // The date comes from the departure time only, so an arrival on a later day shows just its
        // clock time below.
        Text(
            formatDisplayDate(detail.departureTime),
            fontSize = 16.sp,
            color = Color.Black
        )

        Spacer(Modifier.height(6.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = extractTime(detail.departureTime),
                fontSize = 20.sp,
                color = Color.Black,
                fontWeight = FontWeight.Medium
            )

            Text(
                text = "⇀",
                modifier = Modifier.padding(horizontal = 8.dp),
                color = Color.Black,
                fontSize = 15.sp
            )

            Text(
                text = extractTime(detail.arrivalTime),
                fontSize = 20.sp,
                color = Color.Black,
                fontWeight = FontWeight.Medium
            )

            // Terminals are appended straight onto the airport names, and a null terminal adds
            // nothing. For example, departure "PEK" with "T3" and arrival "SHA" with no terminal
            // gives "PEKT3-SHA".
            Text(
                text = "${detail.departureAirport}${detail.departureTerm.orEmpty()}-${detail.arrivalAirport}${detail.arrivalTerm.orEmpty()}",
                modifier = Modifier.padding(start = 22.dp),
                color = Color(0xFF494949),
                fontSize = 10.sp
            )
        }

        Spacer(Modifier.height(6.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(cabinText(detail.cabinSequence), fontSize = 12.sp, color = Color.Black)
            // Only the first passenger's fare is shown. It shows "0" when there are no passengers
            // or that fare is null.
            Text(
                "成人¥${detail.passengers.firstOrNull()?.flightAmount ?: "0"}",
                fontSize = 12.sp,
                color = Color.Black
            )
            Text("机建燃油¥${fuelAndAirportFee(detail)}", fontSize = 12.sp, color = Color.Black)
        }

        Spacer(Modifier.height(6.dp))

        Row(
            modifier = Modifier.padding(start = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Airline code and flight number are joined with no separator.
            Text(
                text = detail.airlineCode + detail.flightNo,
                color = Color(0xFF494949),
                fontSize = 9.sp
            )
            Text(
                " | ",
                color = Color(0xFF494949),
                fontSize = 9.sp
            )
            Text(
                text = flightDuration(detail.departureTime, detail.arrivalTime),
                color = Color(0xFF494949),
                fontSize = 9.sp
            )
        }
    }
}
