/*
 * Builds a CommodityDetailViewModel for one commodity id. It wires in a detail repository built on
 * the shared AppGraph Retrofit instance and the app-wide profile repository.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.AppGraph
import com.belleria.feature.profile.ProfileRepository

class CommodityDetailViewModelFactory(
    private val commodityId: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that this view model cannot be assigned to is rejected here, so the
        // unchecked cast below holds.
        if (!modelClass.isAssignableFrom(CommodityDetailViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        val retrofit = AppGraph.retrofit
        return CommodityDetailViewModel(
            repository = CommodityDetailRepository(retrofit),
            profileRepository = AppGraph.profileRepository as ProfileRepository,
            commodityId = commodityId
        ) as T
    }
}
