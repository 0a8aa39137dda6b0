/*
 * Renders a details screen for pending settlement: a summary card with three amounts, two tabs,
 * and a list of order cards for the chosen tab. The main composable collects the view model's
 * uiState, requests the overview once, and requests the first page of the chosen tab's list each
 * time the tab changes. The tab index is the only local state; it picks which list in uiState the
 * LazyColumn shows. The private composables only lay out what they are handed, with small helpers
 * turning amounts and timestamps into text.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.PendingSettlementOrderDto
import com.belleria.core.network.api.PendingSettlementOverviewDto
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountUiState
import com.belleria.feature.profile.AccountViewModel

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Entry composable. It works with a null model too: it then collects a default AccountUiState, and
 * every fetch call is skipped by the safe call, so the screen shows zero data rather than failing.
 */
@Composable
fun SettlementPendingDetailsScreen(
    model: AccountViewModel? = null,
    onNavigateBack: () -> Unit,
) {
    // Reading through `by` makes each new uiState value recompose the screen, so results from the
    // fetch calls appear without further wiring.
    val uiState by (model?.uiState ?: MutableStateFlow(AccountUiState())).collectAsState()
    // Index 0 means the completed-orders tab and 1 the uncompleted one; this matches the tab order
    // in PendingSettlementTabs. It is held with remember, so it resets to 0 when the screen leaves
    // composition.
    var selectedTab by remember { mutableIntStateOf(0) }

    // Keyed on Unit, so the overview request runs once when the screen enters composition, not on
    // recomposition or tab changes.
    LaunchedEffect(Unit) {
        model?.fetchPendingSettlementOverview()
    }

    // Keyed on selectedTab, so it runs on first composition with tab 0 and again on every switch;
    // switching back to a tab requests page 1 of it again. A change of key cancels the coroutine
    // of the previous run.
    LaunchedEffect(selectedTab) {
        if (selectedTab == 0) {
            model?.fetchPendingSettlementCompleted(page = 1, append = false)
        } else {
            model?.fetchPendingSettlementUncompleted(page = 1, append = false)
        }
    }

    // Both the query above and this choice depend on the same index, so the list shown always
    // belongs to the tab whose data was last requested.
    val pages = if (selectedTab == 0) uiState.pendingSettlementCompleted else uiState.pendingSettlementUncompleted
    val orders = pages

    Scaffold(
        topBar = {
            NcTopBar(
                title = "待结算明细",
                onBack = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                PendingSettlementSummaryCard(
                    overview = uiState.pendingSettlementOverview,
                )
            }

            item {
                PendingSettlementTabs(
                    selectedIndex = selectedTab,
                    onTabSelected = { selectedTab = it },
                )
            }

            if (orders.isEmpty()) {
                // Empty state shown when the selected tab has no records
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 40.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "暂无明细",
                            fontSize = 13.sp,
                            color = NcColors.textSecondary,
                        )
                    }
                }
            } else {
                // Lazy list keys must be unique among the items, so each row relies on detailId,
                // or on orderNo when detailId is null, to tell it apart; a row with neither gets
                // the empty string as its key.
                items(
                    items = orders,
                    key = { it.detailId ?: it.orderNo.orEmpty() },
                ) { order ->
                    PendingSettlementOrderCard(order = order)
                }
            }
        }
    }
}

/**
 * Lays out three equal-weight columns for total, completed and uncompleted pending amounts. When
 * overview is null, every amount receives null, and what is shown then is up to toAmountText.
 */
@Composable
private fun PendingSettlementSummaryCard(
    overview: PendingSettlementOverviewDto?,
) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Modifier.weight is available only inside the Row scope, which is why each item takes
            // its weight from here rather than setting it itself.
            PendingSettlementSummaryItem(
                modifier = Modifier.weight(1f),
                label = "待结算",
                amount = overview?.totalPendingAmount.toAmountText(),
            )

            PendingSettlementSummaryItem(
                modifier = Modifier.weight(1f),
                label = "订单已完成",
                amount = overview?.completedPendingAmount.toAmountText(),
            )

            PendingSettlementSummaryItem(
                modifier = Modifier.weight(1f),
                label = "订单未完成",
                amount = overview?.uncompletedPendingAmount.toAmountText(),
            )
        }
    }
}

/**
 * Stacks a small secondary label above a larger semibold amount, both aligned to the start of the
 * column.
 */
@Composable
private fun PendingSettlementSummaryItem(
    modifier: Modifier = Modifier,
    label: String,
    amount: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            fontSize = 12.sp,
            lineHeight = 17.sp,
            color = NcColors.textSecondary.copy(alpha = 0.88f),
        )
        Text(
            text = amount,
            fontSize = 18.sp,
            lineHeight = 23.sp,
            fontWeight = FontWeight.SemiBold,
            color = NcColors.textPrimary,
        )
    }
}

/**
 * Two fixed tabs in a non-scrolling strip; their list order defines the indices that
 * SettlementPendingDetailsScreen tests against 0.
 */
@Composable
private fun PendingSettlementTabs(
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
) {
    NcContentTabs(
        tabs = listOf(
            NcContentTabItem(title = "订单已完成明细"),
            NcContentTabItem(title = "订单未完成明细"),
        ),
        selectedIndex = selectedIndex,
        onTabSelected = onTabSelected,
        scrollable = false,
    )
}

/**
 * One card per order: a header row with the order number, then the product image beside a column
 * of name, order time, optional spec and amount.
 */
@Composable
private fun PendingSettlementOrderCard(
    order: PendingSettlementOrderDto,
) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 13.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "订单号",
                    fontSize = 11.sp,
                    color = NcColors.textSecondary.copy(alpha = 0.88f),
                )
                // A null order number shows as an empty string after the label rather than the
                // text "null".
                Text(
                    text = order.orderNo.orEmpty(),
                    fontSize = 11.sp,
                    color = NcColors.textSecondary.copy(alpha = 0.88f),
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A null logo is passed to NcImage as an empty url.
                NcImage(
                    url = order.logo.orEmpty(),
                    modifier = Modifier
                        .size(70.dp)
                        .clip(RoundedCornerShape(10.dp)),
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = order.productName.orEmpty(),
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.Normal,
                        color = NcColors.textPrimary,
                    )
                    // The raw timestamp goes through toDisplayDateTime, so a null time leaves only
                    // the label and a trailing space.
                    Text(
                        text = "下单时间 ${order.orderCreateTime.toDisplayDateTime()}",
                        fontSize = 11.sp,
                        lineHeight = 15.sp,
                        color = NcColors.textSecondary.copy(alpha = 0.88f),
                    )
                    // The spec line appears only when productSpec is non-null and holds a
                    // non-space character; a spec of "  " adds no line and no gap.
                    order.productSpec?.takeIf { it.isNotBlank() }?.let { spec ->
                        Text(
                            text = spec,
                            fontSize = 11.sp,
                            lineHeight = 15.sp,
                            color = NcColors.textSecondary.copy(alpha = 0.88f),
                        )
                    }
                    // This spacer adds to the column's 6.dp spacing, setting the amount 16.dp
                    // below the line above it.
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = order.amount.toAmountText(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = NcColors.textPrimary,
                    )
                }
            }
        }
    }
}

/**
 * Turns an ISO-style timestamp into display text by swapping every "T" for a space and cutting at
 * the first dot. For example, "YYYY-MM-DDThh:mm:ss.fff" becomes "YYYY-MM-DD hh:mm:ss". A value
 * with no dot keeps everything after the swap, and null yields "".
 */
private fun String?.toDisplayDateTime(): String {
    return orEmpty()
        .replace("T", " ")
        .substringBefore(".")
}
