/*
 * Fetches the search keywords for signal sid from the view model and joins them into one query. It
 * then hands that query to SignalSimilarSearchTask on the main thread.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 组件名：信号关键词搜索服务。
 * 功能：加载信号的搜索关键词，并在主线程打开相似搜索。
 * 参数：视图模型、信号 ID、回调函数、上下文。
 * 返回值：无返回值。
 */
class SignalKeywordSearchTask(
    private val vm: ConsumptionFeedViewModel,
    private val sid: String,
    private val onNavigateToSimilarSearch: (String) -> Unit,
    private val context: Context,
) {
    suspend operator fun invoke() {
        // Keywords ["red", "dress"] become "red dress". An empty list gives "", which the similar
        // search task answers with a toast.
        val q = vm.getSearchKeywordsForSignal(sid).joinToString(" ")
        // The switch is needed because the toast and navigation callback run UI work.
        withContext(Dispatchers.Main) {
            SignalSimilarSearchTask(
                q = q,
                onNavigateToSimilarSearch = onNavigateToSimilarSearch,
                context = context,
            )()
        }
    }
}
