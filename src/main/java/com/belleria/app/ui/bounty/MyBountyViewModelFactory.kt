/*
 * Creates MyBountyViewModel for ViewModelProvider with the given BountyApi and SessionStore; any
 * other requested class throws IllegalArgumentException.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.store.SessionStore

class MyBountyViewModelFactory(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return when {
            // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets a
            // MyBountyViewModel.
            modelClass.isAssignableFrom(MyBountyViewModel::class.java) -> MyBountyViewModel(bountyApi, sessionStore) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
