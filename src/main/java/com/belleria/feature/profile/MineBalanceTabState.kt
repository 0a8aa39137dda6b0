/*
 * Tracks the paged statement list and loading flags for one statement tab.
 */
package com.belleria.feature.profile

/**
 * Paging starts at page 1 with hasMore true and no items.
 */
data class MineBalanceTabState(
  val items: List<MineBalanceStatementItem> = emptyList(),
  val totalNum: Long = 0,
  val loading: Boolean = false,
  val loadingMore: Boolean = false,
  val currentPage: Int = 1,
  val hasMore: Boolean = true,
  val initialized: Boolean = false,
)
