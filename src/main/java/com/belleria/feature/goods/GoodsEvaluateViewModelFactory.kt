/*
 * Gives ViewModelProvider a GoodsEvaluateViewModel bound to a fixed goodsId and repository. Any
 * other requested class throws IllegalArgumentException.
 */
package com.belleria.feature.goods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GoodsEvaluateViewModelFactory(
    private val goodsId: String,
    private val repository: GoodsRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GoodsEvaluateViewModel::class.java)) {
            // The unchecked cast holds only because the isAssignableFrom check has just passed.
            return GoodsEvaluateViewModel(goodsId, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
