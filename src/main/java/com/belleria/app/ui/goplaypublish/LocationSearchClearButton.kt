/*
 * Shows a small clickable clear label beside the location search input, only while the query holds
 * non-space text.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

@Composable
private fun LocationSearchClearButton(
    query: String,
    onClear: () -> Unit
) {
    // A query of only spaces hides the button.
    if (query.isNotBlank()) {
        Text(
            "清空",
            modifier = Modifier.clickable(onClick = onClear),
            color = GoPlaySubText,
            fontSize = 12.sp
        )
    }
}
