/*
 * Review management page with two tabs over EvaluationManageViewModel's lists: products still
 * waiting for a review, and reviews already written. The selected tab is local remembered state,
 * while the lists and the error come from uiState and are reloaded on every resume. Each tab wraps
 * its list in a per-index content class, which renders NotEvaluatedItem or EvaluatedItem for a
 * row. Waiting rows pass an id up through onNavigateToEvaluating.
 */
package com.belleria.feature.order.ui.evaluate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.belleria.core.network.api.CompleteEvaluationItemDto
import com.belleria.core.network.api.WaitEvaluationItemDto
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.order.ui.store.toIdString

/** 评价管理：待评价（可去评价）与已评价两个页签。 */
@Composable
fun EvaluationManageScreen(
    viewModel: EvaluationManageViewModel,
    onBack: () -> Unit,
    onNavigateToEvaluating: (Long) -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    // 0 selects the waiting tab and 1 the completed tab; any value other than 0 shows the
    // completed list.
    var tab by remember { mutableIntStateOf(0) }
    // Loads on every show, so a review saved on the evaluating page moves to 已评价 on return.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refresh() }
    Scaffold(
        topBar = { NcTopBar(title = "评价管理", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                // The counts are the sizes of the loaded lists, so with the view model's single
                // first page they never exceed its page size of 20.
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("待评价 ${state.waitList.size}") })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("已评价 ${state.completeList.size}") })
            }
            // The error is shown above the list, and lists loaded by an earlier refresh stay
            // visible below it.
            state.error?.let { Text(it, modifier = Modifier.padding(16.dp)) }
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (tab == 0) {
                    // The content object wraps the same list whose size sets the item count, so
                    // every index passed in lies within that list.
                    val content = EvaluationManageWaitItemContent(state.waitList, onNavigateToEvaluating)
                    items(state.waitList.size) { index -> content(this, index) }
                } else {
                    val content = EvaluationManageCompleteItemContent(state.completeList)
                    items(state.completeList.size) { index -> content(this, index) }
                }
            }
        }
    }
}

/** 待评价商品行，按钮回传 orderProductId。 */
@Composable
internal fun NotEvaluatedItem(item: WaitEvaluationItemDto, onEvaluate: (Long) -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcImage(url = item.logo.orEmpty(), modifier = Modifier.size(64.dp))
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(item.name.orEmpty(), fontSize = 14.sp, maxLines = 2)
            item.spec?.let { Text(it, fontSize = 12.sp, color = Color.Gray) }
        }
        // orderProductId is tried first. If it does not become a Long through toIdString, the item
        // id is tried, and if neither parses, the button stays disabled.
        val id = item.orderProductId.toIdString().toLongOrNull() ?: item.id.toIdString().toLongOrNull()
        OutlinedButton(onClick = { id?.let(onEvaluate) }, enabled = id != null) { Text("去评价") }
    }
}

/** 已评价条目。 */
@Composable
internal fun EvaluatedItem(item: CompleteEvaluationItemDto) {
    Column(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The star count treats null as 0 and is clamped to 0..5, so 7 prints five stars and -1
        // prints none. The stars are followed by two spaces and the deal time.
        Text("${"★".repeat((item.star ?: 0).coerceIn(0, 5))}  ${item.dealTime.orEmpty()}", fontSize = 12.sp, color = Color(0xFFFFA000))
        Text(item.comment.orEmpty(), fontSize = 14.sp)
        // The product line and the shop reply are each left out when null.
        item.product?.let { Text(it, fontSize = 12.sp, color = Color.Gray) }
        item.replyContent?.let { Text("商家回复：$it", fontSize = 12.sp, color = Color.Gray) }
    }
}
