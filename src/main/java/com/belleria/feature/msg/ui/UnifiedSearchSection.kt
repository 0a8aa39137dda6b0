/*
 * Groups search items under one result type and a title.
 */
package com.belleria.feature.msg.ui

data class UnifiedSearchSection(
    val type: UnifiedSearchType,
    val title: String,
    val items: List<UnifiedSearchItem>
)
