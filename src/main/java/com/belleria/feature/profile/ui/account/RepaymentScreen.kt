/*
 * Lists repayment records page by page from `AccountViewModel`. The first page is fetched when the
 * screen appears. "Load more" asks for the next page, which is appended, and a small pair of
 * counters keeps the page number correct: the list size is recorded when a request is sent, and
 * the page number only advances after the list has grown beyond that size. The screen shows a
 * spinner during the first load, an empty message when there are no records, and otherwise the
 * list.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountUiState
import com.belleria.feature.profile.AccountViewModel

import kotlinx.coroutines.flow.MutableStateFlow

/** 偿还记录：偿还金额、佣金抵扣与平台补贴；有更多时底部「加载更多」取下一页。 */
@Composable
fun RepaymentScreen(
    model: AccountViewModel? = null,
    onNavigateBack: () -> Unit,
) {
    // Without a model, a default state is collected, so the page shows the empty message.
    val uiState by (model?.uiState ?: MutableStateFlow(AccountUiState())).collectAsState()
    // The number of the last page known to be loaded, starting from the first page that is fetched
    // on entry.
    val page = remember { mutableIntStateOf(1) }
    // -1 means no "load more" request is pending. Any other value is the list size at the moment
    // the request was sent.
    val requestedSize = remember { mutableIntStateOf(-1) }
    // Fetches page 1 without appending, once on entry.
    LaunchedEffect(Unit) { model?.fetchRepayments(1, false) }
    // Runs whenever the record count changes. For example, with 20 records a tap stores 20 and
    // requests page 2. When the count becomes 35, 20 falls in 0 until 35, so the page becomes 2
    // and the guard goes back to -1.
    LaunchedEffect(uiState.repayments.size) {
        if (requestedSize.intValue in 0 until uiState.repayments.size) {
            page.intValue += 1
            requestedSize.intValue = -1
        }
    }

    Scaffold(
        topBar = { NcTopBar(title = "偿还记录", onBack = onNavigateBack) },
        containerColor = Color(0xFFF7F8FA),
    ) { innerPadding ->
        when {
            // The spinner covers the screen only while nothing is loaded yet. A loading flag alone
            // does not hide existing records.
            uiState.loading && uiState.repayments.isEmpty() -> Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }
            // Reached only when loading has finished with no records.
            uiState.repayments.isEmpty() -> Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) { Text("暂无偿还记录", color = NcColors.textSecondary, fontSize = 14.sp) }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each record is a white card with the amount, the creation date and the split
                // between commission deduction and platform subsidy.
                items(uiState.repayments) { item ->
                    Card(shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = NcColors.white)) {
                        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                Text("偿还", color = NcColors.textPrimary, fontSize = 15.sp)
                                // Any leading "¥" from `toAmountText` is removed and a minus sign
                                // is added, so "¥12.00" is shown as "-12.00".
                                Text("-${item.amount.toAmountText().removePrefix("¥")}", color = NcColors.textPrimary, fontSize = 15.sp)
                            }
                            Spacer(Modifier.height(6.dp))
                            Text(item.createDate.orEmpty(), color = NcColors.textSecondary, fontSize = 12.sp)
                            Text(
                                "佣金抵扣 ${item.commissionAmount.toAmountText()}  平台补贴 ${item.platformSubsidyAmount.toAmountText()}",
                                color = NcColors.textSecondary,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
                // The footer is present only while the state says more pages exist.
                if (uiState.repaymentHasMore) {
                    item {
                        // Ignores taps while a request is pending, so repeated taps cannot ask for
                        // the same page twice.
                        TextButton(onClick = {
                            if (requestedSize.intValue < 0) {
                                requestedSize.intValue = uiState.repayments.size
                                model?.fetchRepayments(page.intValue + 1, true)
                            }
                        }, modifier = Modifier.fillMaxWidth()) { Text("加载更多") }
                    }
                }
            }
        }
    }
}
