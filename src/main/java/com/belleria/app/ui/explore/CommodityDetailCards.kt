/*
 * Two building blocks of the commodity detail page: a small tag chip for set-meal dish lines and a
 * clickable card for one of the store's other products. The card lays out a fixed-size cropped
 * picture beside a text column. Its optional lines appear only when their values are non-blank,
 * and the original price shows only when it exceeds the sale price.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/** One tag of a set-meal dish line (e.g. 招牌, 辣). */
@Composable
internal fun CommodityTuanMealTagChip(tag: String) {
    // The clip comes before the background, so the fill takes the rounded corners; the padding
    // comes last, which puts the space inside the fill.
    Text(
        text = tag,
        color = Color(0xFFFF6A00),
        fontSize = 11.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFFFF1E6))
            .padding(horizontal = 6.dp, vertical = 2.dp),
    )
}

/** A row of the store's other products: picture, name, tag, description, prices and stock. */
@Composable
internal fun CommodityOtherProductCard(product: MerchantProductUiModel, onClick: () -> Unit) {
    // The whole row is the tap target; the padding comes after clickable, so the padded area also
    // responds.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The grey fill sits behind the picture and shows while it loads or when nothing is drawn.
        AsyncImage(
            model = product.imageUrl,
            contentDescription = product.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(88.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFEDEEF0)),
        )
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(product.name, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (product.tag.isNotBlank()) {
                // There is no else branch, so the when must cover every MerchantProductTagColor
                // value; adding a new value will not compile until a colour is given here.
                val tagColor = when (product.tagColor) {
                    MerchantProductTagColor.Purple -> Color(0xFF7C3AED)
                    MerchantProductTagColor.Gold -> Color(0xFFB7791F)
                }
                Text(product.tag, color = tagColor, fontSize = 11.sp)
            }
            if (product.desc.isNotBlank()) {
                Text(product.desc, color = Color(0xFF888888), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("¥${product.salePrice}", color = Color(0xFFFF3B30), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // The struck-through original price shows only when it is higher: 88 against a
                // sale price of 68 shows both prices, and equal prices show only one.
                if (product.originalPrice > product.salePrice) {
                    Text("¥${product.originalPrice}", color = Color(0xFFAAAAAA), fontSize = 12.sp, textDecoration = TextDecoration.LineThrough)
                }
                Text(product.stockText, color = Color(0xFF888888), fontSize = 12.sp)
            }
        }
    }
}
