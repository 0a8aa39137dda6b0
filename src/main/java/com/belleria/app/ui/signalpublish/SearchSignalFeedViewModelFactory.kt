package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.repo.gateway.ApiGateway

/**
 * Supplies ViewModelProvider with a search signal feed view model built from the given APIs,
 * gateway, member id and optional initial source type.
 */
class SearchSignalFeedViewModelFactory(
  private val squareApi: SquareApi,
  private val api: SignalDetailApi,
  private val apiGateway: ApiGateway,
  private val memberId: String,
  private val initialSourceType: Int?,
) : ViewModelProvider.Factory {
  /**
   * Only valid when modelClass is that view model, since modelClass is never checked before the
   * cast.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
    SearchSignalFeedViewModel(squareApi, api, apiGateway, memberId, initialSourceType) as T
}
