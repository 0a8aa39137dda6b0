/*
 * Holds the display fields of one explore result card; image and tags default to empty.
 */
package com.belleria.app.ui.explore

data class ExploreVortexResultCard(
    val id: String,
    val type: String,
    val title: String,
    val subtitle: String,
    val metric: String,
    val imageUrl: String = "",
    val tags: List<String> = emptyList()
)
