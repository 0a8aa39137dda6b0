/*
 * Builds BountyHallViewModel from the supplied API and session store for ViewModelProvider. A
 * request for any class that this model cannot be assigned to throws IllegalArgumentException.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.store.SessionStore

class BountyHallViewModelFactory(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself returns this
        // model.
        if (modelClass.isAssignableFrom(BountyHallViewModel::class.java)) {
            return BountyHallViewModel(bountyApi, sessionStore) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
