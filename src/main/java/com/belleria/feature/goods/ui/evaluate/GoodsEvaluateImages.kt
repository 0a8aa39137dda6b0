/*
 * Shows every image of one evaluation item as a 59dp rounded square in the caller's FlowRow,
 * cropped to fill the square.
 */
package com.belleria.feature.goods.ui.evaluate

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.belleria.core.common.model.GoodsEvaluateItem
import com.belleria.core.ui.components.NcImage

@Composable
internal fun FlowRowScope.GoodsEvaluateImages(
    item: GoodsEvaluateItem
) {
    // Thumbnails keep the list's order, and an empty images list adds nothing to the row.
    item.images.forEach { imageUrl ->
        NcImage(
            url = imageUrl,
            modifier = Modifier
                .size(59.dp)
                .clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
