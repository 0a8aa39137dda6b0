package com.belleria.core.ui.components

/** Result used by [NcMasonryTwoColumn] to split items across two columns by estimated height. */
public data class NcMasonryColumnSplit<T>(
    val left: List<T>,
    val right: List<T>,
)
