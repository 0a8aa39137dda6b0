/*
 * Drives a goods search from a keyword field, hot keys, history and an optional incoming keyword,
 * all through one view model whose uiState is collected here. Every path that starts a search sets
 * the keyword with onKeywordChanged first and then calls search. The result grid asks for the next
 * page when its last card is composed. The keyword lists only appear while there are no items and
 * nothing is loading.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/** Goods search: a keyword field, then the result grid; the last card asks for the next page. */
@Composable
internal fun GoodsSearchScreen(
    viewModel: GoodsSearchViewModel,
    keyword: String?,
    onBack: () -> Unit,
    onOpenGoods: (String) -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on keyword, so the preset search runs on first composition and again only when the
    // argument changes. A null or blank keyword leaves the field and the results as they are.
    LaunchedEffect(keyword) {
        if (!keyword.isNullOrBlank()) {
            viewModel.onKeywordChanged(keyword)
            viewModel.search()
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(end = 12.dp)) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
            OutlinedTextField(
                value = state.keyword,
                onValueChange = viewModel::onKeywordChanged,
                singleLine = true,
                placeholder = { Text("搜索商品") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.search() }),
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = { viewModel.search() }) { Text("搜索") }
        }
        // Any error text sits above the keyword lists and the grid rather than replacing them.
        state.errorMessage?.let { Text(it, modifier = Modifier.padding(16.dp)) }
        // Before a search lists anything, the hot keys and the search history offer a keyword to search again.
        if (state.items.isEmpty() && !state.loading) {
            // Tapping a hot key or a history entry fills the field with it and then searches, in
            // the same order the preset keyword uses.
            val searchKeyword: (String) -> Unit = { viewModel.onKeywordChanged(it); viewModel.search() }
            GoodsSearchKeywords("热门搜索", state.hotKeys, onClear = null, onKeyword = searchKeyword)
            GoodsSearchKeywords("搜索历史", state.history, onClear = viewModel::clearHistory, onKeyword = searchKeyword)
        }
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            contentPadding = PaddingValues(12.dp),
            verticalItemSpacing = 12.dp,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.fillMaxSize(),
        ) {
            // Ids alone may repeat across pages, so the index is appended to keep the grid keys
            // unique: item id 42 at positions 3 and 25 becomes 42#3 and 42#25.
            itemsIndexed(state.items, key = { index, item -> "${item.id}#$index" }) { index, item ->
                ShoppingGoodsCard(item = item, onClick = { onOpenGoods(item.id) }, true)
                // This is the paging trigger. With 20 items, composing index 19 while hasMore is
                // true and no page is loading calls loadMore once. After the list grows to 40,
                // index 39 becomes the new trigger.
                if (index == state.items.lastIndex && state.hasMore && !state.loadingMore) {
                    LaunchedEffect(index) { viewModel.loadMore() }
                }
            }
        }
    }
}

/** A titled row of keywords; [onClear], when given, empties the list. */
@Composable
private fun GoodsSearchKeywords(title: String, keywords: List<String>, onClear: (() -> Unit)?, onKeyword: (String) -> Unit) {
    // An empty list draws nothing, not even the title or the clear button.
    if (keywords.isEmpty()) return
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(title, modifier = Modifier.weight(1f))
        // Hot keys pass a null onClear, so only the history row gets a clear button.
        if (onClear != null) TextButton(onClick = onClear) { Text("清空") }
    }
    // Padding comes after horizontalScroll, so the 16dp inset scrolls along with the keywords.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 4.dp),
    ) {
        keywords.forEach { keyword -> TextButton(onClick = { onKeyword(keyword) }) { Text(keyword) } }
    }
}
