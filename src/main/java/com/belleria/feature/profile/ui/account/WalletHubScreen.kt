/*
 * Shows a wallet hub built from WalletHubViewModel state, recomposing on each state emission and
 * listing one card per account followed by a coupon summary card. Loading starts once when the
 * screen enters composition. The top bar's refresh action calls refresh, and its spinner follows
 * the same loading flag. Each account card chooses its layout from the account type and opened
 * status, and clicks are routed by type to the caller's navigation callbacks.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.WalletHubAccountItem
import com.belleria.feature.profile.WalletHubViewModel
import com.belleria.feature.profile.formatMineBalanceYuan
import com.belleria.feature.profile.formatPointsAmount
import com.belleria.feature.profile.isWalletAccountOpened
import com.belleria.feature.profile.walletHubAccountTitleRemark

@Composable
fun WalletHubScreen(
    viewModel: WalletHubViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToAccountBalance: () -> Unit,
    onNavigateToPocketMoney: () -> Unit,
    onNavigateToPoints: () -> Unit,
    onNavigateToMyCoupon: () -> Unit
) {
    // Reading uiState through the delegate makes every new state emitted by the view model
    // recompose this function.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, so onAppear runs once each time the screen enters composition, not on every
    // recomposition; refresh stays a separate, user-triggered call.
    LaunchedEffect(Unit) {
        viewModel.onAppear()
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "我的钱包",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary,
                actions = {
                    WalletTopBarRefreshAction(
                        refreshing = uiState.loading,
                        color = NcColors.textPrimary,
                        onRefresh = viewModel::refresh
                    )
                }
            )
        },
        containerColor = NcColors.pageBg
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Cards appear in the order the view model lists accounts; an empty list leaves only
            // the coupon card.
            uiState.accounts.forEach { item ->
                WalletHubAccountCard(
                    item = item,
                    loading = uiState.loading && uiState.accounts.isEmpty(),
                    onClick = {
                        // Account types: 1 = balance, 5 = pocket money, 4 = points
                        when (item.type) {
                            // A type outside 1, 5 and 4 matches no branch, so tapping that card
                            // does nothing.
                            1 -> onNavigateToAccountBalance()
                            5 -> onNavigateToPocketMoney()
                            4 -> onNavigateToPoints()
                        }
                    }
                )
            }
            // Its loading state applies only while loading with no accounts yet, so a refresh over
            // existing data keeps showing the last count.
            WalletCouponSummaryCard(
                couponCount = uiState.couponUnusedCount,
                loading = uiState.loading && uiState.accounts.isEmpty(),
                onClick = onNavigateToMyCoupon
            )
        }
    }
}

@Composable
private fun WalletHubAccountCard(
    item: WalletHubAccountItem,
    loading: Boolean,
    onClick: () -> Unit
) {
    val summary = item.summary
    // Points are handled before the opened check, so a type 4 account always gets the points card,
    // even when its account is not opened, and never uses the palettes below.
    if (item.type == 4) {
        WalletPointsSummaryCard(
            formatPointsAmount(summary.totalIncomeAmount),
            formatPointsAmount(summary.withdrawableAmount),
            formatPointsAmount(summary.freezeAmount),
            loading = loading,
            onClick = onClick
        )
        // The early return keeps the points account from also rendering an asset card.
        return
    }

    val style = walletHubCardStyle(item.type)
    val titleRemark = walletHubAccountTitleRemark(item.type)

    // Unopened accounts get a placeholder card that still carries the title, palette, remark and
    // click handler, so tapping it navigates like an opened one.
    if (!isWalletAccountOpened(summary.accountId)) {
        WalletHubUnopenedAccountCard(
            title = item.title,
            gradientColors = style.gradientColors,
            titleRemark = titleRemark,
            onClick = onClick
        )
        return
    }

    // The four amounts are passed positionally, so their order (withdrawable, total income, total
    // withdrawn, freeze) must match the card's parameter order.
    WalletAssetSummaryCard(
        formatMineBalanceYuan(summary.withdrawableAmount),
        formatMineBalanceYuan(summary.totalIncomeAmount),
        formatMineBalanceYuan(summary.totalWithdrawnAmount),
        formatMineBalanceYuan(summary.freezeAmount),
        title = item.title,
        titleRemark = titleRemark,
        settlementText = if (item.showSettlement) {
            // The settlement amount is formatted only when the item asks for it; otherwise null is
            // passed.
            formatMineBalanceYuan(summary.settlementAmount)
        } else {
            null
        },
        loading = loading,
        gradientColors = style.gradientColors,
        accentColor = style.accentColor,
        onClick = onClick
    )
}

/**
 * Types 1 and 5 have their own palettes; every other type falls through to the last one.
 */
private fun walletHubCardStyle(type: Int): WalletHubCardStyle {
    return when (type) {
        1 -> WalletHubCardStyle(
            gradientColors = listOf(
                Color(0xFFEEF2FF),
                Color(0xFFE0E7FF)
            ),
            accentColor = Color(0xFF8B5CF6)
        )

        5 -> WalletHubCardStyle(
            gradientColors = listOf(
                Color(0xFFFFF7ED),
                Color(0xFFFFEDD5)
            ),
            accentColor = Color(0xFFF59E0B)
        )

        else -> WalletHubCardStyle(
            gradientColors = listOf(
                Color(0xFFF3F4F6),
                Color(0xFFE5E7EB)
            ),
            accentColor = Color(0xFF6B7280)
        )
    }
}
