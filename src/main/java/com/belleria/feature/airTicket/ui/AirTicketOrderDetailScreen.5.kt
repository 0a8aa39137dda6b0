package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.feature.airTicket.AirTicketOrderDetail

// Insurance card: one row per insurance product with its name and bought count.
@Composable
private fun InsuranceCard(detail: AirTicketOrderDetail) {
    SurfaceCard(PaddingValues(horizontal = 10.dp, vertical = 15.dp)) {
        SectionTitle("出行保障")
        // A missing insurance detail or product list yields no rows, but the section title is
        // still drawn.
        detail.insuranceOrderDetail?.productInfos.orEmpty().forEachIndexed { index, product ->
            if (index > 0) Spacer(Modifier.height(6.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    NcImage("/static/airTicket/insurance-img.png", Modifier.size(20.dp), "出行保障", ContentScale.Fit)
                    Text(product.productName, color = Color.Black, fontSize = 11.sp)
                }
                // The count is pinned to the right edge by the outer SpaceBetween row; a buyCount
                // of 2 renders as "X2份".
                Text("X${product.buyCount}份", color = Color.Black, fontSize = 13.sp)
            }
        }
    }
}
