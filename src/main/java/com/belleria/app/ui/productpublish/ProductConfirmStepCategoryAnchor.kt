/*
 * Draws the anchor row and dropdown list for choosing a product category inside an exposed
 * dropdown box. The row shows the current name, an optional AI-detection note and an arrow. The
 * menu lists the UI state's categories. The shared expanded flag is opened by the caller and
 * closed here, while the pick itself goes to the view model.
 */
package com.belleria.app.ui.productpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * selectedCategoryName is fixed for each instance, while uiState and categoryDropdownExpanded are
 * read during composition, so their changes recompose this content.
 */
class ProductConfirmStepCategoryAnchor(
    private val selectedCategoryName: String,
    private val uiState: State<ProductPublishUiState>,
    private val categoryDropdownExpanded: MutableState<Boolean>,
    private val viewModel: ProductPublishViewModel,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(exposedBox: ExposedDropdownMenuBoxScope) {
        with(exposedBox) {
            Row(
                modifier = Modifier.fillMaxWidth().menuAnchor().background(PublishOrangeTag.copy(alpha = 0.12f), RoundedCornerShape(10.dp)).border(1.dp, PublishOrangeTag.copy(alpha = 0.3f), RoundedCornerShape(10.dp)).padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty name falls back to the placeholder label in gray; any other name shows
                // in orange.
                Text(selectedCategoryName.ifEmpty { "选择品类" }, color = if (selectedCategoryName.isNotEmpty()) PublishOrangeTag else PublishGrayText, fontSize = 14.sp)
                // Both conditions are needed, so a detected flag with no selected name never shows
                // the note.
                if (uiState.value.aiDetectedCategory && selectedCategoryName.isNotEmpty()) {
                    Spacer(Modifier.width(6.dp))
                    Text("(AI 自动识别)", color = PublishOrangeTag, fontSize = 12.sp)
                }
                Spacer(Modifier.weight(1f))
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryDropdownExpanded.value)
            }
            ExposedDropdownMenu(expanded = categoryDropdownExpanded.value, onDismissRequest = { categoryDropdownExpanded.value = false }) {
                // A click sends the category id to selectCategory and closes the menu; the label
                // changes only when a new selectedCategoryName reaches this class.
                uiState.value.categories.forEach { category ->
                    DropdownMenuItem(text = { Text(category.name) }, onClick = {
                        viewModel.selectCategory(category.id)
                        categoryDropdownExpanded.value = false
                    })
                }
            }
        }
    }
}
