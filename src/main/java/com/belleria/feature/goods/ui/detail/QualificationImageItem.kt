package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.belleria.core.ui.components.NcImage
import com.belleria.feature.goods.GoodsDetailUiState

// Item content for the qualification list; shows the image of the qualification at the given index.
internal fun qualificationImageItem(uiState: GoodsDetailUiState): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = uiState.qualifications[index]
    if (item.fileUrl.isNotEmpty()) {
        // Empty URLs draw nothing for this item. The index is not range-checked, so it must be
        // valid for uiState.qualifications.
        NcImage(
            url = item.fileUrl,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
    }
}
