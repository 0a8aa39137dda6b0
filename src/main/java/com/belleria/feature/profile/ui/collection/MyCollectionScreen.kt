/*
 * Shows a two-tab screen of saved goods and saved stores, with a top bar that calls back for
 * navigation. The selected tab index is the one piece of local state: it starts the matching fetch
 * on the view model and picks which list is drawn. Both lists read from the view model's uiState,
 * so fetched results appear once that flow emits. Without a view model, the screen collects a
 * default AssetsUiState so it can still render.
 */
package com.belleria.feature.profile.ui.collection

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcCard
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography
import com.belleria.feature.profile.AssetsUiState
import com.belleria.feature.profile.AssetsViewModel
import com.belleria.feature.profile.CollectionGoodsItem
import com.belleria.feature.profile.CollectionStoreItem
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun MyCollectionScreen(
    model: AssetsViewModel? = null,
    onNavigateBack: () -> Unit
) {
    // Index 0 means goods and any other value means stores. It is held with remember, so it
    // survives recomposition only.
    var selectedTab by remember { mutableStateOf(0) }
    val uiState by (model?.uiState ?: MutableStateFlow(AssetsUiState())).collectAsState()

    // Reload the collection of the selected tab whenever the tab changes
    LaunchedEffect(selectedTab) {
        // The effect also runs on first composition, so goods are fetched when the screen opens on
        // tab 0. With a null model, both safe calls do nothing.
        if (selectedTab == 0) model?.fetchCollectionGoods()
        else model?.fetchCollectionStores()
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "我的收藏",
                onNavigateBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Tab order must match the index checks here and below: goods at index 0, stores at
            // index 1.
            NcContentTabs(
                tabs = listOf(
                    NcContentTabItem("商品收藏"),
                    NcContentTabItem("店铺收藏")
                ),
                selectedIndex = selectedTab,
                onTabSelected = { selectedTab = it }
            )
            // Only the selected list is composed, so switching tabs drops the other list's scroll
            // position.
            if (selectedTab == 0) {
                GoodsList(uiState.goodsCollections)
            } else {
                StoreList(uiState.storeCollections)
            }
        }
    }
}

@Composable
private fun GoodsList(list: List<CollectionGoodsItem>) {
    LazyColumn(Modifier.fillMaxSize().padding(12.dp)) {
        // Rows are created by position with no keys, so each row is tied to its index rather than
        // to a stable item identity.
        items(list.size) { idx ->
            val item = list[idx]
            NcCard(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.name, style = NcTypography.bodyMd, maxLines = 1)
                        // The price is placed after the currency sign exactly as its string form
                        // gives it, with no formatting.
                        Text("¥${item.price}", style = NcTypography.bodyMd, color = NcColors.error)
                    }
                }
            }
        }
        // The trailing spacer is an extra item, so the list is never empty and its last card never
        // ends flush against the bottom.
        item {
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun StoreList(list: List<CollectionStoreItem>) {
    // Same layout as GoodsList; only the second line differs, showing the score under a label in
    // smaller, muted text.
    LazyColumn(Modifier.fillMaxSize().padding(12.dp)) {
        items(list.size) { idx ->
            val item = list[idx]
            NcCard(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.name, style = NcTypography.bodyMd, maxLines = 1)
                        Text("评分 ${item.score}", style = NcTypography.caption, color = NcColors.textTertiary)
                    }
                }
            }
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
    }
}
