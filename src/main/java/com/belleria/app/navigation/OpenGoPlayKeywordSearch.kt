/*
 * Gates GoPlay keyword search navigation on a non-blank query, falling back to a short toast.
 */
package com.belleria.app.navigation

import android.content.Context
import android.widget.Toast

/**
 * 非空关键词进入 GoPlay 关键词搜索，否则提示稍后再试。
 */
fun openGoPlayKeywordSearch(q: String, onNavigateToGoPlayKeywordSearch: (String) -> Unit, context: Context) {
    // Whitespace-only queries count as blank and get the toast instead of navigating.
    if (q.isNotBlank()) {
        onNavigateToGoPlayKeywordSearch(q)
    } else {
        Toast.makeText(context, "未获取到关键词，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
