/*
 * Fetches a signal's search keywords, joins them with single spaces and passes the query to the
 * GoPlay keyword search gate on the main thread.
 */
package com.belleria.app.navigation

import android.content.Context
import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通过 [ConsumptionFeedViewModel.getSearchKeywordsForSignal] 取得信号的搜索关键词，
 * 以空格拼接后在主线程进入 GoPlay 关键词搜索。
 */
suspend fun openGoPlayKeywordSearchForSignal(
    consumptionVm: ConsumptionFeedViewModel,
    sid: String,
    onNavigateToGoPlayKeywordSearch: (String) -> Unit,
    context: Context,
) {
    val kws = consumptionVm.getSearchKeywordsForSignal(sid)
    // For example, keywords [a, b] give "a b". An empty list gives an empty string, which leads to
    // the toast.
    val q = kws.joinToString(" ")
    // The toast and navigation run on Main because this suspend function may be called from any
    // dispatcher.
    withContext(Dispatchers.Main) { openGoPlayKeywordSearch(q, onNavigateToGoPlayKeywordSearch, context) }
}
