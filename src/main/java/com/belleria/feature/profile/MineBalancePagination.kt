package com.belleria.feature.profile

/**
 * 直接信任服务端 hasMore；
 * 服务端未返回 true 时用 size 合约、或 total 差额兜底（不丢后续页）。
 */
fun resolveMineBalanceHasMore(
    pageItemCount: Int,
    pageSize: Int,
    apiHasMore: Boolean?,
    accumulatedCount: Int,
    totalNum: Long,
): Boolean {
    // Each check only adds a chance of true. An exactly full final page still reports true.
    if (apiHasMore == true) return true
    if (pageItemCount >= pageSize) return true
    // A totalNum of zero or less skips the count comparison.
    if (totalNum > 0 && accumulatedCount < totalNum) return true
    return false
}
