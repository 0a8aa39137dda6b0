/*
 * Builds PoiDetailViewModel for ViewModelProvider from the APIs and poiId it was given. modelClass
 * is ignored, so it must only be asked for PoiDetailViewModel; that is why the cast is unchecked.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.PoiApi

class PoiDetailViewModelFactory(
    private val poiApi: PoiApi,
    private val bountyApi: BountyApi,
    private val poiId: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PoiDetailViewModel(
        poiApi = poiApi,
        bountyApi = bountyApi,
        poiId = poiId,
    ) as T
}
