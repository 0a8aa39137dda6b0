/*
 * Builds a GoodsDetailViewModel for ViewModelProvider, passing in the goods id, the optional SKU
 * and source parameters, and the repositories; the bargain repository may be null.
 */
package com.belleria.feature.goods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.bargain.BargainRepository

class GoodsDetailViewModelFactory(
    private val goodsId: String,
    private val initialSkuId: String? = null,
    private val activityType: String? = null,
    private val fromMemberId: String? = null,
    private val fromContentId: String? = null,
    private val repository: GoodsRepository,
    private val addressRepository: GoodsAddressRepository,
    private val bargainRepository: BargainRepository? = null
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for GoodsDetailViewModel or any of its supertypes get this instance; any other
        // class falls through to the exception.
        if (modelClass.isAssignableFrom(GoodsDetailViewModel::class.java)) {
            return GoodsDetailViewModel(
                goodsId, initialSkuId, activityType, fromMemberId, fromContentId,
                repository, addressRepository, bargainRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
