/*
 * Stores recent search keywords as an ordered list, replaced wholesale on save.
 */
package com.belleria.feature.home.search.data

/**
 * 搜索历史记录仓库。
 */
interface SearchHistoryRepository {
    suspend fun getHistory(): List<String>
    suspend fun saveHistory(history: List<String>)
    suspend fun clearHistory()
}
