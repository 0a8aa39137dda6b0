/*
 * A list row is either a letter header or one relationship item model.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.ui.model.RelationshipItemUiModel

internal sealed interface RelationshipListRow {
    data class Header(val letter: String) : RelationshipListRow
    data class Item(val model: RelationshipItemUiModel) : RelationshipListRow
}
