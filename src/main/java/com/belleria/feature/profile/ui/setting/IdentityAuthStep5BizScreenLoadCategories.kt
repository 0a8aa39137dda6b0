/*
 * Loads the business categories for a chosen business format by passing every argument unchanged
 * to loadCategories, giving the step-five screen a named entry point for that work.
 */
package com.belleria.feature.profile.ui.setting

import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessFormat

/**
 * The loading flag, error message, category list and selected values are caller-owned holders, so
 * any update loadCategories makes to them shows up in the screen's state.
 */
internal suspend fun loadBusinessCategoriesForFormat(
    categoryLoading: androidx.compose.runtime.MutableState<Boolean>,
    categoryLoadErrorMessage: androidx.compose.runtime.MutableState<String?>,
    onLoadBusinessCategories: suspend (Long) -> List<IdentityAuthBusinessCategory>,
    businessFormat: IdentityAuthBusinessFormat,
    onBusinessCategoriesLoaded: (List<IdentityAuthBusinessCategory>) -> Unit,
    categories: androidx.compose.runtime.MutableState<List<IdentityAuthBusinessCategory>>,
    selectedCategoryValues: androidx.compose.runtime.MutableState<List<Long>>
) {
    // Named arguments tie each holder to its parameter no matter how either parameter list is
    // ordered.
    loadCategories(
        categoryLoading = categoryLoading,
        categoryLoadErrorMessage = categoryLoadErrorMessage,
        onLoadBusinessCategories = onLoadBusinessCategories,
        businessFormat = businessFormat,
        onBusinessCategoriesLoaded = onBusinessCategoriesLoaded,
        categories = categories,
        selectedCategoryValues = selectedCategoryValues
    )
}
