/*
 * One titled section of relationship items; homeDisplayAsDetailEntry defaults to false.
 */
package com.belleria.feature.msg.ui.model

data class RelationshipSectionUiModel(
    val id: String,
    val title: String,
    val countText: String,
    val items: List<RelationshipItemUiModel>,
    val homeDisplayAsDetailEntry: Boolean = false,
)
