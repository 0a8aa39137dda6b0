/*
 * Builds the header of the Jiaozi balance screen: a dark rounded card with the balance, an
 * illustration and three summary figures, then a "recent transactions" title row with a clickable
 * "view all" link. The public composable takes the state holder and a navigation callback and
 * emits the card, spacers and title row as siblings in whatever layout calls it. The private card
 * composable is the only place that reads the state value and hands its fields to child
 * composables.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.profile.JiaoziBalanceUiState

/**
 * Jiaozi Balance header item: the balance card followed by the recent transactions title row.
 */
@Composable
internal fun JiaoziBalanceHeaderItem(
    uiState: State<JiaoziBalanceUiState>,
    onNavigateToDetails: () -> Unit,
) {
    // Balance card
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = CardBgDark)
    ) {
        // Passes the State holder rather than its value, so the value is read inside the card
        // content.
        JiaoziBalanceCardContent(uiState)
    }

    // Section title with "查看全部" button
    Spacer(Modifier.height(20.dp))
    // Space-between pushes the title to the start and the link to the end of the full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "最近交易记录",
            fontSize = 14.sp,
            color = TextPrimaryOnDark,
            fontWeight = FontWeight.Medium
        )
        // Only this text is clickable; tapping it calls onNavigateToDetails with no arguments.
        Text(
            text = "查看全部",
            fontSize = 11.sp,
            color = TextSecondaryOnDark,
            modifier = Modifier.clickable { onNavigateToDetails() }
        )
    }
    // Trailing gap separates the title row from whatever the caller places next.
    Spacer(Modifier.height(6.dp))
}

/** 余额卡内容：余额、插画，以及累计获得 / 累计支出 / 冻结中三项。 */
@Composable
private fun JiaoziBalanceCardContent(uiState: State<JiaoziBalanceUiState>) {
    // Read once so every field below comes from the same snapshot of the state.
    val state = uiState.value
    Column(modifier = Modifier.padding(16.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 lets the text column take all width left after the fixed 72 dp
            // illustration.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = "交子余额", fontSize = 13.sp, color = TextSecondaryOnDark)
                Spacer(Modifier.height(6.dp))
                // The font size is derived from the balance itself, so the same number drives both
                // text and size.
                Text(
                    text = state.balance.toString(),
                    fontSize = balanceFontSize(state.balance),
                    color = TextPrimaryOnDark,
                    fontWeight = FontWeight.Bold
                )
            }
            WalletIllustration(modifier = Modifier.size(72.dp))
        }
        Spacer(Modifier.height(12.dp))
        // Maps totalIncome to earned, totalExpense to spent and frozenBalance to frozen.
        WalletSummarySection(
            earned = state.totalIncome,
            spent = state.totalExpense,
            frozen = state.frozenBalance,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
