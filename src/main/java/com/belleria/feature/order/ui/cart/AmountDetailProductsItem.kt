/*
 * Renders one card of a lazy list that shows, in a horizontally scrolling row, the products
 * counted in the current settlement, read from uiState.amountDetailProducts. Each product cell
 * gets the whole list plus its own index. The toggle callback is passed down unchanged, so
 * selection changes flow back to the caller instead of being handled here.
 */
package com.belleria.feature.order.ui.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors

@Composable
internal fun LazyItemScope.AmountDetailProductsItem(
    uiState: ShoppingCartUiState,
    onToggleCommodity: (String, String, Boolean) -> Unit
) {
    // The card has vertical padding only. Horizontal insets come from the title's padding and the
    // row's contentPadding, so the row can scroll edge to edge inside the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "参与本次结算商品",
            modifier = Modifier.padding(horizontal = 14.dp),
            color = NcColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // commodityKey is used as the item key, so it must be unique within
            // amountDetailProducts, because Compose rejects duplicate keys in a lazy layout. An
            // empty list leaves the title above an empty row.
            items(
                count = uiState.amountDetailProducts.size,
                key = { uiState.amountDetailProducts[it].commodityKey }
            ) { index ->
                AmountDetailProductItem(
                    products = uiState.amountDetailProducts,
                    index = index,
                    onToggleCommodity = onToggleCommodity
                )
            }
        }
    }
}
