package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.PoiApi

class MapExploreViewModelFactory(
    private val poiApi: PoiApi,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because a MapExploreViewModel is returned whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MapExploreViewModel(poiApi = poiApi) as T
}
