/*
 * Holds one explore card's text, image resource, position, rotation, width, dark flag and tag
 * start and end colors; id, image URL and tags default to empty.
 */
package com.belleria.app.ui.explore

import androidx.compose.ui.graphics.Color

internal data class ExploreCardModel(
    val label: String,
    val title: String,
    val subtitle: String,
    val metric: String,
    val imageRes: Int,
    val x: Float,
    val y: Float,
    val rotate: Float,
    val width: Float,
    val dark: Boolean,
    val tagStart: Color,
    val tagEnd: Color,
    val id: String = "",
    val imageUrl: String = "",
    val tags: List<String> = emptyList(),
)
