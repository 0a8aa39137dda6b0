/*
 * Creates SignalFeedViewModel for a ViewModelProvider, passing each instance the stored api and
 * memberId.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.SignalDetailApi

class SignalFeedViewModelFactory(
    private val api: SignalDetailApi,
    private val memberId: String,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because modelClass is never inspected before it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SignalFeedViewModel(api, memberId) as T
    }
}
