/*
 * Pairs one page of items of any type with a total count, defaulting to empty and zero.
 */
package com.belleria.feature.profile

data class FinancePageResult<T>(
    val items: List<T> = emptyList(),
    val totalCount: Int = 0
)
