/*
 * Renders one cart product as a narrow column: a rounded thumbnail with a check circle overlaid at
 * its top-left, then a quantity label below. Check changes go out through the callback with the
 * item's shop and commodity keys, so the owner decides how the state updates.
 */
package com.belleria.feature.order.ui.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors

/**
 * Items are read by position, so this list must match the one whose indices the lazy list passes
 * in.
 */
internal class ShoppingCartItemContent(
    private val items: List<ShoppingCartAmountProductUi>,
    private val onToggleCommodity: (shopKey: String, commodityKey: String, checked: Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid index into items, or this throws.
        val ui = items[index]
        Column(
            modifier = Modifier.width(72.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box {
                NcImage(
                    url = ui.imageUrl.orEmpty(),
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFF2F3F5)),
                )
                CartCircleCheck(
                    checked = ui.checked,
                    onClick = { onToggleCommodity(ui.shopKey, ui.commodityKey, it) },
                    modifier = Modifier.align(Alignment.TopStart),
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "x${ui.quantity}",
                fontSize = 12.sp,
                color = NcColors.textSecondary,
            )
        }
    }
}
