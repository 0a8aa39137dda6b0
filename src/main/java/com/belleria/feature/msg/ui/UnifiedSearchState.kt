/*
 * Immutable snapshot of a search: query, result sections, loading flag and nullable error;
 * initial() gives the empty, idle, error-free start.
 */
package com.belleria.feature.msg.ui

data class UnifiedSearchState(
    val query: String,
    val sections: List<UnifiedSearchSection>,
    val isLoading: Boolean,
    val error: String?
) {
    companion object {
        fun initial(): UnifiedSearchState = UnifiedSearchState(
            query = "",
            sections = emptyList(),
            isLoading = false,
            error = null
        )
    }
}
