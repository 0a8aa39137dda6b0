package com.belleria.feature.profile.ui

/**
 * Private to this file. Equality includes onClick, and lambdas compare by reference.
 */
private data class OrderShortcut(
    val text: String,
    val iconPath: String,
    val onClick: () -> Unit
)
