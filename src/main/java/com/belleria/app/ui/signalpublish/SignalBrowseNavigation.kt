/*
 * Joins ordered signal ids into one "|"-separated string and splits it back, trimming each id and
 * dropping empty ones in both directions.
 */
package com.belleria.app.ui.signalpublish

object SignalBrowseNavigation {
    const val BROWSE_ID_SEPARATOR = "|"

    fun packOrderedSignalIds(ids: List<String>): String =
        ids
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(BROWSE_ID_SEPARATOR)

    fun unpackOrderedSignalIds(packed: String?): List<String> {
        // A null or blank input gives an empty list.
        if (packed.isNullOrBlank()) return emptyList()
        return packed.split(BROWSE_ID_SEPARATOR)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }
}
