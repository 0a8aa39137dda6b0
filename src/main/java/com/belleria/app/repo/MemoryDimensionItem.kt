/*
 * One memory dimension: an id, display label and one-line summary text.
 */
package com.belleria.app.repo

data class MemoryDimensionItem(
    val id: String,
    val label: String,
    val oneLiner: String,
)
