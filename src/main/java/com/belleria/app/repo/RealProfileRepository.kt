package com.belleria.app.repo

import com.belleria.core.common.store.SessionStore

const val PROFILE_JOINED_TAB_PAGE_SIZE = 50

/** Reads a field that may arrive as a number or as a numeric string; anything else yields 0. */
private fun readInt(map: Map<String, Any?>?, key: String): Int {
    // "12.9" truncates to 12, while "abc", null or a missing map give 0.
    val v = map?.get(key)
    return when (v) {
        is Number -> v.toInt()
        is String -> v.toDoubleOrNull()?.toInt() ?: 0
        else -> 0
    }
}

fun extractJiaoziSummarySnapshot(summaryData: Map<String, Any?>?): JiaoziSummarySnapshot =
    JiaoziSummarySnapshot(
        withdrawableAmount = readInt(summaryData, "withdrawableAmount"),
        totalIncomeAmount = readInt(summaryData, "totalIncomeAmount"),
        totalExpenseAmount = readInt(summaryData, "totalExpenseAmount"),
        freezeAmount = readInt(summaryData, "freezeAmount"),
    )

fun resolveProfileImAccessToken(
    sessionStore: SessionStore,
    authManagerToken: String?,
): String? {
    // The stored session token wins. A token of only whitespace counts as absent.
    val fromStore = sessionStore.currentSession()?.accessToken?.trim()?.takeIf { it.isNotEmpty() }
    if (fromStore != null) return fromStore
    return authManagerToken?.trim()?.takeIf { it.isNotEmpty() }
}
