package com.belleria.feature.home.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcLoadingView
import com.belleria.feature.home.HomeViewModel

/** 商城首页：banner、分类与商品流，点击商品打开详情。 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onOpenProduct: (String) -> Unit,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    if (state.loading) {
        NcLoadingView(Modifier.fillMaxSize())
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (state.banners.isNotEmpty()) {
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(state.banners) { url -> NcImage(url = url, modifier = Modifier.size(280.dp, 120.dp)) }
                }
            }
        }
        if (state.categories.isNotEmpty()) {
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(state.categories) { name -> Text(name) }
                }
            }
        }
        items(state.items, key = { it.id }) { goods ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onOpenProduct(goods.id) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                NcImage(url = goods.imageUrl ?: goods.mainPic.orEmpty(), modifier = Modifier.size(72.dp))
                Column(Modifier.padding(start = 12.dp)) {
                    Text(goods.name)
                    Text("¥${goods.price}", modifier = Modifier.padding(top = 4.dp).height(20.dp))
                }
            }
        }
    }
}
