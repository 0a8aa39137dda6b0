/*
 * Click callback for one list row that passes the row's model to onItemClick.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.ui.model.RelationshipItemUiModel

internal class RelationshipItemClick(
    private val onItemClick: (RelationshipItemUiModel) -> Unit,
    private val row: RelationshipListRow,
) : () -> Unit {
    override fun invoke() {
        // Callers must pass an Item row, because any other row makes this cast throw.
        onItemClick((row as RelationshipListRow.Item).model)
    }
}
