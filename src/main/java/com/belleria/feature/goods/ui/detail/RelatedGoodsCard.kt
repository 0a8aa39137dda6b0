/*
 * Draws one related goods tile in a LazyRow: a 100dp square cropped image, up to two lines of
 * name, and the price prefixed with ¥. Tapping the tile first reports an analytics event, then
 * calls the order confirm callback for that goods item.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.common.model.GoodsItem
import com.belleria.core.ui.components.NcImage

@Composable
internal fun LazyItemScope.RelatedGoodsCard(
    goodsList: List<GoodsItem>,
    pos: Int,
    blackColor: Color,
    gradualColor: Color,
    nvMallAnalyticsTouch: (String) -> Unit,
    nvMallToOrderConfirm: (String, String?, Int, String?, String?, String?, String?) -> Unit
) {
    // pos must be a valid index into goodsList. GoodsDarkSection passes LazyRow indices from 0
    // until goodsList.size.
    val goods = goodsList[pos]
    Column(
        modifier = Modifier
            .width(100.dp)
            .clickable {
                nvMallAnalyticsTouch("detail_relation_tap")
                // Only the goods id is taken from the item. The Int argument is fixed at 1 and the
                // five optional strings are passed as null.
                nvMallToOrderConfirm(goods.id, null, 1, null, null, null, null)
            },
        verticalArrangement = Arrangement.Top,
    ) {
        // A null imageUrl is replaced with an empty string.
        NcImage(
            url = goods.imageUrl ?: "",
            modifier = Modifier
                .size(100.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The fixed 100dp column width makes long names wrap, and they are cut with an ellipsis
        // after two lines.
        Text(
            text = goods.name,
            fontSize = 12.sp,
            color = blackColor,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = "¥${goods.price}",
            color = gradualColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
