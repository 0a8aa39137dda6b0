/*
 * Builds a SquareFeedViewModel from the stored API, feed scope and region filter mode, and returns
 * it whatever model class is requested.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.app.data.remote.SquareApi

class SquareFeedViewModelFactory(
    private val api: SquareApi,
    private val feedScope: SquareFeedScope,
    private val regionFilterMode: SquareRegionFilterMode
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SquareFeedViewModel(api, feedScope, regionFilterMode) as T
    }
}
