/*
 * Renders the primary category row from the current UI state, reading the categories and the
 * selected top category on each composition. A tap first records a touch on the page view session,
 * tagged with the category id, and then passes that id to the view model as the new top category.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belleria.core.analytics.MallPageViewSession

class ShoppingExploreCategoryItemContent(
    private val mallPv: MallPageViewSession,
    private val viewModel: ShoppingExploreViewModel,
    private val uiState: State<ShoppingExploreUiState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyStaggeredGridItemScope,
    ) {
        val categories = uiState.value.categories
        val selectedTopCategoryId = uiState.value.selectedTopCategoryId
        PrimaryCategoryRow(categories, selectedTopCategoryId, { id: String ->
            mallPv.recordTouch("primary_cat_$id")
            viewModel.onTopCategorySelected(id)
        })
    }
}
