/*
 * Pairs a shortcut's label text and icon path with its click callback.
 */
package com.belleria.feature.profile.ui

internal data class OrderShortcut(
    val text: String,
    val iconPath: String,
    val onClick: () -> Unit
)
