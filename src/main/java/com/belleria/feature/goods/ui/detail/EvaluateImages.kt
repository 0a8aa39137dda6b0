/*
 * Shows every image URL of an evaluation as a 59dp rounded, cropped thumbnail. Because it extends
 * FlowRowScope, it can only be called inside a FlowRow, which wraps the thumbnails onto further
 * lines.
 */
package com.belleria.feature.goods.ui.detail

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
internal fun FlowRowScope.EvaluateImages(e: GoodsEvaluateItem) {
    // An empty image list emits nothing.
    e.images.forEach { img ->
        NcImage(
            url = img,
            modifier = Modifier
                .size(59.dp)
                .clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop,
        )
    }
}
