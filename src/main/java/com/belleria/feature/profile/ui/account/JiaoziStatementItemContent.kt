package com.belleria.feature.profile.ui.account

import androidx.compose.runtime.Composable

import com.belleria.feature.profile.JiaoziStatementItem

/**
 * Row content for the statement at [index] in [items].
 */
@Composable
internal fun JiaoziStatementItemContent(
    items: List<Any>,
    index: Int,
) {
    // Throws ClassCastException if the item at this index isn't a JiaoziStatementItem.
    val item = items[index] as JiaoziStatementItem
    StatementRow(item)
}
