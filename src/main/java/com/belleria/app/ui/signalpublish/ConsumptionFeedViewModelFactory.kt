/*
 * Creates ConsumptionFeedViewModel from the dependencies it stores, passing them through
 * unchanged. create ignores modelClass and casts the new instance to T, so it is meant for
 * requests of ConsumptionFeedViewModel. Each call builds a fresh instance, and that instance
 * starts loading its feed immediately.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.repo.SignalSearchKeywordsRepository
import com.belleria.app.repo.gateway.ApiGateway

// ── 消费流 ViewModel ──────────────────────────────────────────────────────────

class ConsumptionFeedViewModelFactory(
    private val api: SignalDetailApi,
    private val squareApi: SquareApi,
    private val apiGateway: ApiGateway,
    private val memberId: String,
    private val signalAgentRuntimeClient: SignalAgentRuntimeClient,
    private val signalSearchKeywordsRepository: SignalSearchKeywordsRepository,
    private val agentBaseUrl: String,
    private val accessToken: String?,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ConsumptionFeedViewModel(
            api,
            squareApi,
            apiGateway,
            memberId,
            signalAgentRuntimeClient,
            signalSearchKeywordsRepository,
            agentBaseUrl,
            accessToken,
        ) as T
    }
}
