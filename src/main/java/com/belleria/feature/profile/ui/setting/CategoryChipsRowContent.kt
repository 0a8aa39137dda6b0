/*
 * Shows one chip per category in a flow row, marks it selected when its value is in the shared
 * selection, and toggles that value on click by writing a new list into the state.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belleria.feature.profile.IdentityAuthBusinessCategory

private class CategoryChipsRowContent(
    private val categoriesState: MutableState<List<IdentityAuthBusinessCategory>>,
    private val selectedCategoryValuesState: MutableState<List<Long>>,
) {
    @Composable
    fun FlowRowScope.CategoryChips() {
        categoriesState.value.forEach { category ->
            val onClick = remember(selectedCategoryValuesState, category) {
                { toggleCategory(category, selectedCategoryValuesState) }
            }
            CategoryChip(
                text = category.title,
                selected = category.value in selectedCategoryValuesState.value,
                onClick = onClick
            )
        }
    }

    private fun toggleCategory(
        category: IdentityAuthBusinessCategory,
        selectedCategoryValues: MutableState<List<Long>>
    ) {
        // With selection [1, 3], clicking 3 gives [1] and clicking 2 gives [1, 3, 2].
        selectedCategoryValues.value = if (category.value in selectedCategoryValues.value) {
            selectedCategoryValues.value.filterNot { it == category.value }
        } else {
            selectedCategoryValues.value + category.value
        }
    }
}
