/*
 * Builds ProductPublishViewModel for a ViewModelProvider and passes it the repository and two
 * initial values, which default to null and 1.
 */
package com.belleria.app.ui.productpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.repo.ProductPublishRepository

class ProductPublishViewModelFactory(
    private val repository: ProductPublishRepository,
    private val initialEditCommodityId: Long? = null,
    private val initialLocalLifeType: Int = 1
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts ProductPublishViewModel or any supertype of it, so the cast to T below holds;
        // any other class throws.
        if (modelClass.isAssignableFrom(ProductPublishViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ProductPublishViewModel(
                repository,
                initialEditCommodityId,
                initialLocalLifeType
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
