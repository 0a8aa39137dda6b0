/*
 * Puts caller content in a vertical Column inside an NcCard, with a default corner radius of 12dp.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 内容纵向排列的 [NcCard]。 */
@Composable
fun NcEntityCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 12.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    NcCard(modifier = modifier, cornerRadius = cornerRadius) {
        // The ColumnScope lambda is passed straight through, so callers can use Column-scoped
        // modifiers such as weight.
        Column(content = content)
    }
}
