/*
 * Fills one lazy-list item with LifeAwaitingCopy pushed down by 22 dp of top padding; it can only
 * be called within a LazyItemScope item block.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.LifeComingSoonItemContent() {
    LifeAwaitingCopy(modifier = Modifier.padding(top = 22.dp))
}
