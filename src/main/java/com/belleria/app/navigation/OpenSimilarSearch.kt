/*
 * Gates similar-search navigation on a non-blank query, otherwise showing a short toast.
 */
package com.belleria.app.navigation

import android.content.Context
import android.widget.Toast

/**
 * 非空关键词进入相似搜索，否则提示稍后再试。
 */
fun openSimilarSearch(q: String, onNavigateToSimilarSearch: (String) -> Unit, context: Context) {
    // Whitespace-only queries count as blank.
    if (q.isNotBlank()) {
        onNavigateToSimilarSearch(q)
    } else {
        Toast.makeText(context, "未获取到关键词，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
