/*
 * Shows the user's bargain sessions as a tabbed list and sends a tap on each entry either to a
 * confirm flow or to a detail screen. MyBargainScreen collects the view model's uiState and calls
 * fetchMyBargains each time the selected tab changes. It then draws a loading text, an empty text
 * or the list from that state. MyBargainItem draws each row, formats its prices and picks its
 * action label from displayStatus(). StatusChip styles Active sessions one way and every other
 * status another way. Without a view model the screen still draws but never fetches.
 */
package com.belleria.feature.bargain.ui.mybargain

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.MyBargainDto
import com.belleria.core.ui.components.NcTabs
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.bargain.BargainSessionStatus
import com.belleria.feature.bargain.MyBargainUiState
import com.belleria.feature.bargain.MyBargainViewModel
import com.belleria.feature.bargain.asPriceDouble
import com.belleria.feature.bargain.displayStatus
import com.belleria.feature.bargain.normalizedProductId
import com.belleria.feature.bargain.normalizedSessionId
import com.belleria.feature.bargain.normalizedSkuId

import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale

/**
 * Routing is left to the caller through the callbacks. When model is null, the safe call in the
 * tab effect skips the fetch, and the state comes from the fallback flow below.
 */
@Composable
fun MyBargainScreen(
    model: MyBargainViewModel? = null,
    onNavigateBack: () -> Unit,
    onNavigateToDetail: (sessionId: String, productId: String?, skuId: String?) -> Unit,
    onNavigateToConfirm: (sessionId: String, productId: String, skuId: String?, productName: String, imageUrl: String?, original: Double, current: Double) -> Unit
) {
    // Without a view model, fall back to an empty, non-loading state
    val state = (model?.uiState ?: MutableStateFlow(MyBargainUiState(isLoading = false))).collectAsState()
    // The label order must match the index-to-status mapping in the effect below: index 0 fetches
    // status 0, index 1 status 1 and index 2 status 2.
    val tabs = listOf("全部", "进行中", "已结束")
    // remember keeps the index across recompositions but not across a configuration change, so the
    // screen then starts again on tab 0 and fetches status 0.
    var selectedTabIndex by remember { mutableStateOf(0) }
    
    // Runs once on first composition, which fetches status 0. It runs again, cancelling the
    // previous coroutine, whenever the index changes. Picking the already selected tab writes the
    // same value, so the key is unchanged and nothing is refetched.
    LaunchedEffect(selectedTabIndex) {
        // Any index other than 1 or 2, negatives included, falls back to status 0. For example,
        // tapping the third tab sets index 2 and calls fetchMyBargains(2).
        val status = when (selectedTabIndex) {
            1 -> 1
            2 -> 2
            else -> 0
        }
        model?.fetchMyBargains(status)
    }

    Scaffold(
        topBar = { NcTopBar("我的砍价", onNavigateBack, containerColor = Color(0xFF181625), contentColor = Color.White) },
        containerColor = Color(0xFF181625)
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // Selecting a tab only updates the local index. The fetch happens through the
            // LaunchedEffect keyed on it.
            NcTabs(
                tabs = tabs,
                selectedIndex = selectedTabIndex,
                onTabSelected = { index ->
                    selectedTabIndex = index
                },
                activeColor = NcColors.onDarkPrimary,
                inactiveColor = NcColors.onDarkSecondary,
                backgroundColor = NcColors.darkBg
            )

            // weight(1f) gives this box the height left under the tabs, so the centered loading
            // and empty texts sit in the middle of that area.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Loading is checked first, so while a fetch runs, any bargains already in the
                // state are hidden behind the loading text.
                if (state.value.isLoading) {
                    Text("加载中...", fontSize = 14.sp, color = NcColors.onDarkSecondary)
                } else if (state.value.bargains.isEmpty()) {
                    Text("暂无数据", fontSize = 14.sp, color = NcColors.onDarkSecondary)
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        items(state.value.bargains) { bargain ->
                            MyBargainItem(
                                dto = bargain,
                                onClick = {
                                    when (bargain.displayStatus()) {
                                        // Completed and GracePeriod sessions open the confirm flow
                                        // and every other status opens the detail screen. The
                                        // button text in MyBargainItem uses the same split, so
                                        // change both together. A missing session id (sessionId,
                                        // else id), product id or name is passed as "" (the detail
                                        // takes a null product or SKU id). An unparsable original
                                        // price becomes 0.0 and an unparsable current price 0.01.
                                        BargainSessionStatus.Completed, BargainSessionStatus.GracePeriod -> onNavigateToConfirm(
                                            bargain.normalizedSessionId().orEmpty(),
                                            bargain.normalizedProductId().orEmpty(),
                                            bargain.normalizedSkuId(),
                                            bargain.productName ?: "",
                                            bargain.productImage.orEmpty(),
                                            bargain.originalPrice.asPriceDouble() ?: 0.0,
                                            bargain.currentPrice.asPriceDouble() ?: 0.01
                                        )
                                        else -> onNavigateToDetail(
                                            bargain.normalizedSessionId().orEmpty(),
                                            bargain.normalizedProductId(),
                                            bargain.normalizedSkuId()
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The whole row is the tap target, so the action text at the bottom right is only a label. Clip
 * comes before background and clickable, so the fill and the ripple follow the rounded corners.
 * Padding comes after clickable, so the padded edge also responds to taps.
 */
@Composable
internal fun MyBargainItem(dto: MyBargainDto, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF22202E))
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        // A fixed 70dp square stacks the grey placeholder and, when it applies, a badge pinned to
        // its top-start corner.
        Box(modifier = Modifier.size(70.dp), contentAlignment = Alignment.TopStart) {
            // 图片 placeholder
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xFF2C2A39)),
                contentAlignment = Alignment.Center
            ) {
                Text("商品", fontSize = 12.sp, color = Color(0x80FFFFFF), fontWeight = FontWeight.Medium)
            }
            // The badge is drawn only when myRole equals 2. Any other value shows the bare
            // placeholder.
            if (dto.myRole == 2) {
                // The badge rounds only its top-start and bottom-end corners, at 6dp like the
                // placeholder, so it sits flush in that corner.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .background(Color(0x80000000), shape = RoundedCornerShape(topStart = 6.dp, bottomEnd = 6.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text("助力", fontSize = 10.sp, color = Color.White)
                }
            }
        }

        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) gives the text column all the width left after the 70dp thumbnail and the
        // 12dp spacer.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.SpaceBetween) {
            // A null name renders as empty text. Longer names wrap to two lines and are then cut
            // with an ellipsis.
            Text(
                text = dto.productName ?: "",
                fontSize = 14.sp,
                color = Color.White,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            Spacer(modifier = Modifier.height(6.dp))

            StatusChip(status = dto.displayStatus())

            Spacer(modifier = Modifier.height(10.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Locale.US keeps a dot as the decimal separator with exactly two decimals,
                    // whatever the device locale. For example, 12.5 shows as ¥12.50. An unparsable
                    // price shows ¥0.01, the same fallback the confirm navigation passes.
                    Text(
                        text = "¥${String.format(Locale.US, "%.2f", dto.currentPrice.asPriceDouble() ?: 0.01)}",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFFFF5757)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The original price is shown only when it parses. Otherwise only the current
                    // price and its trailing 6dp spacer remain.
                    dto.originalPrice.asPriceDouble()?.let { orig ->
                        Text(
                            text = "¥${String.format(Locale.US, "%.2f", orig)}",
                            fontSize = 12.sp,
                            color = Color(0x80FFFFFF)
                        )
                    }
                }

                // This split must stay the same as the one in the row's onClick in
                // MyBargainScreen, so the label matches where the tap leads.
                val btnText = when (dto.displayStatus()) {
                    BargainSessionStatus.Completed, BargainSessionStatus.GracePeriod -> "去确认"
                    else -> "继续砍价"
                }
                Text(text = btnText, fontSize = 12.sp, fontWeight = FontWeight.Medium, color = Color.White)
            }
        }
    }
}

/**
 * Each of the three checks tests only for Active. Completed, GracePeriod and every other status
 * get the same grey colours and the same ended label, even when the row's action text offers
 * confirmation.
 */
@Composable
private fun StatusChip(status: BargainSessionStatus) {
    val bgColor = if (status == BargainSessionStatus.Active) Color(0x3B56F0F0) else Color(0x3BBABABA)
    val textColor = if (status == BargainSessionStatus.Active) Color(0xFF01FFFF) else Color(0x80FEFFFF)
    val text = if (status == BargainSessionStatus.Active) "砍价中" else "已结束"

    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(bgColor)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only Active chips get the small circular icon and its 4dp gap, so Active chips are wider
        // than the others.
        if (status == BargainSessionStatus.Active) {
            Box(
                modifier = Modifier
                    .size(15.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF01FFFF)),
                contentAlignment = Alignment.Center
            ) {
                Text("砍", fontSize = 10.sp, color = Color.Black, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(text = text, fontSize = 12.sp, color = textColor)
    }
}
