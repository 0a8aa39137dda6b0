/*
 * Lets a ViewModelProvider build BountyPoolViewModel with a given BountyApi and bounty ID. Any
 * other requested class throws IllegalArgumentException.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi

class BountyPoolViewModelFactory(
    private val bountyApi: BountyApi,
    private val bountyID: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BountyPoolViewModel::class.java)) {
            // The unchecked cast holds because the isAssignableFrom check has passed.
            return BountyPoolViewModel(bountyApi, bountyID) as T
        }
        throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
    }
}
