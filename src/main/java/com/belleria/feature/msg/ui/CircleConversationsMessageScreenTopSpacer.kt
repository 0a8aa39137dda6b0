/*
 * Adds a spacer as a list item that takes no vertical room.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.CircleConversationsMessageScreenTopSpacer() {
    // 0.dp.value.dp evaluates back to 0 dp; raising it would push the list content down by that
    // amount.
    Spacer(
        modifier = Modifier.Companion.height(0.dp.value.dp)
    )
}
