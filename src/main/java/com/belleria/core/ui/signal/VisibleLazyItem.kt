package com.belleria.core.ui.signal

/**
 * Data class: equality compares index, offset and size together.
 */
private data class VisibleLazyItem(
    val index: Int,
    val offset: Int,
    val size: Int
)
