/*
 * Emits the plain cancel caption text, callable only inside a Row scope.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.CircleConversationsMessageScreenCancelLabel() {
    Text(
        text = "取消"
    )
}
