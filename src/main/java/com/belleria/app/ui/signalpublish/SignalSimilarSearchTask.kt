/*
 * Opens the similar search with query q when q has any non-whitespace character, and otherwise
 * shows a short toast.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast

/**
 * 组件名：信号相似搜索跳转。
 * 功能：关键词非空时打开相似搜索，否则提示未获取到关键词。
 * 参数：关键词、跳转回调、上下文。
 * 返回值：无返回值。
 */
class SignalSimilarSearchTask(
    private val q: String,
    private val onNavigateToSimilarSearch: (String) -> Unit,
    private val context: Context,
) {
    /**
     * SignalKeywordSearchTask calls this inside Dispatchers.Main, which the toast requires.
     */
    suspend operator fun invoke() {
        if (q.isNotBlank()) {
            onNavigateToSimilarSearch(q)
        } else {
            Toast.makeText(context, "未获取到关键词，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }
}
