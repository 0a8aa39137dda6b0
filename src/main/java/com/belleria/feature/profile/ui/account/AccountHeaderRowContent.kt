/*
 * Draws a full-width row of two equal-width columns split by a thin vertical divider. Each column
 * is a HeaderFooterItem that shows a label, a compact money value from the account detail, and a
 * tap callback.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.core.network.api.AccountDetailDto

/**
 * detail may be null, and then formatCompactMoney receives null for both amounts.
 */
internal class AccountHeaderRowContent(private val detail: AccountDetailDto?,
    private val onNavigateToWithdrawnDetails: () -> Unit,
    private val onNavigateToRepayment: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // IntrinsicSize.Min makes the row as tall as its tallest child. This lets the divider's
        // fillMaxHeight match the columns instead of stretching to all available height.
        Row(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(horizontal = 0.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) on both columns splits the width left after the 1dp divider evenly
            // between them.
            HeaderFooterItem(
                Modifier.weight(1f),
                "已提现",
                formatCompactMoney(detail?.withdrawnAmount),
                onNavigateToWithdrawnDetails,
            )
            // Fixed 1dp divider between the two columns. It fills the row height less its
            // 6dp top and bottom padding.
            Box(
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 6.dp)
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(Color(0xFFD8DBEA)),
            )
            // The second column takes its value from repaidAmount and opens the repayment screen
            // when tapped.
            HeaderFooterItem(
                Modifier.weight(1f),
                "已还款",
                formatCompactMoney(detail?.repaidAmount),
                onNavigateToRepayment,
            )
        }
    }
}
