package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.airTicket.AirTicketOrderDetail

@Composable
private fun SectionTitle(title: String) {
    Text(title, color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    // Alpha 0x14 is 20/255, about 8% black.
    HorizontalDivider(Modifier.padding(top = 6.dp, bottom = 10.dp), color = Color(0x14000000))
}

@Composable
internal fun BottomActionBar(
    detail: AirTicketOrderDetail,
    onContact: () -> Unit,
    onCancelOrder: () -> Unit,
    onPay: () -> Unit,
    onRefund: () -> Unit,
    onChange: () -> Unit
) {
    // Statuses in which the ticket can still be changed or refunded
    val normalOperable = detail.orderStatus in listOf(
        "WAIT_TRAVEL",
        "PARTIAL_REFUND_CHANGE",
        "CHANGE_FAIL",
        "REFUND_FAIL",
        "TRAVELING"
    )
    // Buttons pack to the right edge in call order, so each primary action comes last. A status
    // matching no branch leaves an empty bar that still takes its padding.
    Row(
        Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
            .padding(horizontal = 15.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While a change is in progress, contacting support is the only action shown.
        if (detail.orderStatus == "CHANGING") SecondaryAction("联系客服", onContact)
        if (normalOperable) {
            SecondaryAction("改签", onChange)
            PrimaryAction("退票", onRefund)
        }
        // Cancelling is offered only when sourceOrderId is null or blank, so a WAIT_PAY order that
        // has one still gets the pay button but no cancel.
        if (detail.orderStatus == "WAIT_PAY" && detail.sourceOrderId.isNullOrBlank()) SecondaryAction("取消订单", onCancelOrder)
        if (detail.orderStatus == "WAIT_PAY") PrimaryAction("继续支付", onPay)
    }
}

@Composable
private fun SecondaryAction(text: String, onClick: () -> Unit) {
    ActionChip(text, Color(0xFFF4F6F8), Color(0xFF333333), onClick)
}

@Composable
private fun PrimaryAction(text: String, onClick: () -> Unit) {
    ActionChip(text, SocialDesignTokens.PRIMARY100, SocialDesignTokens.PRIMARY600, onClick)
}
