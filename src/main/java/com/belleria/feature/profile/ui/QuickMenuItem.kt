/*
 * Pairs a quick menu entry's label text and icon path with its click callback.
 */
package com.belleria.feature.profile.ui

internal data class QuickMenuItem(
    val text: String,
    val iconPath: String,
    val onClick: () -> Unit
)
