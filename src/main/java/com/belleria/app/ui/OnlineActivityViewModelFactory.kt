/*
 * Builds OnlineActivityViewModel instances for ViewModelProvider, using the app graph's online
 * activity repository.
 */
package com.belleria.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.app.AppGraph
import com.belleria.feature.lumi.onlineactivity.OnlineActivityViewModel

/** Creates the OnlineActivityViewModel from the app-graph repository. */
class OnlineActivityViewModelFactory internal constructor() : ViewModelProvider.Factory {
    /**
     * modelClass is not inspected; an OnlineActivityViewModel is returned for every request, so
     * the cast goes unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        OnlineActivityViewModel(AppGraph.onlineActivityRepository) as T
}
