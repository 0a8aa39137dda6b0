/*
 * Renders one collected goods entry as a card in a lazy list, with a 100dp image on the left and
 * the name above the price beside it. The class holds the whole list, and each call picks its
 * entry by index, so the index must be within the bounds of items or the lookup throws.
 */
package com.belleria.feature.profile.ui.collection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.CollectionGoodsItem

private class GoodsItemCard(
    private val items: List<CollectionGoodsItem>,
) {

    /** 单个商品卡片：封面 + 名字 + 价格 */
    @Composable
    fun LazyItemScope.GoodsItem(itemIndex: Int) {
        // The 12dp bottom padding separates this card from the next one in the list.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = NcColors.white,
            ),
        ) {
            Row(
                modifier = Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // A null image falls back to a fixed default logo URL, so NcImage always gets a
                // non-null URL.
                val image = items[itemIndex].image
                NcImage(
                    url = image ?: "https://cdn.example/miniprogram/assets/images/default_logo.png",
                    modifier = Modifier
                        .size(100.dp)
                        .background(NcColors.pageBg, RoundedCornerShape(8.dp)),
                )
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) gives this column the width left after the 100dp image and the 12dp
                // spacer. Its 100dp height matches the image, and SpaceBetween pins the name to
                // the top and the price to the bottom.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .height(100.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Long names are cut to two lines with an ellipsis, so they cannot push the
                    // price out of the fixed-height column.
                    Text(
                        text = items[itemIndex].name,
                        color = NcColors.textPrimary,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // The price's string form is placed right after the yuan sign, with no
                    // formatting applied here.
                    Text(
                        text = "¥${items[itemIndex].price}",
                        color = NcColors.price,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}
