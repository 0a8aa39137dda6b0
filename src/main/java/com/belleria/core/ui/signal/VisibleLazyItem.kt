/*
 * Holds one visible lazy item's index, plus its offset and size in pixels along the scroll axis,
 * so list and grid layouts can share a single measuring routine.
 */
package com.belleria.core.ui.signal

internal data class VisibleLazyItem(
    val index: Int,
    val offset: Int,
    val size: Int
)
