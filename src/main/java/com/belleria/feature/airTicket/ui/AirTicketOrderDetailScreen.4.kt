package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.airTicket.AirTicketOrderDetail

// Passenger card of the order detail screen: lists each passenger with the
// ticket number and a copy action, then the contact mobile and a notice.
@Composable
private fun PassengerCard(detail: AirTicketOrderDetail) {
    // Composition locals can be read only during composition, not inside the click lambda, so the
    // clipboard is captured here.
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    SurfaceCard(PaddingValues(horizontal = 10.dp, vertical = 15.dp)) {
        SectionTitle("出行信息")
        Text("乘机人信息", color = Color(0x80000000), fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(6.dp))
        detail.passengers.forEach { passenger ->
            val muted = passenger.status != "NORMAL"
            val primaryText = if (muted) Color(0x80000000) else Color.Black
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 29.dp, bottom = 15.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(passenger.passengerName, color = primaryText, fontSize = 13.sp)
                    Spacer(Modifier.width(12.dp))
                    // Only "CHD" gets the highlighted child badge; every other type, unknown ones
                    // included, shows as adult.
                    if (passenger.psgerType == "CHD") {
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(SocialDesignTokens.PRIMARY600.copy(alpha = 0.1f))
                                .padding(horizontal = 6.dp),
                        ) {
                            Text("儿童", color = SocialDesignTokens.PRIMARY600, fontSize = 12.sp)
                        }
                    } else {
                        Text("成人", color = primaryText, fontSize = 13.sp)
                    }
                    // The status label and its spacer are added only when passengerStatusText
                    // gives a non-null label for this status.
                    passengerStatusText(passenger.status)?.let { status ->
                        Spacer(Modifier.width(30.dp))
                        Text(status, color = Color(0xFFFF480B), fontSize = 13.sp)
                    }
                }
                Spacer(Modifier.height(3.dp))
                Text("身份证：${passenger.certificateNo ?: "-"}", color = primaryText, fontSize = 13.sp)
                // The ticket number and its copy action appear only when the number is non-blank
                // and the order is not "CANCELLED"; a cancelled order hides every ticket number,
                // even ones already issued.
                val ticketNo = passenger.ticketNo?.takeIf { it.isNotBlank() && detail.orderStatus != "CANCELLED" }
                if (ticketNo != null) {
                    Spacer(Modifier.height(3.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("票号：$ticketNo", color = primaryText, fontSize = 13.sp)
                        Spacer(Modifier.width(18.dp))
                        Row(
                            Modifier.clickable {
                                // Copies exactly the ticket number shown above, then confirms with
                                // a short prompt.
                                clipboard.setText(AnnotatedString(ticketNo))
                                NcWeakPrompt.show("复制成功")
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            NcImage(
                                "/static/airTicket/copy-img.png",
                                contentDescription = "复制票号",
                                modifier = Modifier.size(12.dp),
                                contentScale = ContentScale.Fit,
                            )
                            Spacer(Modifier.width(6.dp))
                            Text("复制", color = SocialDesignTokens.PRIMARY600, fontSize = 12.sp)
                        }
                    }
                }
                // On a cancelled order each passenger's own mobile takes the place of the ticket
                // line, with "-" when it is null.
                if (detail.orderStatus == "CANCELLED") {
                    Spacer(Modifier.height(3.dp))
                    Text("联系手机：${passenger.mobile ?: "-"}", color = primaryText, fontSize = 13.sp)
                }
            }
        }
        Text("联系手机", color = Color(0x80000000), fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(6.dp))
        Column(Modifier.padding(horizontal = 22.dp)) {
            // The contact mobile is the first passenger's; "-" shows when the list is empty or
            // that mobile is null.
            Text(detail.passengers.firstOrNull()?.mobile ?: "-", color = Color(0xFF333333), fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            Text(
                "请确保手机畅通，并随时关注邮件通知，以便卖家在航班变动时通知到您",
                color = Color(0xFF999999),
                fontSize = 11.sp,
            )
        }
    }
}
