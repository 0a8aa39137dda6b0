/*
 * Lets the ViewModel provider build a SignalTagFeedViewModel from the API, topic tag, member id
 * and optional online activity id that the factory holds.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.SignalDetailApi

class SignalTagFeedViewModelFactory(
    private val api: SignalDetailApi,
    private val topicTag: String,
    private val memberId: String,
    private val onlineActivityId: String? = null,
) : ViewModelProvider.Factory {
    /**
     * Whatever modelClass is asked for, create builds this one view model type and casts it to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SignalTagFeedViewModel(
            api = api,
            topicTag = topicTag,
            memberId = memberId,
            onlineActivityId = onlineActivityId,
        ) as T
}
