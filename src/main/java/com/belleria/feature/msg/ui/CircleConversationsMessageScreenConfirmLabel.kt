/*
 * Emits the confirm caption inside a Row, in semi-bold so it stands apart from the plain cancel
 * label.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.CircleConversationsMessageScreenConfirmLabel() {
    Text(
        text = "确定",
        fontWeight = FontWeight.Companion.SemiBold
    )
}
