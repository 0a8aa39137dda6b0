/*
 * Combines two view models on one page. DistributionViewModel supplies the member dashboard card
 * at the top, and AccountViewModel drives the AccountContent section below it, which takes the
 * remaining height. On entry the dashboard is requested for a window ending today, and afterwards
 * the screen only reads state.dashboard. Navigation is passed straight through as callbacks, with
 * onNavigateToWithdrawalHistory handed to AccountContent as onNavigateToWithdrawnDetails and
 * onNavigateToBill as onNavigateToDetails.
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountViewModel
import com.belleria.feature.profile.DistributionViewModel
import com.belleria.feature.profile.ui.account.AccountContent

/**
 * 会员信息（分销）：上方邀请统计与成员入口，下方收益账户（可提现、待结算、账单列表）。
 */
@Composable
fun MemberScreen(
    distributionViewModel: DistributionViewModel,
    accountViewModel: AccountViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToMemberDetail: () -> Unit,
    onNavigateToActivateMember: () -> Unit,
    onNavigateToWithdrawal: () -> Unit,
    onNavigateToSettlementPending: () -> Unit,
    onNavigateToWithdrawalHistory: () -> Unit,
    onNavigateToRepayment: () -> Unit,
    onNavigateToBill: (billId: String, billTitle: String?, periodStart: String?, periodEnd: String?) -> Unit,
    onOpenCustomerService: () -> Unit,
) {
    // The by delegate reads the current StateFlow value on each recomposition, so the card updates
    // when the dashboard arrives.
    val state by distributionViewModel.uiState.collectAsState()
    LaunchedEffect(Unit) {
        // The range from six days ago through today spans seven days, the same count passed as the
        // first argument. LocalDate.toString gives ISO yyyy-MM-dd text, and the date is read only
        // once, on entry.
        val today = LocalDate.now()
        distributionViewModel.loadDashboard(7, today.minusDays(6).toString(), today.toString())
    }
    // inviteStats is read without null checks, and MemberStat prints each Int with toString, so a
    // count of 0 shows as "0".
    val invite = state.dashboard.inviteStats

    Scaffold(
        topBar = { NcTopBar(title = "会员信息", onBack = onNavigateBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .fillMaxWidth()
                    .background(NcColors.white, RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text(state.dashboard.roleName, color = NcColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    MemberStat("邀请人数", invite.inviteCount)
                    MemberStat("今日新增", invite.todayAddCount)
                    MemberStat("未激活", invite.inactiveCount)
                }
                Spacer(Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    MemberLink("成员明细", onNavigateToMemberDetail)
                    MemberLink("激活会员", onNavigateToActivateMember)
                    MemberLink("联系客服", onOpenCustomerService)
                }
            }
            // weight(1f) gives AccountContent all the height left below the dashboard card in this
            // Column.
            AccountContent(
                model = accountViewModel,
                modifier = Modifier.weight(1f),
                onNavigateToWithdrawal = onNavigateToWithdrawal,
                onNavigateToSettlementPending = onNavigateToSettlementPending,
                onNavigateToWithdrawnDetails = onNavigateToWithdrawalHistory,
                onNavigateToRepayment = onNavigateToRepayment,
                onNavigateToDetails = onNavigateToBill,
            )
        }
    }
}

@Composable
private fun MemberStat(label: String, value: Int) {
    // The value sits above its label and both are centred; the parent's SpaceBetween spreads the
    // three stats across the row.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value.toString(), color = NcColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(label, color = NcColors.textSecondary, fontSize = 12.sp)
    }
}

@Composable
private fun MemberLink(text: String, onClick: () -> Unit) {
    // The padding comes after clickable, so the 8dp margin is part of the tap area.
    Text(text, color = NcColors.textPrimary, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onClick).padding(8.dp))
}
