/*
 * Persists search history as one comma-joined string under a single storage key, and rebuilds the
 * list by splitting that string and dropping blank entries.
 */
package com.belleria.app.repo

import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.store.StorageKeySpec
import com.belleria.feature.home.search.data.SearchHistoryRepository

class RealSearchHistoryRepository(
    private val appStorage: AppStorageCoordinator,
    private val storageKey: StorageKeySpec
) : SearchHistoryRepository {
    private val historySeparator = ","

    override suspend fun getHistory(): List<String> {
        val raw = appStorage.getString(storageKey)
        // A missing stored value gives an empty list, and a stored "a,,b" reads back as [a, b].
        return raw?.split(historySeparator)?.filter { it.isNotBlank() } ?: emptyList()
    }

    override suspend fun saveHistory(history: List<String>) {
        val normalized = history.filter { it.isNotBlank() }
        // Only the first 20 non-blank entries are written.
        val encoded = normalized.take(20).joinToString(historySeparator)
        appStorage.setString(storageKey, encoded)
    }

    override suspend fun clearHistory() {
        appStorage.setString(storageKey, "")
    }
}
