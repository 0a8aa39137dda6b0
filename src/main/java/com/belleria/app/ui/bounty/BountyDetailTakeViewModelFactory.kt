/*
 * Builds BountyDetailTakeViewModel with the given API, session store and bounty ID for a
 * ViewModelProvider; any other requested class makes create throw IllegalArgumentException.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.store.SessionStore

class BountyDetailTakeViewModelFactory(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
    private val bountyID: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also admits requests for a supertype of this view model, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(BountyDetailTakeViewModel::class.java)) {
            return BountyDetailTakeViewModel(bountyApi, sessionStore, bountyID) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
