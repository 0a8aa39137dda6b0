/*
 * Draws one primary category label in a lazy row, taking the category at the given index and
 * styling it by whether its id matches the selected id. A click reports that category's id.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class PrimaryCategoryRowItem(
    private val items: List<ShoppingCategory>,
    private val selectedCategoryId: String,
    private val onCategoryClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val cat = items[index]
        // This id match alone drives styling: a selected label is white and bold, any other is
        // translucent white at normal weight, and duplicate ids would all show as selected.
        val selected = cat.id == selectedCategoryId
        Text(
            text = cat.name,
            color = if (selected) {
                Color.White
            } else {
                Color(0x99FFFFFF)
            },
            fontSize = 14.sp,
            fontWeight = if (selected) {
                FontWeight.Bold
            } else {
                FontWeight.Normal
            },
            modifier = Modifier.clickable { onCategoryClick(cat.id) },
        )
    }
}
