package com.belleria.core.ui.components

/** Represents an external map/navigation app option. */
public data class NcMapNavigationOption(
    val packageName: String,
    val label: String,
)
