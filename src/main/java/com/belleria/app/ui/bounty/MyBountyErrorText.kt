/*
 * Builds a lazy-list item that shows the UI state's error message in a fixed colour at 13sp,
 * medium weight.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal fun myBountyErrorText(
    uiState: State<MyBountyUiState>
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = uiState.value.error ?: "",
        color = Color(0xFFDC2626),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 4.dp)
    )
}
