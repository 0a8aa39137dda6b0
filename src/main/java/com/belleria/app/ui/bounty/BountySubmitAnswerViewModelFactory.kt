/*
 * Builds BountySubmitAnswerViewModel for one bounty, passing the API, the session store and the
 * bounty id given to this factory.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi
import com.belleria.core.common.store.SessionStore

class BountySubmitAnswerViewModelFactory(
    private val bountyApi: BountyApi,
    private val sessionStore: SessionStore,
    private val bountyID: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for ViewModel itself.
        if (modelClass.isAssignableFrom(BountySubmitAnswerViewModel::class.java)) {
            return BountySubmitAnswerViewModel(bountyApi, sessionStore, bountyID) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
