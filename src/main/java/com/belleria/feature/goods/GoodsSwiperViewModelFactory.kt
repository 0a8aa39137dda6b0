/*
 * Builds GoodsSwiperViewModel with a given GoodsRepository for ViewModelProvider.
 */
package com.belleria.feature.goods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GoodsSwiperViewModelFactory(
    private val repository: GoodsRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself.
        if (!modelClass.isAssignableFrom(GoodsSwiperViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        // The cast holds only because of the check above.
        @Suppress("UNCHECKED_CAST")
        return GoodsSwiperViewModel(repository) as T
    }
}
