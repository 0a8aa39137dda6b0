/*
 * Shows content items in a full-screen box padded by the caller's insets: an empty-state
 * placeholder when the list is empty, otherwise a two-column staggered grid. Each item is drawn as
 * a journey or shopping card, chosen by its type. A tap passes only the item's id to
 * onNavigateToDetail, so the caller decides where to go.
 */
package com.belleria.feature.life.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.network.api.ContentDto
import com.belleria.core.ui.components.NcEmpty

@Composable
private fun LifeContent(
    innerPadding: PaddingValues,
    currentList: List<ContentDto>,
    onNavigateToDetail: (String) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.TopStart) {
        if (currentList.isEmpty()) {
            // The placeholder is aligned to the box centre, overriding the box's top-start
            // alignment.
            NcEmpty(modifier = Modifier.align(Alignment.Center), description = "\u6682\u65e0\u5185\u5bb9")
        } else {
            // Two fixed columns in a staggered layout let cards of unequal height stack without
            // row gaps, with 16dp around the grid and between items.
            LazyVerticalStaggeredGrid(columns = StaggeredGridCells.Fixed(2), content = {
                items(currentList) {
                        item ->
                    when (item.type) {
                        com.belleria.core.common.constants.LifeContentType.JOURNEY -> JourneyCard(content = item, onClick = { onNavigateToDetail(item.id) })
                        com.belleria.core.common.constants.LifeContentType.SHOPPING -> ShoppingCard(content = item, onClick = { onNavigateToDetail(item.id) })
                    }
                }
            }, modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalItemSpacing = 16.dp, horizontalArrangement = Arrangement.spacedBy(16.dp))
        }
    }
}
