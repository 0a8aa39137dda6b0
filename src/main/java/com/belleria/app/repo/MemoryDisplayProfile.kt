/*
 * Display profile pairing a tagline with a list of memory dimension items.
 */
package com.belleria.app.repo

data class MemoryDisplayProfile(
    val tagline: String,
    val dimensions: List<MemoryDimensionItem>,
)
